package de.ms4.deinteam.event.actionbar;

/**
 * An event to request/set the ActionBar title
 */
public class ActionBarTitleRequestEvent {
	public final CharSequence screenTitle;
	public final String activityName;

	/**
	 * Note the argument order: activity name first, then the title.
	 */
	public ActionBarTitleRequestEvent(String activityName, CharSequence title) {
		this.screenTitle = title;
		this.activityName = activityName;
	}
}
