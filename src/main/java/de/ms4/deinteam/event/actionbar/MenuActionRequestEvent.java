/*
 * Pairs a list of menu actions with the name of the activity they belong to.
 */
package de.ms4.deinteam.event.actionbar;

import de.ms4.deinteam.ui.base.MenuFragment;

import java.util.List;

/**
 * An event to request a menu action request
 */
public class MenuActionRequestEvent {
	public final List<MenuFragment.MenuAction> menuActions;
	public final String activityName;

	public MenuActionRequestEvent(String activityName, List<MenuFragment.MenuAction> menuActions) {
		// Stores the caller's list itself, not a copy.
		this.menuActions = menuActions;
		this.activityName = activityName;
	}
}
