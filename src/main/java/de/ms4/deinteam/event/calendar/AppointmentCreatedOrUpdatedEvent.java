/*
 * Reports the result of creating or updating an appointment; each constructor fills one of two
 * cases.
 */
package de.ms4.deinteam.event.calendar;

/**
 * An event containing the ID of a created or
 * updated appointment.
 */
public class AppointmentCreatedOrUpdatedEvent {

	public final long appointmentId;

	public final boolean success;

	public final String message;
	
	/**
	 * Boxed so it can be null; the second constructor always leaves it null.
	 */
	public final Long recurringEndDate;

	public AppointmentCreatedOrUpdatedEvent(long appointmentId,
			Long recurringEndDate) {
		this.appointmentId = appointmentId;
		this.success = true;
		this.message = null;
		this.recurringEndDate = recurringEndDate;
	}

	/**
	 * Here the id becomes -1, and the caller chooses success.
	 */
	public AppointmentCreatedOrUpdatedEvent(boolean success, String message) {
		this.appointmentId = -1;
		this.success = success;
		this.message = message;
		this.recurringEndDate = null;
	}

}
