/*
 * Background job that loads the bet game's match days for a team from the backend. getExtras packs
 * the team id and a fixed league value, and onRunJob sends that bundle as the request body. After
 * a reply with a true success flag, saveBetGame builds BetGameData from the whole response and a
 * LoadBetGameEvent reports the outcome for the team. I/O errors reschedule up to three counted
 * failures before posting a POSTResultEvent error.
 */
package de.ms4.deinteam.job.bet;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.BetGameData;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.bet.LoadBetGameEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBetGameJob extends Job {

    public static final String TAG = "load_all_match_days_job_tag";

    private static final String LOG = "LoadBetGameJob";
    private static final String PARAM_KEY_SEASON = "league";
    private static final String PARAM_KEY_TEAM_ID = "teamId";
    //hardcoded.
    private static final String SEASON_NAME = "bl1";

    /**
     * The league value is always "bl1"; callers can only choose the team.
     */
    public static PersistableBundleCompat getExtras(final long teamId) {
        final PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        extras.putString(PARAM_KEY_SEASON, SEASON_NAME);

        return extras;
    }

    private static boolean isSuccess(final JSONObject responseJSON)
            throws JSONException {
        return responseJSON.getBoolean("success");
    }


    @Override
    @NonNull
    protected Job.Result onRunJob(final Job.Params params) {
        Job.Result result = null;

        try {
            final ApiRegistrationState authToken = ApiRegistrationState.getInstance(this.getContext());
            final String path = "api/betGame/loadAllMatchDays";

            final HttpClient httpClient =
                    new HttpClient.Builder(this.getContext())
                            .token(authToken)
                            .body(params.getExtras())
                            .path(path)
                            .build();

            try {
                final JSONObject responseJSON = httpClient.post();

                // teamId is -1 if the extras lack it, and that -1 is then carried in both
                // LoadBetGameEvent variants.
                long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);
                if (isSuccess(responseJSON)) {
                    // The success event is posted only after saveBetGame returns; a JSONException
                    // thrown inside it skips the event and ends in FAILURE through the outer
                    // catch.
                    saveBetGame(responseJSON, teamId);
                    EventBus.getDefault().post(new LoadBetGameEvent(teamId, true));

                    result = Result.SUCCESS;
                } else {
                    // Only a false success flag posts the negative LoadBetGameEvent; I/O, argument
                    // and parse errors never post LoadBetGameEvent at all.
                    EventBus.getDefault().post(new LoadBetGameEvent(teamId, false));

                    result = Result.FAILURE;
                }
            } catch (final IOException e) {
                // Failure counts 0 to 2 reschedule; on the run with count 3 the job fails and
                // posts the error event below.
                result = this.getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
                if (result == Result.FAILURE) {
                    EventBus.getDefault().post(new POSTResultEvent(path, false, this.getContext().getString(R.string.error_in_backend_request)));
                }
            } catch (final IllegalArgumentException e) {
                result = Result.FAILURE;
            }

        } catch (JSONException e) {
            Log.e(LoadBetGameJob.LOG, "Unable to parse.", e);
            result = Result.FAILURE;
        }

        return result;
    }

    /**
     * The result of BetGameData.fromJSON is only logged, so anything fromJSON itself does is the
     * method's only lasting effect.
     */
    private void saveBetGame(final JSONObject responseJSON, long teamId) throws JSONException {

        BetGameData betGameData = BetGameData.fromJSON(responseJSON, teamId);
        if (betGameData != null) {
            Log.d(LOG, betGameData.toString());
        }


    }
}
