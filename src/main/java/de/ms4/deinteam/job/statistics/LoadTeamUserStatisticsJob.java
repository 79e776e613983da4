/*
 * Fetches the per-team-user values of one statistic from the backend, stores them locally and
 * reports the outcome on the default EventBus. getExtras builds the bundle that onRunJob reads
 * back, so the two must agree on the key names. onRunJob picks the result from how the request
 * ends. A successful reply is parsed, pruned and saved before a success event goes out. A refused
 * request, an argument error or an unexpected JSON layout ends the job with FAILURE, and an
 * IOException asks for RESCHEDULE; each caught outcome posts one LoadTeamUserStatisticsEvent.
 */
package de.ms4.deinteam.job.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.event.statistics.LoadTeamUserStatisticsEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTeamUserStatisticsJob extends Job {

    public static final String TAG = "LdTeamUserStatisticsJob";
    private static final String PARAM_KEY_TEAM_ID = "team_id";
    private static final String PARAM_KEY_STATISTIC_ID = "statistic_id";

    public static PersistableBundleCompat getExtras(long teamId, long statisticId) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putLong(PARAM_KEY_TEAM_ID, teamId);
        bundle.putLong(PARAM_KEY_STATISTIC_ID, statisticId);

        return bundle;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // Missing keys fall back to -1, which then goes into the request path as
        // "api/statistics/load/-1" and into the event; nothing in this method rejects it.
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);
        long statisticId = params.getExtras().getLong(PARAM_KEY_STATISTIC_ID, -1);

        Result result;
        try {
            HttpClient httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/statistics/load/" + statisticId)
                    .build();

            try {
                JSONObject responseJSON = httpClient.get();

                if (httpClient.isSuccess()) {
                    // getJSONArray throws JSONException when "teamUserStatistics" is absent or not
                    // an array, and the outer catch turns that into FAILURE with the generic
                    // backend message.
                    JSONArray jsonArray = responseJSON.getJSONArray("teamUserStatistics");

                    // The category is loaded before parsing because fromJSONArray takes it as an
                    // argument and the save below is keyed on its id.
                    final StatisticsCategory category = StatisticsCategory.loadId(statisticId);

                    final List<TeamUserStatistics> teamUserStatistics = TeamUserStatistics.fromJSONArray(jsonArray, category);
                    // Pruning works on the freshly parsed list with the same statistic id, and it
                    // runs before anything is written.
                    TeamUserStatistics.removeDeprecated(teamUserStatistics, statisticId);

                    TransactionHelper.save(teamUserStatistics, TeamUserStatistics.class, category.getId());

                    // Posted only after the save call has returned, so subscribers reacting to it
                    // run after the save.
                    EventBus.getDefault().post(new LoadTeamUserStatisticsEvent(teamId, statisticId, true, null));

                    result = Result.SUCCESS;
                } else {
                    // If the error reply carries no "message", getString throws JSONException, and
                    // the outer catch posts the generic backend error instead while still ending
                    // in FAILURE.
                    EventBus.getDefault().post(new LoadTeamUserStatisticsEvent(teamId, statisticId, false, responseJSON.getString("message")));

                    // No retries.
                    result = Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadTeamUserStatisticsEvent(teamId, statisticId, false, getContext().getString(R.string.error_in_backend_request)));

                // A network error posts a failure event and asks the scheduler to run the job
                // again; this method sets no limit on how many times that happens.
                result = Result.RESCHEDULE;
            } catch (IllegalArgumentException e) {
                // Argument errors raised while building or parsing the request are treated like
                // malformed input and are not retried.
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadTeamUserStatisticsEvent(teamId, statisticId, false, getContext().getString(R.string.error_in_backend_request)));

                // No retries.
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);

            // The JSON does not have the expected content structure.
            EventBus.getDefault().post(new LoadTeamUserStatisticsEvent(teamId, statisticId, false, getContext().getString(R.string.error_in_backend_request)));

            result = Result.FAILURE;
        }

        return result;
    }

}
