/*
 * Immutable event naming, by id, the image it concerns.
 */
package de.ms4.deinteam.event.team;

public class LoadImageEvent {
    public final long imageId;

    public LoadImageEvent(long imageId) {
        this.imageId = imageId;
    }
}
