/*
 * Immutable outcome of deleting the app user, with a success flag and an optional message.
 */
package de.ms4.deinteam.event;

public class DeleteAppUserEvent {

    public final boolean success;
    public final String message;

    public DeleteAppUserEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * Leaves the message null.
     */
    public DeleteAppUserEvent(boolean success) {
        this(success, null);
    }
}
