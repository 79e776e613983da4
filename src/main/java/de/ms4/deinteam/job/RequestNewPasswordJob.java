/*
 * Asks the backend to send a new password for the email stored in the job extras, and reports the
 * result as a NewPasswordRequestedEvent. getParams builds the extras under the key "email", and
 * onRunJob posts those extras directly as the request body.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.NewPasswordRequestedEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestNewPasswordJob extends AbstractCountingJob
{
	public static final String TAG = "req_new_password";

	public static PersistableBundleCompat getParams(String email)
	{
		PersistableBundleCompat persistableBundleCompat = new PersistableBundleCompat();

		persistableBundleCompat.putString("email", email);

		return persistableBundleCompat;
	}

	@NonNull
	@Override
	protected Result onRunJob(Params params)
	{
		Result result;

		try
		{
			// Only this builder step lies outside the inner try, so the outer JSONException catch
			// covers errors raised while building the client, such as converting the extras into
			// the body.
			HttpClient httpClient = new HttpClient.Builder(getContext())
				.path("api/appUser/sendNewPassword")
				.token("YOUR_API_TOKEN")
				.body(params.getExtras())
				.build();

			try
			{
				JSONObject response = httpClient.post();

				// A response without "success" or "message" throws JSONException and lands in the
				// inner catch. A false value ends the job as FAILURE rather than a retry, and the
				// server's message is passed on.
				final boolean success = response.getBoolean("success");

				EventBus.getDefault().post(new NewPasswordRequestedEvent(success, response.getString("message")));

				result = success ? Result.SUCCESS : Result.FAILURE;
			}
			catch (IOException e)
			{
				Log.e(TAG, "Unable to finish job.", e);

				// An I/O error posts an event only when the retry decision yields FAILURE.
				result = getRetryOrFailure();
				if (result == Result.FAILURE)
				{
					EventBus.getDefault().post(new NewPasswordRequestedEvent(false, getContext().getString(R.string.error_in_backend_request)));
				}
			}
			catch (JSONException exception)
			{

				EventBus.getDefault().post(new NewPasswordRequestedEvent(false, getContext().getString(R.string.error_in_backend_request)));
				Log.e(TAG, "Unable to finish job.", exception);
				result = Result.FAILURE;
			}

		}
		catch (JSONException e)
		{

			EventBus.getDefault().post(new NewPasswordRequestedEvent(false, getContext().getString(R.string.error_in_backend_request)));
			Log.e(TAG, "Unable to finish job.", e);
			result = Result.FAILURE;
		}


		return result;
	}

}
