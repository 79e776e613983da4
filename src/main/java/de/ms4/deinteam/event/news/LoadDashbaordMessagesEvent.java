package de.ms4.deinteam.event.news;

/**
 * An event indicating all dashboard messages have been loaded from an
 * asynchronous request.
 */
public class LoadDashbaordMessagesEvent {

	public final long teamId;

	public final boolean success;

	public final String message;

	/**
	 * Team id is kept whether or not loading succeeded; message is stored unchanged.
	 */
	public LoadDashbaordMessagesEvent(long teamId, boolean success,
			String message) {
		this.teamId = teamId;
		this.success = success;
		this.message = message;
	}

}
