/*
 * Replaces a team user's roles on the server and then in the local database. getExtras packs the
 * ids and role names into a bundle, and toJSON turns that bundle into a JSONObject with the names
 * as a JSONArray. onRunJob posts that object and, on success, looks up the TeamUserForTeam row by
 * the id the server returns. It revokes that row's roles and attaches the roles parsed from the
 * response. Every outcome except a network error posts an UpdateTeamUserRolesEvent, and network
 * errors are rescheduled with no failure limit.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Role;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.event.user.UpdateTeamUserRolesEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTeamUserRolesJob extends Job{

	public static final String TAG = "UpdateTeamUserRolesJob";
	
	@NonNull
	public static PersistableBundleCompat getExtras(long teamUserId, long teamId, @NonNull List<String> roleNames){
		PersistableBundleCompat persistableBundle = new PersistableBundleCompat();
		persistableBundle.putLong("teamUserId", teamUserId);
		persistableBundle.putLong("teamId", teamId);
		// Sizing the array from roleNames lets toArray fill it directly; an empty list yields an
		// empty "roles" array.
		persistableBundle.putStringArray("roles", roleNames.toArray(new String[roleNames.size()])); 
		return persistableBundle;
	}
	
	private JSONObject toJSON(PersistableBundleCompat requestBody) throws JSONException{
		JSONObject jsonObject = new JSONObject(); 
		jsonObject.put("teamUserId", requestBody.get("teamUserId"));
		jsonObject.put("teamId", requestBody.get("teamId"));
		// Works on bundles built by getExtras, whose "roles" entry is a String[].
		jsonObject.put("roles", new JSONArray(Arrays.asList((String[])requestBody.get("roles"))));
		
		return jsonObject;
	}
	
	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		final PersistableBundleCompat requestBody = params.getExtras();
		Result result;
		try{
			// toJSON runs inside the outer try, so a JSONException from it is reported like a bad
			// response.
			final JSONObject body = toJSON(requestBody);
			HttpClient httpClient = new HttpClient.Builder(getContext())
				.body(body)
				.path("api/teamUser/updateTeamUserRole")
				.token(ApiRegistrationState.getInstance(getContext()))
				.build();
			try{
				final JSONObject responseJSON = httpClient.post();
				// Unlike optBoolean, getBoolean throws when "success" is missing or not a boolean.
				final boolean success = responseJSON.getBoolean("success");
				if(success){
					final Long teamUserId = readTeamUserId(responseJSON);
					// For a non-null response a missing "teamUserId" throws rather than giving
					// null, so this branch covers only a null response.
					if(teamUserId == null){
						EventBus.getDefault().post(new UpdateTeamUserRolesEvent(-1, false,getContext().getString(R.string.error_in_backend_request)));
						result = Result.FAILURE;
					} else {
						// The lookup uses the id from the response, not the one in the request
						// bundle.
						final TeamUserForTeam teamUserForTeam = new Select().from(TeamUserForTeam.class).where(TeamUserForTeam_Table.id.eq(teamUserId)).querySingle();
						 // If no local row matches, the server change stands but the job still
						 // reports failure.
						 if(teamUserForTeam != null && saveRoles(responseJSON, teamUserForTeam)){
							EventBus.getDefault().post(new UpdateTeamUserRolesEvent(teamUserId, true));
							result = Result.SUCCESS;
						} else {
							EventBus.getDefault().post(new UpdateTeamUserRolesEvent(teamUserId, false, getContext().getString(R.string.error_in_backend_request)));
							result = Result.FAILURE;
						}
					}
				} else {
					// Server rejections report the requested id from the bundle, or -1 if it is
					// absent, together with the server's "message".
					EventBus.getDefault().post(new UpdateTeamUserRolesEvent(requestBody.getLong("teamUserId", -1L), false, responseJSON.getString("message")));
					result = Result.FAILURE;
				}
			} catch(IOException e){
				Log.e(TAG, "Unable to finish job.", e);
				// Every IOException reschedules, whatever getFailureCount says.
				result = Result.RESCHEDULE;
			}
		} catch(JSONException e){
			Log.e(TAG, "Unable to finish job.", e);
			EventBus.getDefault().post(new UpdateTeamUserRolesEvent(requestBody.getLong("teamUserId", -1L), false, getContext().getString(R.string.error_in_backend_request)));
			result = Result.FAILURE;
		}
		return result;
	}
	
	@Nullable
	private Long readTeamUserId(@Nullable JSONObject responseJSON) throws JSONException{
		return responseJSON == null ? null : responseJSON.getLong("teamUserId");
	}
	
	private boolean saveRoles(@Nullable JSONObject responseJSON, @NonNull TeamUserForTeam teamUserForTeam) throws JSONException{
		boolean saved = false;
		if(responseJSON != null){
			// Revocation runs before parsing, so if getRolesFromJSON throws, setRoles is not
			// reached.
			Role.revokeRoles(teamUserForTeam);
			List<Role> roles = Role.getRolesFromJSON(responseJSON.getJSONArray("roles"), teamUserForTeam);
			teamUserForTeam.setRoles(roles);
			saved = true;
		}
		return saved;
	}
}
