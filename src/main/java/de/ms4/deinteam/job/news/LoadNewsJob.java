/*
 * Background job that fetches one team's news messages from the backend, merges them into local
 * storage and reports the outcome on the EventBus. getExtras builds the job parameters, a team id
 * and a last-update timestamp in milliseconds. onRunJob sends that same bundle as the query
 * parameters of a GET request. On a success response it stores the returned messages, removes the
 * ones listed as deleted, copies the newest local message date onto the team record and posts a
 * success event. The failure paths it catches post a failure event with a message string instead.
 */
package de.ms4.deinteam.job.news;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.event.news.LoadDashbaordMessagesEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadNewsJob extends Job{

    public static final String TAG = "LoadNewsJob";
    /**
     * Public key for the timestamp; because the whole bundle is sent as query parameters, key
     * names double as the parameter names the server receives.
     */
    public static final String LAST_UPDATED = "last_updated";
    private static final String PARAM_KEY_TEAM_ID = "team_id";

    public static PersistableBundleCompat getExtras(long teamId, Date lastUpdateDate) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_KEY_TEAM_ID, teamId);
        // A null date is written as 0, so the key is always present; a team with no stored date
        // sends last_updated=0.
        extras.putLong(LAST_UPDATED, lastUpdateDate != null ? lastUpdateDate.getTime() : 0);
        return extras;
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {

        // Falls back to -1 when the bundle has no team id; the job still runs with that value.
        long teamId = params.getExtras().getLong(PARAM_KEY_TEAM_ID, -1);

        // Only the success path and the IOException path change this, so a rejected response, an
        // IllegalArgumentException or a JSONException all end as FAILURE, which is not retried.
        Result result = Result.FAILURE;
        HttpClient httpClient;
        JSONObject response = null;

        try {
            // Building the client sits in the outer try, so a JSONException from parsing the
            // response in the inner block also reaches the single outer handler.
            httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .queryParameters(params.getExtras())
                    .path("api/news/load")
                    .build();
            try {
                response = httpClient.get();
                if(httpClient.isSuccess()) {
                    JSONArray messages = response.getJSONArray("messages");
                    JSONArray deleteIds = response.getJSONArray("deleted");
                    // Messages are saved before deletions are applied, so an id in both lists ends
                    // up deleted. The last-update date is read afterwards so it reflects the
                    // merged local state.
                    Message.fromJSONArrays(messages, teamId);
                    Message.delete(deleteIds, teamId);
                    Date lastUpdateDate = Message.getLastUpdateDate(teamId);
                    // The team record is only updated for a positive date; a null or zero date
                    // leaves the previous news date in place.
                    if (lastUpdateDate != null && lastUpdateDate.getTime() > 0) {
                        Team team = Team.fromDb(teamId);
                        team.setUpdateNewsDate(lastUpdateDate);
                        team.save(false);
                    }
                    EventBus.getDefault().post(new LoadDashbaordMessagesEvent(teamId, true, null));
                    result = Result.SUCCESS;
                } else {
                    // A rejected response must carry a "message" field; if it is missing,
                    // getString throws and the outer handler posts the generic error instead.
                    EventBus.getDefault().post(new LoadDashbaordMessagesEvent(teamId, false, response.getString("message")));
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new LoadDashbaordMessagesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
                // Network errors reschedule on every attempt with no limit here, and each attempt
                // posts a failure event.
                result = Result.RESCHEDULE;
            } catch(IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new LoadDashbaordMessagesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            EventBus.getDefault().post(new LoadDashbaordMessagesEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
        }
        return result;
    }
}
