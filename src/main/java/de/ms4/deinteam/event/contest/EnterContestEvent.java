package de.ms4.deinteam.event.contest;

/**
 * An event is posted when entering a contest from remote is completed.
 */
public class EnterContestEvent {

	public final boolean success;

	public final String errorMessage;

	/**
	 * errorMessage is stored as given, even when success is true.
	 */
	public EnterContestEvent(boolean success, String errorMessage) {
		this.success = success;
		this.errorMessage = errorMessage;
	}

}
