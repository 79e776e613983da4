/*
 * Background job that syncs a team's penalties incrementally. It asks the backend for changes
 * since a given time, stores new or changed penalties, removes deleted ones and records the newest
 * update time on the Team. The extras from getExtras become the query parameters, so team_id and
 * last_updated are what the server sees. A LoadPenaltiesEvent reports each outcome, and only I/O
 * errors reschedule.
 */
package de.ms4.deinteam.job.journal;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.event.journal.LoadPenaltiesEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadPenaltiesJob extends Job {

    public static final String TAG = "LoadPenaltiesJob";
    private static final String PARAM_KEY_TEAM_ID = "team_id";
    public static final String LAST_UPDATED = "last_updated";

    public static PersistableBundleCompat getExtras(long teamId, Date lastUpdateDate) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        // The date is sent as epoch milliseconds, and a null date becomes 0.
        extras.putLong(LAST_UPDATED, lastUpdateDate != null ? lastUpdateDate.getTime() : 0);
        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        Result result;
        // Falls back to -1 when the extra is missing. It scopes the local writes and tags events,
        // while the request itself uses the raw bundle.
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);

        try {
            HttpClient client = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .queryParameters(params.getExtras())
                    .path("api/penalty/load")
                    .build();
            try {
                JSONObject response = client.get();
                if (client.isSuccess()) {
                    // Both arrays are read before any database write, so a response missing either
                    // key fails with JSONException and leaves local penalties untouched.
                    JSONArray penalties = response.getJSONArray("penalties");
                    JSONArray deletedPenalties = response.getJSONArray("deleted");

                    Penalty.fromJSONArray(penalties, teamId);
                    Penalty.delete(deletedPenalties, teamId);

                    // The newest update date is read from the local table after the writes, not
                    // from the response. It is stored on the Team only when it is set and
                    // positive.
                    Date lastUpdateTime = Penalty.getLastUpdateDate(teamId);
                    if (lastUpdateTime != null && lastUpdateTime.getTime() > 0) {
                        Team team = Team.fromDb(teamId);
                        team.setUpdatePenaltyDate(lastUpdateTime);
                        team.save(false);
                    }

                    EventBus.getDefault().post(new LoadPenaltiesEvent(teamId, true, null));
                    result = Result.SUCCESS;
                } else {
                    EventBus.getDefault().post(new LoadPenaltiesEvent(teamId, false, response.getString("message")));
                    result = Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadPenaltiesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                result = Result.RESCHEDULE;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new LoadPenaltiesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);

            EventBus.getDefault().post(new LoadPenaltiesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
            result = Result.FAILURE;
        }

        return result;
    }
}
