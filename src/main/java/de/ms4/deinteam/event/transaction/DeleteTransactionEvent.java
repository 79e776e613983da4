/*
 * Empty event class; receivers can tell it apart only by its type.
 */
package de.ms4.deinteam.event.transaction;

public class DeleteTransactionEvent {
}
