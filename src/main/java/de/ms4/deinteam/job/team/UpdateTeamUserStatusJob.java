/*
 * Sends a team user's new status, with an optional date range, to the server. createExtras builds
 * the body bundle, and onRunJob posts it unchanged, accepts an empty response and judges success
 * from HttpClient.isSuccess. A success posts an UpdateTeamUserStatusEvent, while an unsuccessful
 * response ends the job with no event. Network errors retry until three runs have failed, and
 * argument or JSON errors fail at once with the generic backend message.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUserStatus;
import de.ms4.deinteam.event.user.UpdateTeamUserStatusEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class UpdateTeamUserStatusJob extends Job {

	public static final String TAG = "UpdateTeamUserStatusJob";
	private static final String PARAM_TEAM_ID = "teamId";
	private static final String PARAM_TEAM_USER_ID = "teamUserId";
	private static final String PARAM_STATUS = "state";
	private static final String PARAM_START_DATE = "stateStartDate";
	private static final String PARAM_END_DATE = "stateEndDate";

	public static PersistableBundleCompat createExtras(long teamId, long teamUserId, TeamUserStatus status, Date startDate, Date endDate) {
		final PersistableBundleCompat bundle = new PersistableBundleCompat();
		bundle.putLong(PARAM_TEAM_ID, teamId);
		bundle.putLong(PARAM_TEAM_USER_ID, teamUserId);
		// status must not be null, since its id is read here.
		bundle.putString(PARAM_STATUS, status.id);
		// Dates are sent only when both are given and the status has hasStartEndDate. For example,
		// a start date without an end date sends neither key.
		if (startDate != null && endDate != null && status.hasStartEndDate) {
			bundle.putLong(PARAM_START_DATE, startDate.getTime());
			bundle.putLong(PARAM_END_DATE, endDate.getTime());
		}
		return bundle;
	}
	
	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		// Falls back to -1 when the bundle has no team user id, and the events then carry -1.
		final long userId = params.getExtras().getLong(PARAM_TEAM_USER_ID, -1);
		Result result;
		try{
			final HttpClient httpClient = new HttpClient.Builder(getContext())
				.token(ApiRegistrationState.getInstance(getContext()))
				.path("api/teamUser/updateTeamUserState")
				.body(params.getExtras())
				.allowsEmptyResponse()
				.build();

			try{
				// With an empty response allowed, the returned JSON is ignored and only isSuccess
				// decides the result.
				httpClient.post();
				if(httpClient.isSuccess()){
					EventBus.getDefault().post(new UpdateTeamUserStatusEvent(true, null, userId));
					result = Result.SUCCESS;
				} else {
					// No event is posted for a rejected request.
					result = Result.FAILURE;
				}
			} catch(IOException e){
				Log.e(TAG, "Unable to finish job.", e);
				// Counts 0, 1 and 2 reschedule; on the fourth run (count 3) an IOException fails
				// the job and posts the server error.
				result = getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
				if(result == Result.FAILURE){
					EventBus.getDefault().post(new UpdateTeamUserStatusEvent(false,getContext().getString(R.string.error_in_backend_request_server), userId));
				}
			}
			catch (IllegalArgumentException e)
			{
				// An IllegalArgumentException from the post is treated as a permanent failure
				// rather than retried.
				Log.e(TAG, "Unable to finish job.", e);
				EventBus.getDefault().post(new UpdateTeamUserStatusEvent(false,getContext().getString(R.string.error_in_backend_request), userId));
				result = Result.FAILURE;
			}
		} catch(JSONException e){
			// A JSONException here comes from building or sending the request and is never
			// retried.
			Log.e(TAG, "Unable to finish job.", e);
			EventBus.getDefault().post(new UpdateTeamUserStatusEvent(false,getContext().getString(R.string.error_in_backend_request), userId));
			result = Result.FAILURE;
		}
		
		return result;
	}
}
