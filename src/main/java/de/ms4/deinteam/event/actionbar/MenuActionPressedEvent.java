package de.ms4.deinteam.event.actionbar;

import de.ms4.deinteam.ui.base.MenuFragment;

/**
 * An event to broadcast when a MenuAction was called
 */
public class MenuActionPressedEvent {
	public final MenuFragment.MenuAction menuAction;
	public final String activityName;

	/**
	 * Tags the pressed action with an activity name, so listeners can tell activities apart.
	 */
	public MenuActionPressedEvent(String activityName, MenuFragment.MenuAction menuAction) {
		this.menuAction = menuAction;
		this.activityName = activityName;
	}
}
