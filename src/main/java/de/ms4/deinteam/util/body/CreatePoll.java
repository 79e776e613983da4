/*
 * Builds a poll-creation body through chained setters. The constructor presets isAnonymous to
 * true, and no setter here changes it.
 */
package de.ms4.deinteam.util.body;

import de.ms4.deinteam.domain.poll.PollAnswer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePoll extends BodyBuilder {

    public CreatePoll() {
        put("isAnonymous", true);
    }

    public CreatePoll teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public CreatePoll isMultipleChoice(final boolean isMultipleChoice) {
        put("isMultipleChoice", isMultipleChoice);
        return this;
    }

    public CreatePoll pollText(final String pollText) {
        put("pollText", pollText);
        return this;
    }

    public CreatePoll validTo(final long validTo) {
        put("validTo", validTo);
        return this;
    }

    /**
     * Each answer becomes an object holding only its text, so answers "Yes" and "No" give
     * [{"text":"Yes"},{"text":"No"}]. An empty list gives []. With org.json, a null text leaves
     * that object empty.
     */
    public CreatePoll pollAnswers(final List<PollAnswer> pollAnswers) throws JSONException {
        JSONArray arr = new JSONArray();
        for (PollAnswer pa : pollAnswers) {
            JSONObject jo = new JSONObject();
            jo.put("text", pa.getPollText());
            arr.put(jo);
        }
        put("pollAnswers", arr);
        return this;
    }
}
