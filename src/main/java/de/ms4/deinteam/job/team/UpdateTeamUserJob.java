/*
 * Pushes a team user's edited profile to the server. getExtras flattens a TeamUser into a bundle
 * under the PARAM_ keys, and onRunJob posts that bundle as the body. The outcome goes out as an
 * UpdateTeamUserEvent carrying the team user id read back from the bundle. Success is judged from
 * HttpClient.isSuccess after the post, not from a field in the JSON. A failed request reports the
 * server's "message", a bad response reports the generic backend error, and network errors are
 * retried before the job gives up.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserStatus;
import de.ms4.deinteam.event.user.UpdateTeamUserEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTeamUserJob extends Job{

	public static final String TAG = "UpdateTeamUserJob";
	/**
	 * These keys are also the field names in the request body, since the bundle is sent unchanged.
	 */
	public static final String PARAM_TEAM_USER_ID = "teamUserId";
	public static final String PARAM_TEAM_ID = "teamId";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_NUMBER = "number";
	public static final String PARAM_POSITION = "position";
	public static final String PARAM_SHOE_BRAND = "shoeBrand";
	public static final String PARAM_SHOE_MODEL = "shoeModel";
	public static final String PARAM_SHOE_SIZE = "shoeSize";
	public static final String PARAM_JERSEY_SIZE = "jerseySize";
	public static final String PARAM_TROUSERS_SIZE = "trousersSize";
	public static final String PARAM_STATUS = "state";
	public static final String PARAM_STATUS_START = "stateStartDate"; 
	public static final String PARAM_STATUS_END = "stateEndDate"; 
	
    public static PersistableBundleCompat getExtras(TeamUser user){
		
    	PersistableBundleCompat persistableBundle = new PersistableBundleCompat();
    	persistableBundle.putLong(PARAM_TEAM_USER_ID, user.getId());
    	// The user must belong to a team, as getTeam().getId() is called without a null check.
    	persistableBundle.putLong(PARAM_TEAM_ID, user.getTeam().getId());
    	persistableBundle.putString(PARAM_POSITION, user.getPosition());
    	persistableBundle.putString(PARAM_NUMBER, user.getNumber());
    	persistableBundle.putString(PARAM_NAME, user.getName());
    	persistableBundle.putString(PARAM_SHOE_BRAND, user.getShoeBrand());
    	// The shoe model key is filled from getShoes.
    	persistableBundle.putString(PARAM_SHOE_MODEL, user.getShoes());
    	// Shoe size is the only double; apart from the ids and dates, the other values are
    	// strings.
    	persistableBundle.putDouble(PARAM_SHOE_SIZE, user.getShoeSize());
    	persistableBundle.putString(PARAM_JERSEY_SIZE, user.getJerseySize());
    	persistableBundle.putString(PARAM_TROUSERS_SIZE, user.getTrousersSize());
        TeamUserStatus status = user.getStatus();
        // With no status the state and date keys are left out entirely.
        if (status != null) {
            persistableBundle.putString(PARAM_STATUS, status.id);
            // For statuses flagged hasStartEndDate both dates must be set, because getTime is
            // called on them; they are sent as epoch milliseconds.
            if (status.hasStartEndDate) {
                persistableBundle.putLong(PARAM_STATUS_START, user.getStatusStartDate().getTime());
                persistableBundle.putLong(PARAM_STATUS_END, user.getStatusEndDate().getTime());
            }
        }

    	return persistableBundle;
    }
    
	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		final ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());
		final PersistableBundleCompat requestBody = params.getExtras();
        // Falls back to -1 when the bundle lacks the id, and the events then carry -1.
        final long teamUserId = requestBody.getLong(PARAM_TEAM_USER_ID, -1L);
		Result result;
		try{
			HttpClient httpClient = new HttpClient.Builder(getContext())
				.path("api/teamUser/updateTeamUserData")
				.token(apiRegistrationState.getToken())
				.body(requestBody).build();

			final JSONObject responseJSON = httpClient.post();

			if(httpClient.isSuccess()){
				EventBus.getDefault().post(new UpdateTeamUserEvent(teamUserId, true, null));
				result = Result.SUCCESS;
			} else {
				// getString throws when a failed response has no "message"; that lands in the
				// JSONException handler, which posts the generic error instead.
				EventBus.getDefault().post(new UpdateTeamUserEvent(teamUserId, false, responseJSON.getString("message")));
				result = Result.FAILURE;
			}
		} catch(JSONException e){
			EventBus.getDefault().post(new UpdateTeamUserEvent(teamUserId, false,getContext().getString(R.string.error_in_backend_request)));
			Log.e(TAG, "Unable to finish job.", e);
			result = Result.FAILURE;
		} catch (IOException e){
			Log.e(TAG, "Unable to finish job.", e);
			// With a failure count of 0 to 3 the job is rescheduled; on the fifth run (count 4) an
			// IOException ends it and the user is notified.
			result = getParams().getFailureCount() > 3 ? Result.FAILURE : Result.RESCHEDULE;
			if(result == Result.FAILURE){
				EventBus.getDefault().post(new UpdateTeamUserEvent(teamUserId, false,getContext().getString(R.string.error_in_backend_request_server)));
			}
		}
		return result;
	}
}
