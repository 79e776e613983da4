/*
 * Sends the job's extras as a POST to the team-creation endpoint. On a success response it stores
 * the returned team, makes its id the current team and asks for the app user to be reloaded. Each
 * finished path posts a SaveTeamEvent on the default EventBus, and failures carry -1 as the team
 * id plus a message. Network errors are rescheduled until three runs have failed, while a JSON
 * error ends the job at once.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.event.team.SaveTeamEvent;
import de.ms4.deinteam.job.AbstractCountingJob;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveTeamJob extends AbstractCountingJob {

	public static final String TAG = "save_team_job_tag";
	
	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		Result result;
		try{
			// The extras are forwarded unchanged as the request body, so whoever schedules the job
			// must put the server's fields in them.
			PersistableBundleCompat requestBody = params.getExtras();
			HttpClient httpClient = new HttpClient.Builder(getContext())
				.body(requestBody)
				.path("api/team/createNewTeam")
				.token(ApiRegistrationState.getInstance(getContext()))
				.build();
			
			try{
				JSONObject responseJSON = httpClient.post();
				// readTeamId yields null whenever "success" is not true, so a rejected request is
				// reported through this null check with the generic backend error.
				Long teamID = readTeamId(responseJSON);
				if(teamID == null){
					EventBus.getDefault().post(new SaveTeamEvent(-1L, false,getContext().getString(R.string.error_in_backend_request)));
					result = Result.FAILURE;
				} else {
					// The team and current-team id are written before the user reload is
					// requested.
					saveTeam(teamID, responseJSON);
					AppUserHolder.getInstance(getContext()).requestAppUser(null, null);
					if(responseJSON.getBoolean("success")){
						EventBus.getDefault().post(new SaveTeamEvent(teamID, true, null));
						result = Result.SUCCESS;
					} else {
						EventBus.getDefault().post(new SaveTeamEvent(-1L, false, responseJSON.getString("message")));
						result = Result.FAILURE;
					}
				}
			} catch (IOException e){
				Log.e(TAG, "Unable to finish job.", e);
				// getFailureCount counts earlier failed runs: with 0, 1 or 2 the job is
				// rescheduled, and on the fourth run (count 3) it fails and only then is the user
				// told.
				result = getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
				if(result == Result.FAILURE){
					EventBus.getDefault().post(new SaveTeamEvent(-1L, false,getContext().getString(R.string.error_in_backend_request_server)));
				}
			}
		} catch (JSONException e){
			// Reached when "success", "teamId" or "message" is missing or saving the team throws;
			// such a response is never retried.
			Log.e(TAG, "Unable to finish job.", e);
			EventBus.getDefault().post(new SaveTeamEvent(-1L, false,getContext().getString(R.string.error_in_backend_request)));
			result = Result.FAILURE;
		}
		return result;
	}

	private void saveTeam(Long teamID, JSONObject responseBody) throws JSONException {
		// The returned value is not used; only teamID is kept as the current team.
		Team.fromJSON(responseBody);
		
		CurrentUserState.getInstance(getContext()).setTeamId(teamID);
	}
	
	private Long readTeamId(JSONObject response) throws JSONException{
		Long teamId = null;
		// A missing "success" key throws JSONException, and the value must be a JSON boolean for
		// the cast.
		if((Boolean) response.get("success")){
			teamId = response.getLong("teamId");
		}
		return teamId;
	}
}
