/*
 * Immutable result of creating a team user; the shorter constructors supply defaults for whichever
 * of the id or the message is missing.
 */
package de.ms4.deinteam.event.user;

public class CreateTeamUserEvent {
    public final long teamUserId;
    public final boolean success;
    public final String message;

    public CreateTeamUserEvent(long teamUserId, boolean success, String message) {
        this.teamUserId = teamUserId;
        this.success = success;
        this.message = message;
    }

    /**
     * The message defaults to null when only an id and a flag are given.
     */
    public CreateTeamUserEvent(long teamUserId, boolean success) {
        this(teamUserId, success, null);
    }

    public CreateTeamUserEvent(boolean success, String message) {
        // Without an id, teamUserId becomes Long.MIN_VALUE, so receivers must check for that value
        // before using the id.
        this(Long.MIN_VALUE, success, message);
    }
}
