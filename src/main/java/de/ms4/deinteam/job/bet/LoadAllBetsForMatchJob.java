/*
 * Background job that asks the backend for all bets on one match and turns the reply into a Match
 * object. getExtras builds the match, match-day and team ids into the bundle, and onRunJob sends
 * that bundle as the request body and reads the ids back from it afterwards. On a reply whose
 * success flag is true, saveMatch looks up the local MatchDay and builds the Match from the
 * "match" object. An I/O error reschedules the job until three failures have been counted, then
 * posts a POSTResultEvent error; other errors fail at once.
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
import de.ms4.deinteam.event.bet.MatchSavedEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllBetsForMatchJob extends Job {

    public static final String TAG = "load_all_bet_for_match";

    private static final String PARAM_KEY_MATCH_ID = "matchId";
    private static final String PARAM_KEY_MATCH_DAY_ID = "matchDayId";
    private static final String PARAM_KEY_TEAM_ID = "teamId";

    /**
     * The same bundle is handed to HttpClient as the request body and read back in onRunJob, so
     * these keys must match PARAM_KEY_* on both sides.
     */
    public static PersistableBundleCompat getExtras(final long matchId, final long teamId, final long matchDayId) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putLong(PARAM_KEY_MATCH_ID, matchId);
        bundle.putLong(PARAM_KEY_MATCH_DAY_ID, matchDayId);
        bundle.putLong(PARAM_KEY_TEAM_ID, teamId);

        return bundle;
    }

    /**
     * getBoolean throws JSONException when "success" is absent or not a boolean; that exception
     * reaches the outer catch in onRunJob and becomes FAILURE.
     */
    private static boolean isSuccess(final JSONObject responseJSON)
            throws JSONException {
        boolean success = responseJSON.getBoolean("success");
        return success;
    }

    @Override
    @NonNull
    protected Job.Result onRunJob(final Params params) {
        Job.Result result = null;

        // The outer try exists for JSONException from isSuccess and saveMatch, which the inner
        // catches do not handle.
        try {
            final ApiRegistrationState authToken = ApiRegistrationState.getInstance(this.getContext());
            final String path = "api/betGame/loadAllBetsForMatch";

            final HttpClient httpClient =
                    new HttpClient.Builder(this.getContext())
                            .token(authToken)
                            .body(params.getExtras())
                            .path(path)
                            .build();

            try {
                final JSONObject responseJSON = httpClient.post();

                // Ids are read back from the job's own extras, defaulting to -1 if a key is
                // missing.
                long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);
                long matchId = params.getExtras().getLong(PARAM_KEY_MATCH_ID, -1);
                long matchDayId = params.getExtras().getLong(PARAM_KEY_MATCH_DAY_ID, -1);

                if (isSuccess(responseJSON)) {

                    // teamUserId is passed as a fixed 0 here.
                    saveMatch(matchDayId, teamId, responseJSON, 0);
                    result = Result.SUCCESS;
                } else {
                    result = Result.FAILURE;
                }
            } catch (final IOException e) {
                // With the limit of 3, runs with failure counts 0, 1 and 2 reschedule and the run
                // with count 3 fails, so there are at most four attempts.
                result = this.getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
                if (result == Result.FAILURE) {
                    // The error string reaches listeners only after the last attempt, not on each
                    // retry.
                    EventBus.getDefault().post(new POSTResultEvent(path, false, this.getContext().getString(R.string.error_in_backend_request)));
                }
            } catch (final IllegalArgumentException e) {
                // An IllegalArgumentException raised during the request fails the job at once,
                // without a retry or an error event.
                result = Result.FAILURE;
            }

        } catch (JSONException e) {
            Log.e(LoadAllBetsForMatchJob.TAG, "Unable to parse.", e);
            result = Result.FAILURE;
        }

        return result;
    }

    private void saveMatch(long matchDayId, long teamId, JSONObject responseJSON, long teamUserId) throws JSONException {


        final MatchDay matchDay = MatchDay.findById(matchDayId, teamId);

        // get throws JSONException if the "match" key is absent, which fails the whole job.
        final Match match = Match.fromJSON((JSONObject) responseJSON.get("match"), matchDay, teamUserId);
        // A Match that is null or has no id posts no event, yet onRunJob still returns SUCCESS.
        if (match != null && match.getMatchId() != null) {
            EventBus.getDefault().post(new MatchSavedEvent(match));

        }

    }


}
