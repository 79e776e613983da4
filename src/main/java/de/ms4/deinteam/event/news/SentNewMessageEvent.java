package de.ms4.deinteam.event.news;

/**
 * An event which is posted, after a new message was sent to the backend.
 * 
 */
public class SentNewMessageEvent {

	public final boolean success;

	public final String message;

	public final long messageId;

	/**
	 * Message id comes first here, though success and message are declared first.
	 */
	public SentNewMessageEvent(long messageId, boolean success, String message) {
		this.success = success;
		this.message = message;
		this.messageId = messageId;
	}

}
