/*
 * Immutable outcome of loading initial data for one team, holding the team id, a success flag and
 * an error message.
 */
package de.ms4.deinteam.event;

public class LoadInitialDataEvent {

    public final long teamId;
    public final boolean success;
    public final String errorMessage;

    public LoadInitialDataEvent(long teamId, boolean success, String errorMessage) {
        this.teamId = teamId;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
