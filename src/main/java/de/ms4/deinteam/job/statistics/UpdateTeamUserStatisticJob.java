/*
 * Sends a new value for one team user statistic to the backend and reports the outcome through an
 * UpdateTeamUserStatisticsEvent. getExtras packs the team id, the statistic id and the value.
 * onRunJob copies those extras, lifts the two ids out for the path and the event, and posts what
 * remains as the request body. A success ends the job, while a rejected request or a malformed
 * reply ends it with FAILURE and an IOException reschedules it. No local data is written; only the
 * event tells listeners the result.
 */
package de.ms4.deinteam.job.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.statistics.UpdateTeamUserStatisticsEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTeamUserStatisticJob extends Job {

    public static final String TAG = "UpdTeamUserStatisticJob";
    private static final String PARAM_KEY_TEAM_USER_STATISTIC_ID = "teamUserStatistic_id";
    private static final String PARAM_KEY_VALUE = "value";
    private static final String PARAM_KEY_TEAM_ID = "team_id";


    /**
     * With extras built here, only "value" remains in the copy that onRunJob sends as the
     * request body.
     */
    public static PersistableBundleCompat getExtras(long teamId, long teamUserStatisticId, int newValue) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putLong(PARAM_KEY_TEAM_ID, teamId);
        bundle.putLong(PARAM_KEY_TEAM_USER_STATISTIC_ID, teamUserStatisticId);
        bundle.putInt(PARAM_KEY_VALUE, newValue);
        return bundle;
    }


    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        final PersistableBundleCompat bundle = new PersistableBundleCompat(params.getExtras());
        // Missing ids default to -1; a missing statistic id then becomes
        // ".../updateTeamUserStatistics/-1" in the path, and a missing team id is carried into the
        // event.
        long teamId = bundle.getLong(PARAM_KEY_TEAM_ID, -1);
        long teamUserStatisticId = bundle.getLong(PARAM_KEY_TEAM_USER_STATISTIC_ID, -1);

        // The ids go in the path and the event, not the body. They are removed from a copy of the
        // extras, so a rescheduled run still finds them.
        bundle.remove(PARAM_KEY_TEAM_ID);
        bundle.remove(PARAM_KEY_TEAM_USER_STATISTIC_ID);

        Result result;
        try {
            HttpClient httpClient = new HttpClient.Builder(getContext())
		            .token(ApiRegistrationState.getInstance(getContext()))
		            .path("api/statistics/updateTeamUserStatistics/" + teamUserStatisticId)
		            .body(bundle)
                    .allowsEmptyResponse()
                    .build();

            try {
                // post() sends the trimmed bundle, so the server sees only the value field, while
                // the statistic id travels in the path.
                JSONObject responseJSON = httpClient.post();

                if (httpClient.isSuccess()) {
                    // The success event carries only the team id and no value, so listeners have
                    // to reload if they need the stored number.
                    EventBus.getDefault().post(new UpdateTeamUserStatisticsEvent(teamId, true, null));

                    result = Result.SUCCESS;
                } else {
                    // A failure reply without "message" makes getString throw JSONException, which
                    // the outer catch turns into the generic backend error and FAILURE.
                    EventBus.getDefault().post(new UpdateTeamUserStatisticsEvent(teamId, false, responseJSON.getString("message")));

                    // No retries.
                    result = Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new UpdateTeamUserStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));

                // Each run that hits an IOException posts its own failure event before
                // rescheduling, so listeners can see several failure events followed by a later
                // success.
                result = Result.RESCHEDULE;

            } catch (IllegalArgumentException e) {
                // Argument errors are not retried, because running the same extras again would hit
                // the same error.
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new UpdateTeamUserStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));

                // No retries.
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);

            // The JSON does not have the expected content structure.
            EventBus.getDefault().post(new UpdateTeamUserStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));

            result = Result.FAILURE;
        }

        return result;
    }

}
