/*
 * Background job that loads a team's statistics categories from the backend and writes them to
 * local storage, then reports on the EventBus. getExtras holds only the team id, which onRunJob
 * sends as a query parameter of a GET request. On success the JSON array under "statistics" is
 * turned into categories tied to the team row. That list is passed to
 * StatisticsCategory.removeDeprecated and then saved through TransactionHelper before the success
 * event is posted. Failures post an event with a message instead.
 */
package de.ms4.deinteam.job.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.event.statistics.LoadStatisticsListEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadStatisticsListJob extends Job {

    public static final String TAG = "LoadStatisticsListJob";
    private static final String PARAM_KEY_TEAM_ID = "team_id";

    public static PersistableBundleCompat getExtras(long teamId) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {

        // Falls back to -1 when the team id is missing; the same value is used for the database
        // lookup and the events.
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);

        // Stays FAILURE for a rejected response and for the IllegalArgumentException and
        // JSONException paths, none of which are rescheduled.
        Result result = Result.FAILURE;
        HttpClient httpClient;
        JSONObject response = null;

        try {
            httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/statistics/list")
                    .queryParameters(params.getExtras())
                    .build();
            try {
                response = httpClient.get();
                if(httpClient.isSuccess()) {
                    // The team row is loaded first because fromJSONArray takes the Team object,
                    // not just its id.
                    Team team = Team.fromDb(teamId);
                    JSONArray jsonArray = response.getJSONArray("statistics");
                    List<StatisticsCategory> statisticsCategoryList = StatisticsCategory.fromJSONArray(jsonArray, team);
                    // removeDeprecated receives the freshly parsed list before it is saved, so it
                    // works against the server's current set rather than the stored one.
                    StatisticsCategory.removeDeprecated(statisticsCategoryList, teamId);
                    TransactionHelper.save(statisticsCategoryList, StatisticsCategory.class, teamId);
                    EventBus.getDefault().post(new LoadStatisticsListEvent(teamId, true, null));
                    result = Result.SUCCESS;
                } else {
                    // A rejected response must contain "message"; otherwise getString throws and
                    // the outer handler posts the generic error.
                    EventBus.getDefault().post(new LoadStatisticsListEvent(teamId, false, response.getString("message")));
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new LoadStatisticsListEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                // Network errors reschedule with no limit in this code, and each attempt posts a
                // failure event.
                result = Result.RESCHEDULE;
            } catch(IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new LoadStatisticsListEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            EventBus.getDefault().post(new LoadStatisticsListEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
        }
        return result;
    }
}
