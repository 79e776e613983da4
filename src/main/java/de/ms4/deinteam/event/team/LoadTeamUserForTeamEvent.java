/*
 * Immutable event that carries only the id of one team.
 */
package de.ms4.deinteam.event.team;

public class LoadTeamUserForTeamEvent {
    public final long teamId;

    public LoadTeamUserForTeamEvent(long teamId) {
        this.teamId = teamId;
    }
}
