/*
 * Immutable result of updating a team user; the primitive constructor argument is boxed, so
 * teamUserId is never null.
 */
package de.ms4.deinteam.event.user;

public class UpdateTeamUserEvent {
    public final Long teamUserId;
    public final boolean success;
    public final String errorMessage;


    public UpdateTeamUserEvent(long teamUserId, boolean success, String errorMessage) {
        this.teamUserId = teamUserId;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
