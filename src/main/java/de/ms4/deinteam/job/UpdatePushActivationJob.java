/*
 * Sends the five push notification switches to the backend. Once the server confirms, it copies
 * the same switches into the locally stored app user and posts an UpdatePushActivationEvent
 * carrying the extras. Unlike the other jobs here, it extends Job directly and counts retries
 * itself from the failure count in the job params. getExtras writes the keys that onRunJob both
 * sends and reads back, so the key names must match in both places.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.event.UpdatePushActivationEvent;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UpdatePushActivationJob extends Job
{
	public static final String TAG = "UpdatePushActivation";

	/**
	 * All five flags are always written, so the body sends explicit false values rather than
	 * omitting switched-off ones.
	 */
	public static PersistableBundleCompat getExtras
	(
		boolean newsPush,
		boolean calenderPush,
		boolean cashPush,
		boolean teamPush,
		boolean betGamePush
	)
	{
		PersistableBundleCompat body = new PersistableBundleCompat();

		body.putBoolean("newsPush", newsPush);
		body.putBoolean("calenderPush", calenderPush);
		body.putBoolean("cashPush", cashPush);
		body.putBoolean("teamPush", teamPush);
		body.putBoolean("betGamePush", betGamePush);

		return body;
	}

	@Override
	@NonNull
	protected Result onRunJob(Params params)
	{
		final ApiRegistrationState apiRegistrationState
			= ApiRegistrationState.getInstance(getContext());

		Result result;

		PersistableBundleCompat extras = params.getExtras();

		try
		{
			HttpClient httpClient = new HttpClient.Builder(getContext())
				.path("api/appUser/updatePushActivation")
				.token(apiRegistrationState.getToken())
				.body(extras)
				.build();

			JSONObject response = httpClient.post();

			// optBoolean yields false for a missing or non-boolean "success", so such a response
			// is reported as a backend error instead of throwing.
			if (response.optBoolean("success"))
			{
				// The local user is updated only after the server has accepted the change; with no
				// user in the database the save is skipped, but success is still posted.
				AppUser appUser = AppUserHolder.getInstance(getContext()).getAppUserFromDb();

				if (appUser != null)
				{
					appUser.setNewsPushEnabled(extras.getBoolean("newsPush", false));
					appUser.setCalendarPushEnabled(extras.getBoolean("calenderPush", false));
					appUser.setCashPushEnabled(extras.getBoolean("cashPush", false));
					appUser.setTeamPushEnabled(extras.getBoolean("teamPush", false));
					appUser.setGamePushEnabled(extras.getBoolean("betGamePush", false));

					appUser.save(false);
				}

				EventBus.getDefault().post(new UpdatePushActivationEvent(true, null, extras));

				result = Result.SUCCESS;
			}
			else
			{
				EventBus.getDefault().post(new UpdatePushActivationEvent(false, getContext().getString(R.string.error_in_backend_request), extras));

				result = Result.FAILURE;
			}
		}
		catch (IOException e)
		{
			// Failure counts 0, 1 and 2 reschedule the job; at 3 it fails, posts the server-error
			// event and logs, so earlier I/O errors are not logged.
			result = getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;

			if (result == Result.FAILURE)
			{
				EventBus.getDefault().post(new UpdatePushActivationEvent(false, getContext().getString(R.string.error_in_backend_request_server), extras));
				Log.e(TAG, "Unable to finish job.", e);
			}
		}
		catch (Exception e)
		{
			// Everything else, including JSON and runtime errors, counts as a permanent failure
			// without retry.
			EventBus.getDefault().post(new UpdatePushActivationEvent(false, getContext().getString(R.string.error_in_backend_request), extras));
			Log.e(TAG, "Unable to finish job.", e);
			result = Result.FAILURE;
		}

		return result;
	}
}
