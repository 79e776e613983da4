/*
 * Marker event class with no fields; its type alone is the signal.
 */
package de.ms4.deinteam.event.penalty;

public class CheckPenaltyEvent {
}
