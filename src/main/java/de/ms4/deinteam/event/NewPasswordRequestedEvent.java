/*
 * Immutable outcome of a new-password request: a success flag and a message.
 */
package de.ms4.deinteam.event;

public class NewPasswordRequestedEvent {

    public final boolean success;
    public final String message;

    public NewPasswordRequestedEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
