/*
 * Holds one boxed team id, possibly null, exposed only through a getter.
 */
package de.ms4.deinteam.event.team;

public class TeamIdEvent {
    private final Long teamId;

    public TeamIdEvent(Long teamId) {
        this.teamId = teamId;
    }

    public Long getTeamId() {
        return teamId;
    }
}
