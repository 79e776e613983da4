package de.ms4.deinteam.event.journal;

/**
 * This event is posted, if the default penalties are loaded.
 */
public class LoadDefaultPenaltiesEvent {

	public final long teamId;

	public final boolean success;

	public final String message;

	/**
	 * Team id is kept whether or not loading succeeded; message is stored as given.
	 */
	public LoadDefaultPenaltiesEvent(long teamId, boolean success,
			String message) {
		this.teamId = teamId;
		this.success = success;
		this.message = message;
	}

}
