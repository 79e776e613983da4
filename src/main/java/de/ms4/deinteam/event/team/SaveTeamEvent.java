/*
 * Immutable result of saving a team; the boxed teamId may be null, unlike the primitive ids in
 * most sibling events.
 */
package de.ms4.deinteam.event.team;

public class SaveTeamEvent {
    public final Long teamId;
    public final boolean success;
    public final String message;

    public SaveTeamEvent(Long teamID, boolean success, String message) {
        this.teamId = teamID;
        this.success = success;
        this.message = message;
    }

}
