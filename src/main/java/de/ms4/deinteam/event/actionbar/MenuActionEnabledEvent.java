package de.ms4.deinteam.event.actionbar;

/**
 * An event to set whether the ActionBar menu action button is enabled
 */
public class MenuActionEnabledEvent {
	public final boolean isEnabled;
	public final String activityName;

	/**
	 * Activity name comes first; the flag applies to that activity's button.
	 */
	public MenuActionEnabledEvent(String activityName, boolean enabled) {
		this.isEnabled = enabled;
		this.activityName = activityName;
	}
}
