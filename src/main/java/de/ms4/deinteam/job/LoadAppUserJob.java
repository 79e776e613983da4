/*
 * Loads the signed-in app user's data from the backend in a background job, stores it locally and
 * broadcasts the outcome on the EventBus. It needs the stored API token. With a token, it requests
 * the user data, reads the user id, hands the JSON to AppUser, records the id in CurrentUserState
 * and posts a successful LoadAppUserEvent. The success event, the missing-token path, a
 * backend-reported failure, JSON errors and a final network failure each post an unsuccessful
 * LoadAppUserEvent carrying either the server's message or a localized error text.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evernote.android.job.Job;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAppUserJob extends Job {

  public static final String TAG = "load_app_user_job_tag";

  /**
   * Yields the id only when the response's "success" flag is true and null otherwise; a missing
   * key raises JSONException instead.
   */
  @Nullable
  private static Long readAppUserId(JSONObject responseJSON) throws JSONException {
    Long appUserId = null;
    if (((Boolean) responseJSON.get("success"))) {
      JSONObject appUserJSONObject = responseJSON.getJSONObject("appUser");
      appUserId = appUserJSONObject.getLong("appUserId");
    }
    return appUserId;
  }

  @NonNull @Override protected Result onRunJob(Params params) {
    Result result;
    try {
      ApiRegistrationState authToken = ApiRegistrationState.getInstance(getContext());
      String token = authToken.getToken();
      // Without a token no request is made and the job fails at once without retry.
      if (token != null) {
        HttpClient httpClient =
            new HttpClient.Builder(getContext()).path("api/appUser/loadAppUserData")
                .token(token)
                .build();
        try {
          JSONObject responseJSON = httpClient.get();

          Long appUserID = readAppUserId(responseJSON);

          // A null id means the backend reported failure, so its own "message" text is forwarded
          // to listeners.
          if (appUserID == null) {
            EventBus.getDefault()
                .post(
                    new LoadAppUserEvent(null, LoadAppUserEvent.Source.NETWORK, false,
                        responseJSON.getString("message")));
            result = Result.FAILURE;
          } else {
            JSONObject appUserJSONObject = responseJSON.getJSONObject("appUser");
            // The id is made current only after AppUser has processed the JSON, and the success
            // event is posted last.
            AppUser.fromJSON(appUserJSONObject, authToken, appUserID);
            AppUser.clean(appUserJSONObject);
            CurrentUserState.getInstance(getContext()).setAppUserId(appUserID);

            EventBus.getDefault()
                .post(
                    new LoadAppUserEvent(appUserID, LoadAppUserEvent.Source.NETWORK, true, null));

            result = Result.SUCCESS;
          }
        } catch (IOException e) {
          Log.e(TAG, "Unable to finish job.", e);
          // Retries while fewer than 3 failures are recorded. Counts 0, 1 and 2 reschedule, while
          // count 3 returns FAILURE. Only that final failure posts an event, with id -1L.
          if (getParams().getFailureCount() < 3) {
            result = Result.RESCHEDULE;
          } else {
            result = Result.FAILURE;
          }
          if (result == Result.FAILURE) {
            EventBus.getDefault()
                .post(new LoadAppUserEvent(-1L, LoadAppUserEvent.Source.NETWORK, false,
                    getContext().getString(R.string.error_in_backend_request_server)));
          }
        }
      } else {
        EventBus.getDefault()
            .post(new LoadAppUserEvent(null, LoadAppUserEvent.Source.NETWORK, false,
                getContext().getString(R.string.error_in_backend_request)));
        Log.e(TAG, "No token!");
        result = Result.FAILURE;
      }
    } catch (JSONException e) {
      EventBus.getDefault()
          .post(new LoadAppUserEvent(null, LoadAppUserEvent.Source.NETWORK, false,
              getContext().getString(R.string.error_in_backend_request)));
      Log.e(TAG, "Unable to finish job.", e);
      result = Result.FAILURE;
    }
    return result;
  }
}
