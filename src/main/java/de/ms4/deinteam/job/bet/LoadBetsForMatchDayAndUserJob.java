/*
 * Background job that fetches one team user's bets for a match day and turns the "matches" array
 * into Match objects. getExtras stores match-day, team-user and team ids, and onRunJob sends them
 * as the request body, then reads them back to call saveBets. saveBets needs the MatchDay to exist
 * locally and reports whether at least one match was built. A LoadBetsForMatchDayAndUserEvent is
 * posted only when that happens, while the job result depends on the backend's success flag and on
 * errors, with I/O errors retried.
 */
package de.ms4.deinteam.job.bet;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.Match;
import de.ms4.deinteam.domain.bet.MatchDay;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.bet.LoadBetsForMatchDayAndUserEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBetsForMatchDayAndUserJob extends Job {

    public static final String TAG = "load_bet_for_mtch_n_day";
    private static final String PARAM_KEY_MATCH_DAY_ID = "matchDayId";
    private static final String PARAM_KEY_TEAM_USER_ID = "teamUserId";
    private static final String PARAM_KEY_TEAM_ID = "teamId";

    /**
     * The parameter order here is matchDayId, teamUserId, teamId, unlike the other bet jobs.
     */
    public static PersistableBundleCompat getExtras(final long matchDayId, final long teamUserId, final long teamId) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putLong(PARAM_KEY_MATCH_DAY_ID, matchDayId);
        bundle.putLong(PARAM_KEY_TEAM_USER_ID, teamUserId);
        bundle.putLong(PARAM_KEY_TEAM_ID, teamId);

        return bundle;
    }

    private static boolean isSuccess(final JSONObject responseJSON)
            throws JSONException {
        boolean success = responseJSON.getBoolean("success");
        return success;
    }

    @Override
    @NonNull
    protected Job.Result onRunJob(final Params params) {
        Job.Result result = null;

        try {
            final ApiRegistrationState authToken = ApiRegistrationState.getInstance(this.getContext());
            final String path = "api/betGame/loadBetsForMatchDayAndUser";

            final HttpClient httpClient =
                    new HttpClient.Builder(this.getContext())
                            .token(authToken)
                            .body(params.getExtras())
                            .path(path)
                            .build();

            try {
                final JSONObject responseJSON = httpClient.post();

                long teamUserId = params.getExtras().getLong(PARAM_KEY_TEAM_USER_ID, -1);
                long matchDayId = params.getExtras().getLong(PARAM_KEY_MATCH_DAY_ID, -1);
                long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);

                if (isSuccess(responseJSON)) {

                    // getJSONArray throws JSONException when "matches" is missing or not an array,
                    // which turns into FAILURE in the outer catch.
                    boolean success = saveBets(responseJSON.getJSONArray("matches"), teamUserId, matchDayId, teamId);

                    // The job still returns SUCCESS when saveBets reports false; only the event is
                    // skipped.
                    if (success) {
                        EventBus.getDefault().post(new LoadBetsForMatchDayAndUserEvent());
                    }
                    result = Result.SUCCESS;
                } else {
                    result = Result.FAILURE;
                }
            } catch (final IOException e) {
                // Failure counts 0, 1 and 2 reschedule; the run with count 3 fails and notifies
                // listeners with the backend error string.
                result = this.getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
                if (result == Result.FAILURE) {
                    EventBus.getDefault().post(new POSTResultEvent(path, false, this.getContext().getString(R.string.error_in_backend_request)));
                }
            } catch (final IllegalArgumentException e) {
                result = Result.FAILURE;
            }

        } catch (JSONException e) {
            Log.e(LoadBetsForMatchDayAndUserJob.TAG, "Unable to parse.", e);
            result = Result.FAILURE;
        }

        return result;
    }

    /**
     * Returns true only when the MatchDay for matchDayId and teamId exists and
     * Match.getMatchesFromJSON returns at least one match.
     */
    private boolean saveBets(JSONArray responseJSON, long teamUserId, long matchDayId, long teamId) {

        boolean success = false;
        MatchDay matchDay = MatchDay.findById(matchDayId, teamId);

        // Without a local MatchDay nothing is parsed, so the bets cannot be attached to anything
        // until the match day is present locally.
        if (matchDay == null) {
            return false;
        }

        // Parse errors are logged and swallowed here rather than failing the job, so a malformed
        // array yields false and no event.
        try {
            final List<Match> matches = Match.getMatchesFromJSON(responseJSON, matchDay, teamUserId);
            // An empty "matches" array, for example [], gives size 0 and therefore false.
            if (matches.size() > 0) {
                success = true;
            }

        } catch (JSONException e) {
            Log.e(LoadBetsForMatchDayAndUserJob.TAG, "Unable to parse.", e);
        }

        return success;
    }
}
