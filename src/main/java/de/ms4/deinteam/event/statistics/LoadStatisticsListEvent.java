/*
 * Mutable result of loading a team's statistics list: team id, success flag and message only.
 */
package de.ms4.deinteam.event.statistics;

public class LoadStatisticsListEvent {
    public long teamId;
    public boolean success;
    public String message;


    public LoadStatisticsListEvent(long teamId, boolean success, String message) {
        this.teamId = teamId;
        this.success = success;
        this.message = message;
    }
}
