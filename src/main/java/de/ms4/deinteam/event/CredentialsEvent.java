/*
 * Immutable event naming which of four fixed credentials actions it concerns.
 */
package de.ms4.deinteam.event;

public class CredentialsEvent {

    public final Action action;

    public CredentialsEvent(Action action) {
        this.action = action;
    }

    public enum Action {
        ADD_CREDENTIALS, CHANGE_PASSWORD, FORGOT_PASSWORD, CHANGE_EMAIL
    }
}
