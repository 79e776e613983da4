/*
 * Immutable event carrying the id of the selected team user.
 */
package de.ms4.deinteam.event.user;

public class SelectCurrentTeamUserEvent {
    public final long selectedTeamUserId;

    public SelectCurrentTeamUserEvent(long selectedTeamUserId) {
        this.selectedTeamUserId = selectedTeamUserId;
    }

}
