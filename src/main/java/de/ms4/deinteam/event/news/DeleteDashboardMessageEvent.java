/*
 * Wraps one news Message in a public final field set by the constructor.
 */
package de.ms4.deinteam.event.news;

import de.ms4.deinteam.domain.news.Message;

public class DeleteDashboardMessageEvent {
	
	public final Message message;

	public DeleteDashboardMessageEvent(Message message) {
		this.message = message;
	}

}
