/*
 * Immutable event carrying the id of the team user an image upload concerns.
 */
package de.ms4.deinteam.event.user;

public class UploadTeamUserImageEvent {
    public final long teamUserId;


    public UploadTeamUserImageEvent(long teamUserId) {
        this.teamUserId = teamUserId;
    }
}
