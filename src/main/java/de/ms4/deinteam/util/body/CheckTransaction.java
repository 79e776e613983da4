/*
 * Builds a body that names one transaction of one team, through chained setters that forward
 * teamId and transactionId to the inherited put.
 */
package de.ms4.deinteam.util.body;

public class CheckTransaction extends BodyBuilder {
    public CheckTransaction teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public CheckTransaction transactionId(final long transactionId) {
        put("transactionId", transactionId);
        return this;
    }
}
