package de.ms4.deinteam.event.actionbar;

/**
 * An event to set the ActionBar menu action button visibility
 */
public class MenuActionVisibleEvent {
	public final boolean isVisible;
	public final String activityName;

	/**
	 * Activity name first, then the visibility flag for that activity.
	 */
	public MenuActionVisibleEvent(String activityName, boolean visible) {
		this.isVisible = visible;
		this.activityName = activityName;
	}
}
