/*
 * Builds a body that records a user's chosen answers to one poll of a team.
 */
package de.ms4.deinteam.util.body;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserPoll extends BodyBuilder {


    public CreateUserPoll teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public CreateUserPoll pollId(final long pollId) {
        put("pollId", pollId);
        return this;
    }

    /**
     * Each answer id is wrapped in its own object, so 3 and 7 give
     * [{"pollAnswerId":3},{"pollAnswerId":7}].
     */
    public CreateUserPoll userPollAnswers(final long[] userPollAnswers) throws JSONException {
        JSONArray arr = new JSONArray();
        for (long ua : userPollAnswers) {
            arr.put(new JSONObject().put("pollAnswerId", ua));
        }
        put("userPollAnswers", arr);
        return this;
    }
}
