/*
 * Event with one mutable flag telling receivers whether to show progress.
 */
package de.ms4.deinteam.event.poll;

public class PollChangedEvent {
    public boolean showProgress = false;

    public PollChangedEvent(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
