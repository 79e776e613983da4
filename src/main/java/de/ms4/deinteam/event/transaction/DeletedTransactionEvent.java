/*
 * Immutable result of deleting one transaction: the transaction id, whether the deletion
 * succeeded, and the accompanying error text.
 */
package de.ms4.deinteam.event.transaction;

public class DeletedTransactionEvent {
    public final long transactionId;
    public final boolean success;
    public final String errorMessage;

    public DeletedTransactionEvent(long transactionId, boolean success, String errorMessage) {
        this.transactionId = transactionId;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
