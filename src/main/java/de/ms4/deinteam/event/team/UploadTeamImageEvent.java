/*
 * Immutable event carrying the id of the team an image upload concerns.
 */
package de.ms4.deinteam.event.team;

public class UploadTeamImageEvent {
    public final long teamId;


    public UploadTeamImageEvent(long teamId) {
        this.teamId = teamId;
    }
}
