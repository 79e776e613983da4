/*
 * Sends changed profile fields of the app user to the backend with the registration token, and
 * reports success or the server's message as an UpdateAppUserEvent. getExtras builds the request
 * body that onRunJob posts unchanged. The AppUser overload reads each field from an existing user
 * and delegates to the field-based overload.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.event.user.UpdateAppUserEvent;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppUserJob extends AbstractCountingJob
{
	public static final String TAG = "UpdateAppUserJob";

	/**
	 * Each null argument is left out of the bundle rather than stored, so only supplied fields
	 * reach the request body; for example, passing only phone and email yields a bundle with
	 * exactly those two keys.
	 */
	public static PersistableBundleCompat getExtras(String firstName, String lastName, Long birthday, String phone, String email, String password)
	{
		PersistableBundleCompat persistableBundleCompat = new PersistableBundleCompat();

		if (firstName != null) { persistableBundleCompat.putString("firstName", firstName); }
		if (lastName != null) { persistableBundleCompat.putString("lastName", lastName); }
		if (birthday != null) { persistableBundleCompat.putLong("birthday", birthday); }
		if (phone != null) { persistableBundleCompat.putString("phone", phone); }
		if (email != null) { persistableBundleCompat.putString("email", email); }
		if (password != null) { persistableBundleCompat.putString("password", password); }

		return persistableBundleCompat;
	}

	public static PersistableBundleCompat getExtras(AppUser appUser, String password)
	{
		// The birthday is turned into a Long via getTime(); it stays null when the user has none,
		// and is then omitted.
		return getExtras(
			appUser.getFirstName(),
			appUser.getLastName(),
			appUser.getBirthday() == null ? null : appUser.getBirthday().getTime(),
			appUser.getPhone(),
			appUser.getEmail(),
			password
		);
	}

	@NonNull
	@Override
	protected Result onRunJob(final Job.Params params)
	{
		final ApiRegistrationState apiRegistrationState =
			ApiRegistrationState.getInstance(getContext());

		Result result;

		try
		{
			HttpClient httpClient = new HttpClient.Builder(getContext())
				.path("api/appUser/updateAppUserData")
				.token(apiRegistrationState.getToken())
				.body(params.getExtras())
				.build();

			JSONObject response = httpClient.post();

			// getBoolean throws when "success" is missing, which ends in the JSONException branch
			// with the generic error text instead of the server message.
			if (response.getBoolean("success"))
			{
				EventBus.getDefault().post(new UpdateAppUserEvent(true, null));

				result = Result.SUCCESS;
			}
			else
			{
				EventBus.getDefault().post(new UpdateAppUserEvent(false, response.getString("message")));

				result = Result.FAILURE;
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Unable to finish job.", e);
			EventBus.getDefault().post(new UpdateAppUserEvent(false, getContext().getString(R.string.error_in_backend_request)));
			result = Result.FAILURE;
		}
		catch (IOException e)
		{
			Log.e(TAG, "Unable to finish job.", e);
			// Rescheduled runs stay silent; the server-error event goes out only when the retry
			// decision gives FAILURE.
			result = getRetryOrFailure();
			if (result == Result.FAILURE)
			{
				EventBus.getDefault().post(new UpdateAppUserEvent(false, getContext().getString(R.string.error_in_backend_request_server)));
			}
		}

		return result;
	}

}
