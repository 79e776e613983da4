/*
 * Result of adding statistics for a team: a success flag and a message, with every field mutable.
 */
package de.ms4.deinteam.event.statistics;

public class AddStatisticsEvent {
    public boolean success;
    public String message;
    public long teamId;

    public AddStatisticsEvent(long teamId, boolean success, String message) {
        this.success = success;
        this.message = message;
        this.teamId = teamId;
    }
}
