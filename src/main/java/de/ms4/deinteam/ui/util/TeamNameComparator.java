/*
 * Orders team users by team name, ignoring case. A null user, a user with no team, or a team with
 * no name sorts before all named ones, and two such users compare equal.
 */
package de.ms4.deinteam.ui.util;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;

import java.util.Comparator;

public class TeamNameComparator implements Comparator<TeamUser> {

    private static String getTeamName(TeamUser teamUser) {
        String teamName = null;
        if (teamUser != null) {
            Team team = teamUser.getTeam();
            if (team != null) {
                teamName = team.getName();
            }
        }
        return teamName;
    }

    @Override
    public int compare(TeamUser lhs, TeamUser rhs) {
        String lName = getTeamName(lhs);
        String rName = getTeamName(rhs);
        // Example: null against "Alpha" gives -1, "beta" against "Alpha" gives a positive value,
        // and "alpha" against "ALPHA" gives 0.
        return lName == null && rName == null ? 0 : lName == null ? -1 : rName == null ? 1 : lName.compareToIgnoreCase(rName);
    }
}
