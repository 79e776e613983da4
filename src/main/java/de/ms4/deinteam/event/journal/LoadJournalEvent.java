package de.ms4.deinteam.event.journal;

/**
 * An event describing whether loading the current journal was successful or
 * not.
 */

public class LoadJournalEvent {

	public final boolean success;

	public final long teamId;

	public final String errorMessage;

	/**
	 * Argument order is team id, success, error; it differs from the field order.
	 */
	public LoadJournalEvent(long teamId, boolean success, String errorMessage) {
		this.success = success;
		this.teamId = teamId;
		this.errorMessage = errorMessage;
	}

}
