/*
 * Holds one TeamUserForTeam value, fixed at construction and read back through a getter; a null
 * argument is kept as null.
 */
package de.ms4.deinteam.event.bet;

import de.ms4.deinteam.domain.team.TeamUserForTeam;

/**
 * An event to receive current team user.
 */
public class CurrentTeamUserEvent {
	private final TeamUserForTeam teamUserForTeam;

	public CurrentTeamUserEvent(TeamUserForTeam teamUserForTeam) {
		this.teamUserForTeam = teamUserForTeam;
	}

	public TeamUserForTeam getTeamUserForTeam() {
		return teamUserForTeam;
	}
}
