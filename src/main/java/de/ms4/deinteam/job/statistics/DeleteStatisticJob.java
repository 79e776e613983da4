/*
 * Background job that asks the backend to delete one statistic of a team and reports the outcome
 * on the EventBus. getExtras holds the team id and the statistic id. onRunJob puts only the
 * statistic id into the path of a GET request with no query parameters or body, so the team id is
 * used only in the posted events. Each event carries both ids so listeners can tell which deletion
 * finished. No local record is removed here.
 */
package de.ms4.deinteam.job.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.statistics.DeleteStatisticsEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteStatisticJob extends Job {

    public static final String TAG = "DeleteStatisticJob";
    private static final String PARAM_KEY_TEAM_ID = "team_id";
    private static final String PARAM_KEY_STATISTIC_ID = "statistic_id";

    public static PersistableBundleCompat getExtras(long teamId, long statisticId) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        extras.putLong(PARAM_KEY_STATISTIC_ID, statisticId);
        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);
        // Falls back to -1, which then goes into the path as "api/statistics/delete/-1".
        long statisticId = params.getExtras().getLong(PARAM_KEY_STATISTIC_ID, -1);

        Result result = Result.FAILURE;
        HttpClient httpClient;
        JSONObject response = null;

        try {
            httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/statistics/delete/" + statisticId)
                    .allowsEmptyResponse()
                    .build();
            try {
                response = httpClient.get();
                if(httpClient.isSuccess()) {
                    EventBus.getDefault().post(new DeleteStatisticsEvent(teamId, statisticId, true, null));
                    result = Result.SUCCESS;
                } else {
                    // When no body came back, the fallback is R.string.error_in_backend, a
                    // different resource from the one the exception handlers post.
                    String message = response != null ? response.getString("message") : getContext().getString(R.string.error_in_backend);
                    EventBus.getDefault().post(new DeleteStatisticsEvent(teamId, statisticId, false, message));
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new DeleteStatisticsEvent(teamId, statisticId, false, getContext().getString(R.string.error_in_backend_request)));
                // Network errors always reschedule in this code, posting a failure event on each
                // attempt; the other failure paths keep the default FAILURE and are not retried.
                result = Result.RESCHEDULE;
            } catch(IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new DeleteStatisticsEvent(teamId, statisticId, false, getContext().getString(R.string.error_in_backend_request)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            EventBus.getDefault().post(new DeleteStatisticsEvent(teamId, statisticId, false, getContext().getString(R.string.error_in_backend_request)));
        }
        return result;
    }
}
