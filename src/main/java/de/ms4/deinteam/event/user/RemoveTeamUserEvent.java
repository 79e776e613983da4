/*
 * Immutable result of removing a team user, keyed by team id; the shorter constructors set the
 * message to null or the id to Long.MIN_VALUE.
 */
package de.ms4.deinteam.event.user;

public class RemoveTeamUserEvent {
    public final long teamId;
    public final boolean success;
    public final String message;


    public RemoveTeamUserEvent(long teamId, boolean success, String message) {
        this.teamId = teamId;
        this.success = success;
        this.message = message;
    }

    public RemoveTeamUserEvent(long teamId, boolean success) {
        this(teamId, success, null);
    }

    public RemoveTeamUserEvent(boolean success, String message) {
        this(Long.MIN_VALUE, success, message);
    }

}
