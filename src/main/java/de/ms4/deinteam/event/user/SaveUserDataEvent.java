/*
 * Marker event with no fields; its type is the whole signal.
 */
package de.ms4.deinteam.event.user;

public class SaveUserDataEvent {
}
