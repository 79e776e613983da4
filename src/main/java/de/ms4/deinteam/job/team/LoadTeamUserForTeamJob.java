/*
 * Downloads the team users of one team, stores them locally and then announces the reload with a
 * LoadTeamUserForTeamEvent. The extras built by getExtras double as the query string, so the
 * "teamId" key is both what the server receives and what onRunJob reads back for saving and for
 * the event. Retry handling for network errors comes from the inherited getRetryOrFailure, and
 * every other problem ends in FAILURE. No event is posted on any failure path.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.job.AbstractCountingJob;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTeamUserForTeamJob extends AbstractCountingJob {

    public static final String TAG = "LoadTeamUserForTeamJob";
    private static final String PARAM_KEY_TEAM_ID = "teamId";

    public static PersistableBundleCompat getExtras(long teamId) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putLong(PARAM_KEY_TEAM_ID, teamId);

        return bundle;
    }

    /**
     * getBoolean throws JSONException when "success" is missing or not a boolean, so such a reply
     * reaches the outer catch instead of counting as false.
     */
    private static boolean isSuccess(JSONObject responseJSON) throws JSONException {
        return responseJSON.getBoolean("success");
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // This stays FAILURE when the server answers with success false; that path posts no event.
        Result result = Result.FAILURE; //default result

        try {
            final HttpClient httpClient = new HttpClient.Builder(getContext()) //
                    .token(ApiRegistrationState.getInstance(getContext())) //
                    .queryParameters(params.getExtras()) //
                    .path("api/teamUser/loadTeamUsersForTeam") //
                    .build();

            try {
                final JSONObject responseJSON = httpClient.get();
                // This is read from the same extras that were sent as query parameters, falling
                // back to -1 when the key is absent.
                long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);
                if (isSuccess(responseJSON)) {

                    saveTeamUsers(responseJSON, teamId);
                    EventBus.getDefault().post(new LoadTeamUserForTeamEvent(teamId));

                    result = Result.SUCCESS;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                // Whether a network error retries or fails is decided by the inherited counting
                // logic, not here.
                result = getRetryOrFailure();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            // no retry, structure probably wrong
            result = Result.FAILURE;
        }

        return result;
    }

    /**
     * The array is first passed to teamUsersForTeamFromJSON and then, with the same team id, to
     * clean; a missing "teamUsers" key throws JSONException and fails the job.
     */
    private void saveTeamUsers(JSONObject responseJSON, long teamId) throws JSONException {
        final JSONArray jsonArray = responseJSON.getJSONArray("teamUsers");
        TeamUserForTeam.teamUsersForTeamFromJSON(jsonArray, teamId);
        TeamUserForTeam.clean(jsonArray, teamId);
    }

}
