package de.ms4.deinteam.event.journal;

/**
 * This event is posted, if the penalties are loaded.
 */
public class LoadPenaltiesEvent {

	public final long teamId;

	public final boolean success;

	public final String message;

	/**
	 * Team id is kept regardless of success; message is passed through.
	 */
	public LoadPenaltiesEvent(long teamId, boolean success, String message) {
		this.teamId = teamId;
		this.success = success;
		this.message = message;
	}

}
