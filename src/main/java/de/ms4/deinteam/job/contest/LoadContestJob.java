/*
 * Background job that fetches the current contest from the backend, hands the JSON to
 * Contest.fromJSON and announces the result with a LoadContestEvent on the default EventBus. The
 * request carries only the auth token, with no body or query parameters. An IOException
 * reschedules, while an IllegalArgumentException or JSONException fails, and every path posts one
 * event.
 */
package de.ms4.deinteam.job.contest;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.contest.Contest;
import de.ms4.deinteam.event.contest.LoadContestEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadContestJob extends Job {

    public static final String TAG = "LoadContestJob";

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        Result result;

        try {
            HttpClient client = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/contest/load")
                    .allowsEmptyResponse()
                    .build();

            try {
                JSONObject response = client.get();

                if (client.isSuccess()) {
                    // The success event is posted only after fromJSON returns. A JSONException
                    // while parsing skips it, and the outer handler reports FAILURE with the
                    // generic error.
                    Contest.fromJSON(response);
                    EventBus.getDefault().post(new LoadContestEvent(true, null));

                    result = Result.SUCCESS;
                } else {
                    EventBus.getDefault().post(new LoadContestEvent(false, response.getString("message")));

                    result = Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadContestEvent(false, getContext().getString(R.string.error_in_backend_request)));

                // Only I/O errors are retried, and the failure event is still posted on every such
                // attempt.
                result = Result.RESCHEDULE;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadContestEvent(false, getContext().getString(R.string.error_in_backend_request)));

                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);

            EventBus.getDefault().post(new LoadContestEvent(false, getContext().getString(R.string.error_in_backend_request)));

            result = Result.FAILURE;
        }

        return result;
    }

}
