/*
 * Mutable result of loading statistics for one team user; the constructor takes teamUserId first
 * and statisticsId second, unlike the field order.
 */
package de.ms4.deinteam.event.statistics;

public class LoadTeamUserStatisticsEvent {
    public long statisticsId;
    public long teamUserId;
    public boolean success;
    public String message;

    public LoadTeamUserStatisticsEvent(long teamUserId, long statisticsId, boolean success, String message) {
        this.statisticsId = statisticsId;
        this.teamUserId = teamUserId;
        this.success = success;
        this.message = message;
    }
}
