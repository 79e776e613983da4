package de.ms4.deinteam.event.user;

/**
 * Result of logging in with email and password. On success the email is the one that was used;
 * on failure it is null and the message says why.
 */
public class RequestAuthTokenForCredentialsEvent {
    public final boolean success;
    public final String message;
    public final String email;

    public RequestAuthTokenForCredentialsEvent(boolean success, String message, String email) {
        this.success = success;
        this.message = message;
        this.email = email;
    }
}
