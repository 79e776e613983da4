/*
 * Background job that downloads a team's default penalty descriptions and replaces the locally
 * stored ones for that team. The team id travels as a query parameter taken straight from the
 * extras built by getExtras, and the response's success flag decides the branch. On success the
 * team's PenaltyDescription rows are deleted and rebuilt from the penalties array before a
 * LoadDefaultPenaltiesEvent is posted. Every outcome posts one such event, and only I/O errors
 * reschedule.
 */
package de.ms4.deinteam.job.journal;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.penalty.PenaltyDescription_Table;
import de.ms4.deinteam.event.journal.LoadDefaultPenaltiesEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDefaultPenaltiesJob extends Job {

    public static final String TAG = "LoadDefaultPenaltiesJob";
    /**
     * This key is both the bundle key and the query parameter name, because onRunJob passes the
     * whole bundle as query parameters.
     */
    private static final String PARAM_KEY_TEAM_ID = "teamId";

    public static PersistableBundleCompat getExtras(long teamId) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        return extras;
    }

    private static boolean isSuccess(JSONObject response) throws JSONException {
        return response.getBoolean("success");
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        Result result;
        // Falls back to -1 when the extra is missing. This value only tags events and scopes the
        // local delete, while the request uses the raw bundle.
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);

        try {
            HttpClient client = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .queryParameters(params.getExtras())
                    .path("api/penalty/loadDefaultPenaltiesForTeam")
                    .build();
            try {
                JSONObject response = client.get();
                // A missing or non-boolean success flag throws JSONException, and the outer
                // handler reports the generic error.
                if (isSuccess(response)) {
                    saveDefaultPenalties(response, teamId);
                    EventBus.getDefault().post(new LoadDefaultPenaltiesEvent(teamId, true, null));
                    result = Result.SUCCESS;
                } else {
                    EventBus.getDefault().post(new LoadDefaultPenaltiesEvent(teamId, false, response.getString("message")));
                    result = Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadDefaultPenaltiesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                result = Result.RESCHEDULE;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadDefaultPenaltiesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);

            EventBus.getDefault().post(new LoadDefaultPenaltiesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
            result = Result.FAILURE;
        }

        return result;
    }

    private void saveDefaultPenalties(JSONObject response, long teamId) throws JSONException {
        // Deleting first makes the load a full replacement. The array is read afterwards, so a
        // response without penalties throws JSONException once the team's rows are already
        // removed, and the job ends in FAILURE.
        SQLite.delete()
                .from(PenaltyDescription.class)
                .where(PenaltyDescription_Table.teamForeignKeyContainer_id.eq(teamId))
                .execute();
        JSONArray defaultPenalties = response.getJSONArray("penalties");
        PenaltyDescription.fromJSONArray(defaultPenalties, teamId);
    }
}
