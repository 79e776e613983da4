/*
 * Pairs a message id with a team id, both public final and set once.
 */
package de.ms4.deinteam.event.news;

public class UploadMessageImageEvent {
	
	public final long messageId;
	public final long teamId;

	public UploadMessageImageEvent(long messageId, long teamId) {
		this.messageId = messageId;
		this.teamId = teamId;
	}

}
