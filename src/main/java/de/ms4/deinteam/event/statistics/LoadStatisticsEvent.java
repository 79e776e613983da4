/*
 * Immutable result of loading statistics for a team, holding a success flag, a message and the
 * loaded Statistics, which may be null.
 */
package de.ms4.deinteam.event.statistics;

import de.ms4.deinteam.domain.statistics.Statistics;

public class LoadStatisticsEvent {
    public final long teamId;
    public final boolean success;
    public final String message;
    public final Statistics statistics;

    /**
     * Used when no Statistics object is available; it delegates to the full constructor with
     * statistics set to null.
     */
    public LoadStatisticsEvent(long teamId, boolean success, String message) {
        this(teamId, success, message, null);
    }

    public LoadStatisticsEvent(long teamId, boolean success, String message, Statistics statistics) {
        this.teamId = teamId;
        this.success = success;
        this.message = message;
        this.statistics = statistics;
    }
}
