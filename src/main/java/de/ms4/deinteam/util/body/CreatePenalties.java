/*
 * Builds a body that applies one penalty to several team users of a team. Values are copied from a
 * Penalty and the ids are added through chained setters.
 */
package de.ms4.deinteam.util.body;

import de.ms4.deinteam.domain.penalty.Penalty;

import java.util.ArrayList;

import org.json.JSONArray;

public class CreatePenalties extends BodyBuilder {
    /**
     * Copies five Penalty values; no id or team user is copied from the penalty itself.
     */
    public CreatePenalties fromPenalty(final Penalty penalty) {
        put("amount", penalty.getAmount());
        put("description", penalty.getDescription());
        put("isFinancialAmount", penalty.isFinancialAmount());
        put("type", penalty.getType());
        put("isCleared", penalty.isCleared());
        return this;
    }

    /**
     * Each id is stored as a decimal string, so ids 4 and 9 give ["4","9"].
     */
    public CreatePenalties teamUserIds(long[] ids) {
        ArrayList<String> values = new ArrayList<>();
        for(long id : ids) {
            values.add(Long.toString(id));
        }
        put("teamUserIds", new JSONArray(values));
        return this;
    }

    public CreatePenalties teamId(long id) {
        put("teamId", id);
        return this;
    }
}
