/*
 * Immutable result of a poll update for one team, with a success flag and error text.
 */
package de.ms4.deinteam.event.poll;

public class UpdatePollsEvent {
    public final long teamId;
    public final boolean success;
    public final String errorMessage;

    public UpdatePollsEvent(long teamId, boolean success, String errorMessage) {
        this.teamId = teamId;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
