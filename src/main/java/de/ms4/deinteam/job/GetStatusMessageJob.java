/*
 * Asks the server's status endpoint whether the service is running and broadcasts the answer as a
 * FetchedStatusMessageEvent. The answer includes a status message, the minimum Android build and
 * an optional update message. The request is a POST of an empty JSON object with no headers, sent
 * to the URL from server_status_url. The client is built with the HttpClient constructor directly
 * rather than the Builder. Each failure path that gives up posts the same empty failure event
 * through postFailure.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.FetchedStatusMessageEvent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStatusMessageJob extends Job {

    public static final String TAG = "GetStatusMessageJob";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        Result result;
        try {
            // No headers and an empty JSON body, so post sends {} with a JSON content type; an
            // empty reply is not allowed.
            PersistableBundleCompat headers = new PersistableBundleCompat();
            JSONObject contentBody = new JSONObject();
            URL url = getUrl();
            HttpClient httpClient = new HttpClient(url, headers, contentBody, false, false);
            try {
                JSONObject responseJSON = httpClient.post();
                // isRunning and statusMessage are required, and their absence throws JSONException
                // to the outer catch. minBuildAndroid defaults to 0 and updateMessage to null.
                EventBus.getDefault().post(new FetchedStatusMessageEvent(true,
                        responseJSON.getBoolean("isRunning"),
                        responseJSON.getString("statusMessage"),
                        responseJSON.optInt("minBuildAndroid", 0),
                        responseJSON.optString("updateMessage", null)
                ));
                result = Result.SUCCESS;

            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                // Failure counts 0 to 2 reschedule without an event; the fourth failed run posts
                // the failure event.
                result = getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
                if (result == Result.FAILURE) {
                    postFailure();
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException is not retried and posts the failure event at once.
                Log.e(TAG, "Unable to finish job.", e);
                postFailure();
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            postFailure();
            result = Result.FAILURE;
        }
        return result;
    }

    private void postFailure() {
        EventBus.getDefault().post(new FetchedStatusMessageEvent(false, false, null, 0, null));
    }

    /**
     * Fetches the server's status soon. No network type is required, so without a connection the
     * job fails after its retries and posts the failure event instead of waiting.
     */
    public static void schedule() {
        // Runs between 20 ms and 1 s after scheduling, with exponential backoff from 200 ms
        // between retries.
        new JobRequest.Builder(TAG)
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .build()
                .schedule();
    }

    @NonNull
    private URL getUrl() {
        try {
            // A malformed configured URL becomes an unchecked exception, which onRunJob does not
            // catch, so it propagates without a failure event.
            return new URL(getContext().getString(R.string.server_status_url));
        } catch (MalformedURLException e) {
            Log.e(TAG, "parsing url failed", e);
            throw new RuntimeException("parsing url failed", e);
        }
    }

}
