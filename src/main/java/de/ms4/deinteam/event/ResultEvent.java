package de.ms4.deinteam.event;

import de.ms4.deinteam.job.HttpJob;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultEvent {

    public final HttpJob job;
    public final JSONObject result;

    protected ResultEvent(HttpJob job, JSONObject result) {
        this.job = job;
        this.result = result;
    }

    /**
     * Returns the attribute "{@code success}" which must be defined as boolean
     * within the given json result response.
     *
     * If not set the default value {@code false} will be returned.
     *
     * @return {@code true} if the task succeeded (according to the response), {@code false} otherwise
     */
    public boolean isSuccess() {
        // Returns false for a null result, a missing key, or a value that cannot be read as a
        // boolean.
        boolean success = false;
        if (result == null) {
            return success;
        }
        try {
            success = result.getBoolean("success");
        } catch (JSONException ignore) {}
        return success;
    }

}
