package de.ms4.deinteam.event.contest;

/**
 * An event is posted when a contest is loaded from remote.
 */
public class LoadContestEvent {

	public final boolean success;

	public final String errorMessage;

	/**
	 * errorMessage is stored as given, even when success is true.
	 */
	public LoadContestEvent(boolean success, String errorMessage) {
		this.success = success;
		this.errorMessage = errorMessage;
	}

}
