/*
 * Builds a transaction request body through chained setters. Each setter hands one key and value
 * to the inherited put and returns this, so calls can be strung together.
 */
package de.ms4.deinteam.util.body;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class AddTransaction extends BodyBuilder {
    public AddTransaction teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public AddTransaction teamUserIds(final Long... teamUserIds) {
        // The boxed ids go into the array as numbers, so ids 1 and 2 give [1,2].
        put("teamUserIds", new JSONArray(Arrays.asList(teamUserIds)));
        return this;
    }

    /**
     * Unlike the boxed overload, each id is stored as a decimal string, so 1 and 2 give ["1","2"].
     */
    public AddTransaction teamUserIds(long... ids) {
        ArrayList<String> values = new ArrayList<>();
        for (long id : ids) {
            values.add(Long.toString(id));
        }
        put("teamUserIds", new JSONArray(values));
        return this;
    }

    public AddTransaction amount(final double amount) {
        put("amount", amount);
        return this;
    }

    public AddTransaction text(final String text) {
        put("text", text);
        return this;
    }

    public AddTransaction shouldBePayedBefore(final long date) {
        put("shouldBePayedBefore", date);
        return this;
    }

    public AddTransaction isPaid(final boolean isPayed) {
        // The same flag is written under both the "isPayed" and "isPaid" keys.
        put("isPayed", isPayed);
        put("isPaid", isPayed);
        return this;
    }

    public AddTransaction transactionCategoryName(final String category) {
        put("transactionCategoryName", category);
        return this;
    }

    public AddTransaction transactionId(long id) {
        put("transactionId", id);
        return this;
    }
}
