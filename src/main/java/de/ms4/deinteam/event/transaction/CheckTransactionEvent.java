/*
 * Marker event with no fields; only its type conveys meaning.
 */
package de.ms4.deinteam.event.transaction;

public class CheckTransactionEvent {
}
