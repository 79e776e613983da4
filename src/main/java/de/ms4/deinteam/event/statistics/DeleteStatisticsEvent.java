/*
 * Result of deleting one statistic of a team, naming both ids plus a success flag and message; the
 * fields stay mutable.
 */
package de.ms4.deinteam.event.statistics;

public class DeleteStatisticsEvent {
    public long teamId;
    public long statisticId;
    public boolean success;
    public String message;

    public DeleteStatisticsEvent(long teamId, long statisticId, boolean success, String message) {
        this.teamId = teamId;
        this.statisticId = statisticId;
        this.success = success;
        this.message = message;
    }
}
