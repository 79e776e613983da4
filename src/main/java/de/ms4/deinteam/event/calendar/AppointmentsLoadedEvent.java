package de.ms4.deinteam.event.calendar;

/**
 * An event which is posted, if all appointments of a team are loaded.
 */
public class AppointmentsLoadedEvent {

	public final long teamId;

	public final boolean success;

	public final String message;

	/**
	 * The team id is carried whether or not loading succeeded.
	 */
	public AppointmentsLoadedEvent(long teamId, boolean success, String message) {
		this.teamId = teamId;
		this.success = success;
		this.message = message;
	}

}
