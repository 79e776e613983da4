/*
 * Immutable snapshot of a fetched backend status: whether the fetch succeeded, whether the backend
 * reports itself running, a status message, a minimum build version and an update message. All
 * five values are set once in the constructor and only read back through plain getters.
 */
package de.ms4.deinteam.event;

/**
 * Event that notifies the eventsource that the status message was fetched
 * from backend.
 */
public class FetchedStatusMessageEvent {
    /**
     * Kept apart from running, so a receiver can tell a failed fetch from a backend that answered
     * but is not running.
     */
    private final boolean success;
    private final boolean running;
    private final String statusMessage;
    private final int minBuildVersion;
    private final String updateMessage;

    public FetchedStatusMessageEvent(boolean success,
                                     boolean running,
                                     String statusMessage,
                                     int minBuildVersion,
                                     String updateMessage) {
        this.success = success;
        this.running = running;
        this.statusMessage = statusMessage;
        this.minBuildVersion = minBuildVersion;
        this.updateMessage = updateMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isRunning() {
        return running;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Returned exactly as passed in; this event makes no comparison against any installed build.
     */
    public int getMinBuildVersion() {
        return minBuildVersion;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
