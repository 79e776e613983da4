/*
 * Background job that asks the backend to create a named statistic for a team and reports the
 * outcome on the EventBus. getExtras holds the team id and the name, and onRunJob posts that
 * bundle as the request body. The client is configured to accept an empty response. Success posts
 * a success event. A rejected request posts the server's message when a body came back and a
 * generic error string otherwise. Nothing is written to local storage here.
 */
package de.ms4.deinteam.job.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.statistics.AddStatisticsEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStatisticJob extends Job {

    public static final String TAG = "AddStatisticJob";
    private static final String PARAM_KEY_TEAM_ID = "team_id";
    private static final String PARAM_KEY_NAME = "name";

    /**
     * The keys "team_id" and "name" become the field names in the request body.
     */
    public static PersistableBundleCompat getExtras(long teamId, String name) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        extras.putString(PARAM_KEY_NAME, name);
        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);

        // FAILURE stays the result for a rejected request and for the IllegalArgumentException and
        // JSONException paths, none of which are retried.
        Result result = Result.FAILURE;
        HttpClient httpClient;
        JSONObject response = null;

        try {
            httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/statistics/add")
                    .body(params.getExtras())
                    .allowsEmptyResponse()
                    .build();
            try {
                response = httpClient.post();
                if(httpClient.isSuccess()) {
                    // The success path does not read response, so an empty body is enough for
                    // success.
                    EventBus.getDefault().post(new AddStatisticsEvent(teamId, true, null));
                    result = Result.SUCCESS;
                } else {
                    EventBus.getDefault().post(new AddStatisticsEvent(teamId, false, response != null
                            ? response.getString("message")
                            : getContext().getString(R.string.error_in_backend_request)));
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new AddStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                // Every network error reschedules without a retry limit in this code and posts a
                // failure event on each attempt.
                result = Result.RESCHEDULE;
            } catch(IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new AddStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            EventBus.getDefault().post(new AddStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
        }
        return result;
    }
}
