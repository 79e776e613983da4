/*
 * Immutable event carrying the id of the team whose edit mode changed.
 */
package de.ms4.deinteam.event.team;

public class UpdatedEditModeForTeamEvent {
    public final long teamId;

    public UpdatedEditModeForTeamEvent(long teamId) {
        this.teamId = teamId;
    }
}
