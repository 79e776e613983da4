/*
 * Mutable result of updating one team user's statistics entry, identified by its id, with a
 * success flag and message.
 */
package de.ms4.deinteam.event.statistics;

public class UpdateTeamUserStatisticsEvent {
    public long teamUserStatisticsId;
    public boolean success;
    public String message;

    public UpdateTeamUserStatisticsEvent(long teamUserStatisticsId, boolean success, String message) {
        this.teamUserStatisticsId = teamUserStatisticsId;
        this.success = success;
        this.message = message;
    }
}
