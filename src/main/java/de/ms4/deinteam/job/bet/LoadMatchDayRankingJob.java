/*
 * Background job that loads the ranking of one match day for a team. getExtras stores the team and
 * match-day ids, and onRunJob sends that bundle as the request body and reads both ids back after
 * the reply. On a true success flag, saveRanking passes the whole response to Ranking.fromJSON. No
 * event is posted on success, and listeners hear only about a final I/O failure, through
 * POSTResultEvent after the retries run out.
 */
package de.ms4.deinteam.job.bet;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.Ranking;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMatchDayRankingJob extends Job {

    public static final String TAG = "load_match_day_ranking_job_tag";

    private static final String LOG = "LoadMatchDayRankingJob";
    private static final String PARAM_KEY_TEAM_ID = "teamId";
    private static final String PARAM_KEY_MATCH_DAY_ID = "matchDayId";

    /**
     * Keys here must match those read back in onRunJob, since the same bundle is the request body.
     */
    public static PersistableBundleCompat getExtras(final long teamId, final long matchDayId) {
        final PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        extras.putLong(PARAM_KEY_MATCH_DAY_ID, matchDayId);

        return extras;
    }

    /**
     * getBoolean throws JSONException when "success" is absent or not a boolean, which ends the
     * job with FAILURE.
     */
    private boolean isSuccess(final JSONObject responseJSON)
            throws JSONException {
        return responseJSON.getBoolean("success");
    }


    @Override
    @NonNull
    protected Job.Result onRunJob(final Job.Params params) {
        Job.Result result = null;

        try {
            final ApiRegistrationState authToken = ApiRegistrationState.getInstance(this.getContext());
            final String path = "api/betGame/loadRankingForMatchDay";

            final HttpClient httpClient =
                    new HttpClient.Builder(this.getContext())
                            .token(authToken)
                            .body(params.getExtras())
                            .path(path)
                            .build();

            try {
                final JSONObject responseJSON = httpClient.post();

                // Both ids default to -1 when missing from the extras.
                long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);
                long matchDayId = params.getExtras().getLong(PARAM_KEY_MATCH_DAY_ID, -1);
                if (isSuccess(responseJSON)) {
                    // A JSONException from saveRanking skips the SUCCESS assignment and is caught
                    // by the outer handler as FAILURE.
                    saveRanking(responseJSON, teamId, matchDayId);

                    result = Result.SUCCESS;
                } else {
                    result = Result.FAILURE;
                }
            } catch (final IOException e) {
                // Failure counts below 3 reschedule, so the fourth I/O failure is final.
                result = this.getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
                if (result == Result.FAILURE) {
                    EventBus.getDefault().post(new POSTResultEvent(path, false, this.getContext().getString(R.string.error_in_backend_request)));
                }
            } catch (final IllegalArgumentException e) {
                // An IllegalArgumentException from building or sending the request fails the job
                // at once, with no retry or error event.
                result = Result.FAILURE;
            }

        } catch (JSONException e) {
            Log.e(LoadMatchDayRankingJob.LOG, "Unable to parse.", e);
            result = Result.FAILURE;
        }


        return result;
    }

    /**
     * The value returned by Ranking.fromJSON is discarded, so whatever fromJSON does with the
     * response, team id and match-day id is the only effect.
     */
    private void saveRanking(final JSONObject responseJSON, long teamId, long matchDayId) throws JSONException {
        Ranking.fromJSON(responseJSON, teamId, matchDayId);
    }

}
