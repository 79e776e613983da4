/*
 * Background job that syncs one team's polls from the backend into local storage and reports the
 * outcome on the EventBus. createExtras builds the team id and last-update timestamp, and onRunJob
 * sends that bundle as the query parameters of a GET request. On a success response it saves the
 * returned polls, deletes the ones listed under "deleted", stores the newest local poll date on
 * the team and posts a success event. A rejected response posts no event at all. Network errors
 * are retried a limited number of times before a failure event is posted.
 */
package de.ms4.deinteam.job.poll;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.event.poll.UpdatePollsEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadPollsJob extends Job {

    public static final String TAG = "LoadPollsJob";
    /**
     * Public key for the timestamp; since the bundle becomes query parameters, it is also the
     * parameter name the server sees.
     */
    public static final String LAST_UPDATED = "last_updated";
    private static final String EXTRA_TEAM_ID = "team_id";

    public static PersistableBundleCompat createExtras(long teamId, Date lastUpdateDate) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(EXTRA_TEAM_ID, teamId);
        // A null date is stored as 0, so the parameter is always sent.
        extras.putLong(LAST_UPDATED, lastUpdateDate != null ? lastUpdateDate.getTime() : 0);
        return extras;
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {

        // The default covers a rejected response, which has no else branch and returns FAILURE
        // without posting an event, as well as the IllegalArgumentException and JSONException
        // paths.
        Result result = Result.FAILURE;
        HttpClient httpClient;
        JSONObject response;
        // Falls back to -1 when the team id is missing.
        long teamId = params.getExtras().getLong(EXTRA_TEAM_ID, -1);

        try {
            httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/poll/load")
                    .queryParameters(params.getExtras())
                    .build();
            try {
                response = httpClient.get();
                if(httpClient.isSuccess()) {
                    JSONArray pollsJSONArray = response.getJSONArray("polls");
                    JSONArray deleteArray = response.getJSONArray("deleted");
                    // Polls are saved before deletions run, so an id in both arrays ends up
                    // removed; the date is read last so it reflects the merged data.
                    Poll.pollsFromJSON(pollsJSONArray, teamId);
                    Poll.delete(deleteArray, teamId);
                    Date lastUpdateTime = Poll.getLastUpdateDate(teamId);
                    // Only a positive date updates the team, so an empty local poll set keeps the
                    // previous poll date.
                    if(lastUpdateTime != null && lastUpdateTime.getTime() > 0) {
                        Team team = Team.fromDb(teamId);
                        team.setUpdatePollDate(lastUpdateTime);
                        team.save(false);
                    }
                    EventBus.getDefault().post(new UpdatePollsEvent(teamId, true, null));
                    result = Result.SUCCESS;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                // Failure counts 0 to 2 reschedule silently; on the attempt with count 3 the job
                // gives up and the event below is posted once.
                if(getParams().getFailureCount() < 3) {
                    result = Result.RESCHEDULE;
                } else {
                    result = Result.FAILURE;
                }
                if(result == Result.FAILURE) {
                    EventBus.getDefault().post(new UpdatePollsEvent(teamId, false,
                            getContext().getString(R.string.error_in_backend_request_server)));
                }
            } catch(IllegalArgumentException e) {
                // Errors from building or running the request that surface as
                // IllegalArgumentException are not retried.
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new UpdatePollsEvent(teamId, false,
                        getContext().getString(R.string.error_in_backend_request)));
            }
        } catch (JSONException e) {
            // Also reached when a success response lacks the "polls" or "deleted" array, before
            // anything is written locally.
            Log.e(TAG, "Unable to finish job.", e);
            EventBus.getDefault().post(new UpdatePollsEvent(teamId, false,
                    getContext().getString(R.string.error_in_backend_request)));
        }
        return result;
    }
}
