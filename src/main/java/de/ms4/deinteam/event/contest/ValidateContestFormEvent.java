package de.ms4.deinteam.event.contest;

/**
 * An event which is posted, after the contest form is validated.
 * 
 */
public class ValidateContestFormEvent {

	public final boolean valid;

	/**
	 * Carries only the outcome; which fields failed is not included.
	 */
	public ValidateContestFormEvent(boolean valid) {
		this.valid = valid;
	}

}
