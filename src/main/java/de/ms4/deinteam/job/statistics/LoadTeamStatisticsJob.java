/*
 * Background job that requests training statistics for a team, optionally limited to some team
 * members and a date range, and hands them to listeners through the EventBus without storing them.
 * getExtras builds the POST body and leaves out optional keys that have no value. onRunJob sends
 * that body and judges success from the response's own "success" flag instead of the client's
 * status. The statistics payload is accepted either as a bare array or as an object holding an
 * array under the same key. It is converted with Statistics.fromJSON before posting.
 */
package de.ms4.deinteam.job.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.Statistics;
import de.ms4.deinteam.event.statistics.LoadStatisticsEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTeamStatisticsJob extends Job {

    public static final String TAG = "LoadTeamStatisticsJob";

    /**
     * These keys are camelCase, unlike the other jobs, because they are the field names this
     * endpoint reads from the body.
     */
    private static final String PARAM_KEY_TEAM_ID = "teamId";
    private static final String PARAM_KEY_TEAM_USER_IDS = "teamUserIds";
    private static final String PARAM_KEY_START_DATE = "startDate";
    private static final String PARAM_KEY_END_DATE = "endDate";

    public static PersistableBundleCompat getExtras(long teamId, long[] teamUserIds, long startDate, long endDate) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        // A null or empty id array leaves the key out entirely, so no empty list is sent.
        if(teamUserIds != null && teamUserIds.length > 0) {
            extras.putLongArray(PARAM_KEY_TEAM_USER_IDS, teamUserIds);
        }
        // Dates are only sent as a pair, and only when startDate is positive. For example,
        // startDate 0 drops both keys even if endDate is set. The assert only runs when Java
        // assertions are enabled, so otherwise a non-positive endDate is written as it stands.
        if(startDate > 0) {
            assert endDate > 0;
            extras.putLong(PARAM_KEY_START_DATE, startDate);
            extras.putLong(PARAM_KEY_END_DATE, endDate);
        }
        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // Falls back to -1 when the team id is missing; it is only used in the events.
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);

        Result result = Result.FAILURE;
        HttpClient httpClient;
        JSONObject response = null;

        try {
            httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/calendar/loadTrainingsStatistics")
                    .body(params.getExtras())
                    .build();
            try {
                response = httpClient.post();
                // Success is read from the body, so an HTTP success whose body says false still
                // takes the failure branch.
                if(isSuccess(response)) {
                    if(response.has("statistic")) {
                        JSONArray statistics = null;
                        // get is used instead of getJSONArray because the value may be an array or
                        // a wrapping object.
                        Object object = response.get("statistic");
                        if(object instanceof JSONArray) {
                            statistics = (JSONArray) object;
                        } else {
                            // An object value must hold the array under its own "statistic" key;
                            // if it lacks it, getJSONArray throws and the outer handler posts the
                            // error.
                            statistics = ((JSONObject) object).getJSONArray("statistic");
                        }
                        EventBus.getDefault().post(new LoadStatisticsEvent(teamId, true, null,
                                statistics != null ? Statistics.fromJSON(statistics) : null));
                    } else {
                        // A successful response without "statistic" still counts as success, with
                        // empty statistics.
                        EventBus.getDefault().post(new LoadStatisticsEvent(teamId, true, null, new Statistics()));
                    }
                    result = Result.SUCCESS;
                } else {
                    // The failure event uses the three-argument constructor and carries no
                    // statistics.
                    EventBus.getDefault().post(new LoadStatisticsEvent(teamId, false, response.getString("message")));
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new LoadStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                // Network errors reschedule with no limit in this code, posting a failure event on
                // each attempt.
                result = Result.RESCHEDULE;
            } catch(IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new LoadStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            EventBus.getDefault().post(new LoadStatisticsEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
        }
        return result;
    }

    /**
     * getBoolean throws JSONException when "success" is missing or not a boolean, so such a
     * response ends in the outer handler's failure event rather than a retry.
     */
    private static boolean isSuccess(JSONObject response) throws JSONException {
        boolean success = response.getBoolean("success");
        return success;
    }
}
