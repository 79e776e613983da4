/*
 * Wraps a single Appointment in a public final field, set once by the constructor.
 */
package de.ms4.deinteam.event.calendar;

import de.ms4.deinteam.domain.calendar.Appointment;

public class DeleteAppointmentEvent {
	
	public final Appointment appointment;

	public DeleteAppointmentEvent(Appointment appointment) {
		this.appointment = appointment;
	}

}
