/*
 * Asks the server to make a given team user the app user's current one, then mirrors the server's
 * answer locally. getExtras builds the bundle that onRunJob later posts unchanged. On a success
 * response the id echoed by the server, not the requested one, is set on the loaded app user,
 * saved and announced with a SelectCurrentTeamUserEvent. Failure paths post no event, and network
 * errors defer to getRetryOrFailure from the counting base class.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.job.AbstractCountingJob;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCurrentTeamUserJob extends AbstractCountingJob {

	public static final String TAG = "SelectCurrentTeamUserJo";

	public static PersistableBundleCompat getExtras(long selectedTeamUserId) {
		PersistableBundleCompat bundleCompat = new PersistableBundleCompat();
		// The bundle becomes the POST body as is, so this key is the field the server receives.
		bundleCompat.putLong("teamUserId", selectedTeamUserId);

		return bundleCompat;
	}
	
	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		final ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());
		final PersistableBundleCompat requestBody = params.getExtras();
		Result result;
		try {
			HttpClient httpClient = new HttpClient.Builder(getContext())
					.path("api/appUser/selectCurrentTeamUser")
					.token(apiRegistrationState.getToken())
					.body(requestBody)
					.build();
			final JSONObject response = httpClient.post();
			// optBoolean gives false when "success" is absent or not a boolean, so a missing flag
			// counts as failure rather than throwing.
			final boolean success = response.optBoolean("success");

			if (success) {
				// A missing id throws JSONException and ends the job as a failure even though the
				// server reported success.
				long selectedTeamUserId = response.getLong("selectedTeamUserId");
				// The update happens in the loader callback, so SUCCESS may be returned before it
				// has run.
				setCurrentTeamUser(selectedTeamUserId);
				result = Result.SUCCESS;
			} else {
				result = Result.FAILURE;
			}
		} catch (IOException e) {
			Log.e(TAG, "Unable to finish job.", e);
			result = getRetryOrFailure();
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			result = Result.FAILURE;
		}
		return result;
	}

	private void setCurrentTeamUser(final long selectedTeamUserId) {
		AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
			@Override
			public void run() {
				final AppUser appUser = getResult();

				// A null result means no app user was loaded; then nothing is saved and no event
				// is posted.
				if (appUser != null) {
					appUser.setCurrentTeamUserId(selectedTeamUserId, false);
					AppUserHolder.getInstance(SelectCurrentTeamUserJob.this.getContext()).save(appUser, null, false);
					EventBus.getDefault().post(new SelectCurrentTeamUserEvent(selectedTeamUserId));
				}
			}
		});
	}
}
