/*
 * Immutable result of updating the app user: a success flag and a message, with no id.
 */
package de.ms4.deinteam.event.user;

public class UpdateAppUserEvent {
    public final boolean success;
    public final String message;

    public UpdateAppUserEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

}
