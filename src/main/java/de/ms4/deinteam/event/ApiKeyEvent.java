/*
 * Immutable result of an API key request, carrying a success flag, the key and an optional
 * message.
 */
package de.ms4.deinteam.event;

public class ApiKeyEvent {

    public final boolean success;
    public final String apiKey;
    public final String message;

    /**
     * Shorthand for the success case: success is true and the message stays null.
     */
    public ApiKeyEvent(String apiKey) {
        this(true, apiKey, null);
    }

    public ApiKeyEvent(boolean success, String apiKey, String message) {
        this.success = success;
        this.apiKey = apiKey;
        this.message = message;
    }
}
