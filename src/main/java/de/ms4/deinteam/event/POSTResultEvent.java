/*
 * Result of a POST request, built either from a JSON response or directly from a success flag and
 * message.
 */
package de.ms4.deinteam.event;

import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.job.HttpJob;

import org.json.JSONObject;

public class POSTResultEvent extends ResultEvent {

    public final JSONObject request;
    public final boolean success;
    public final String message;

    public POSTResultEvent(String path, JSONObject request, JSONObject result) {
        // The job is looked up from the path; toString prints " - " when that lookup gives null.
        super(HttpJob.fromPath(path), result);

        this.request = request;

        // False when result is null, the key is missing or holds JSON null; for example
        // {"success":true} gives true.
        this.success =
                JSONHelper.hasValid("success", result) &&
                result.optBoolean("success");

        // Null rather than an empty string when the message key is absent or null.
        this.message =
                JSONHelper.hasValid("message", result) ?
                        result.optString("message") : null;
    }

    public POSTResultEvent(String path, boolean success, String message) {
        // No response exists in this case, so result and request are both null.
        super(HttpJob.fromPath(path), null);
        this.request = null;
        this.success = success;
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format("POSTResultEvent:%s\n%s\n%s",
                job != null ? job.path : " - ",
                request,
                result);
    }
}
