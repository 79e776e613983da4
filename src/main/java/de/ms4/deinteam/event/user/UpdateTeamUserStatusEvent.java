/*
 * Immutable result of a team user status update; the constructor takes the id last, after the
 * success flag and the error text.
 */
package de.ms4.deinteam.event.user;

public class UpdateTeamUserStatusEvent {
    public final boolean success;
    public final String errorMessage;
    public final long teamUserId;


    public UpdateTeamUserStatusEvent(boolean success, String errorMessage, long teamUserId) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.teamUserId = teamUserId;
    }
}
