package de.ms4.deinteam.job;

import java.io.IOException;

/**
 * Thrown by {@link HttpClient} when the backend answers 403: the request's credentials were refused.
 */
public class AccessDeniedException extends IOException {

    /**
     * Creates the exception.
     *
     * @param message the body of the server's error reply
     * @param cause   the exception that reading the reply threw
     */
    public AccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }
}
