/*
 * Registers the device as a new app user with the backend, but only while no API token is stored.
 * The job extras become the JSON request body. A successful reply stores the returned token and
 * app user id, then starts GCM registration. Results reach listeners as ApiKeyEvent posts on the
 * default EventBus: an already stored token is re-posted, and failures post an error message.
 */
package de.ms4.deinteam.job;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.ApiKeyEvent;
import de.ms4.deinteam.gcm.GCMRegistrationIntentService;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRegistrationJob extends Job {

    public static final String TAG = "api_registration_job_t";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        final ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());
        Result result;

        if (!apiRegistrationState.hasToken()) {
            try {
                // Turning the extras into the JSON body can throw JSONException here. The outer
                // catch treats that as a permanent failure, because a rerun would convert the same
                // extras.
                HttpClient httpClient = new HttpClient.Builder(getContext())
                        .path("api/appUser/createNewAppUser")
                        .token("REGISTRATION_TOKEN_PLACEHOLDER")
                        .body(params.getExtras())
                        .build();

                try {
                    JSONObject response = httpClient.post();

                    // A false success flag falls through to the error event and FAILURE without
                    // retry. A missing key makes the getters throw JSONException, which the inner
                    // catch retries instead.
                    if (response.getBoolean("success")) {
                        String token = response.getString("authToken");
                        if (token != null) {
                            apiRegistrationState.setToken(token);

                            CurrentUserState currentUserState = CurrentUserState.getInstance(getContext());
                            currentUserState.setAppUserId(response.getLong("appUserId"));

                            // GCM registration is started only after both the token and the user
                            // id are stored.
                            Intent startGCMRegistration = new Intent(getContext(), GCMRegistrationIntentService.class);
                            getContext().startService(startGCMRegistration);

                            return Result.SUCCESS;
                        }
                    }

                    EventBus.getDefault().post(new ApiKeyEvent(false, null, getContext().getString(R.string.error_in_backend_request)));
                    result = Result.FAILURE;

                } catch (IOException | JSONException e) {
                    Log.e(TAG, "Unable to finish job.", e);
                    // Network errors and unparsable or incomplete replies are retried while the
                    // failure count is 0, 1 or 2. On the fourth failed run the job fails, and only
                    // then is the server error message posted.
                    result = getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
                    if (result == Result.FAILURE) {
                        EventBus.getDefault().post(new ApiKeyEvent(false, null, getContext().getString(R.string.error_in_backend_request_server)));
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new ApiKeyEvent(false, null, getContext().getString(R.string.error_in_backend_request)));
                result = Result.FAILURE;
            }
        } else {
            // The stored token is posted through the token-only ApiKeyEvent constructor, without
            // any backend request.
            EventBus.getDefault().post(new ApiKeyEvent(apiRegistrationState.getToken()));
            result = Result.SUCCESS;
        }
        return result;
    }

}
