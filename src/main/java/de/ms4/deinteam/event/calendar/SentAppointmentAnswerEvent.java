package de.ms4.deinteam.event.calendar;

/**
 * An event which is posted, after an answer to an appointment was sent to the
 * backend.
 * 
 */
public class SentAppointmentAnswerEvent {

	public final long answerId;

	public final long appointmentId;

	public final String answerType;

	public final boolean success;

	public final String message;

	public final String text;

	/**
	 * Text comes before success and message here, unlike the field order. Every value is stored as
	 * given.
	 */
	public SentAppointmentAnswerEvent(long answerId, long appointmentId,
			String answerType, String text, boolean success, String message) {
		this.answerId = answerId;
		this.appointmentId = appointmentId;
		this.answerType = answerType;
		this.success = success;
		this.message = message;
		this.text = text;
	}

}
