package de.ms4.deinteam.event.contest;

/**
 * An event to show a contest.
 */
public class ShowContestEvent {
	public final long contestId;

	/**
	 * Identifies the contest by id only; nothing checks that it exists.
	 */
	public ShowContestEvent(long contestId) {
		this.contestId = contestId;
	}
}
