/*
 * Logs in with an email and password. The credentials are posted to the backend, and on success
 * the returned auth token and app user id are saved as a new AppUser and stored in
 * ApiRegistrationState and CurrentUserState, and a full app user reload is requested. The extras
 * from getExtras are sent unchanged as the request body, so their key names are the field names
 * the server receives. The failure paths report to Crashlytics with the email attached and post a
 * RequestAuthTokenForCredentialsEvent; only IOExceptions can lead to a retry.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.event.user.RequestAuthTokenForCredentialsEvent;
import de.ms4.deinteam.job.AccessDeniedException;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAuthTokenForCredentialsJob extends Job {

    public static final String TAG = "RequestAuthTokenForUs";
    public static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";

    public static PersistableBundleCompat getExtras(String email, String password) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(KEY_EMAIL, email);
        extras.putString(KEY_PASSWORD, password);
        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        final ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());
	    // This copy, with its fallback, only labels Crashlytics reports; the success event reads
	    // the email from the extras again with a null fallback.
	    String email = params.getExtras().getString(KEY_EMAIL, "default");
        Result result;
        try {
            // The whole extras bundle, password included, becomes the body.
            final HttpClient httpClient = new HttpClient.Builder(getContext()) //
                    .path("/api/appUser/requestAuthTokenForUsernameAndPassword") //
                    .body(params.getExtras()) //
                    .token("API_TOKEN_PLACEHOLDER") //
                    .build();

            final JSONObject responseJSON = httpClient.post();

            // Read once before branching and null when absent, so both the success event and the
            // refusal event may carry null.
            final String message = responseJSON.optString("message", null);
            if (responseJSON.optBoolean("success")) {
                String token = responseJSON.getString("authToken");
                if (token != null) {
                    long appUserId = responseJSON.getLong("appUserId");
                    // The saved AppUser holds only the token and the id; the reload requested
                    // below is what fills in the rest.
                    AppUser appUser = new AppUser();
                    appUser.setAuthToken(token);
                    appUser.setId(appUserId);
                    appUser.save();
                    apiRegistrationState.setToken(token);
                    CurrentUserState currentUserState = CurrentUserState.getInstance(getContext());
                    currentUserState.setAppUserId(appUserId);
                    // The team id is reset to 0L because at this point only the user id is known
                    // from the reply.
                    currentUserState.setTeamId(0L);
                    // Reload the app user for the new token.
                    AppUserHolder appUserHolder = AppUserHolder.getInstance(getContext());
                    appUserHolder.requestAppUser(null, true, null);
                    // Posted only after the token, both state ids and the reload request are in
                    // place.
                    EventBus.getDefault().post(new RequestAuthTokenForCredentialsEvent(true, message, params.getExtras().getString(KEY_EMAIL, null)));
                    result = Result.SUCCESS;
                } else {
                    EventBus.getDefault().post(new RequestAuthTokenForCredentialsEvent(false, getContext().getString(R.string.error_in_backend_request), null));
                    result = Result.FAILURE;
                }
            } else {
	            // A second read used only for the Crashlytics report; the event below still
	            // carries the value read earlier.
	            String errorMessage = responseJSON.optString("message");
	            Crashlytics.setString("user", email);
	            Crashlytics.logException(new Exception(errorMessage));
	            EventBus.getDefault().post(new RequestAuthTokenForCredentialsEvent(false, message, null));
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Crashlytics.setString("user", email);
            Crashlytics.logException(e);
            EventBus.getDefault().post(new RequestAuthTokenForCredentialsEvent(false, getContext().getString(R.string.error_in_backend_request), null));
            Log.e(TAG, "Unable to finish job.", e);
            result = Result.FAILURE;
        } catch (AccessDeniedException e) {
	        Crashlytics.setString("user", email);
	        Crashlytics.logException(e);
            EventBus.getDefault().post(new RequestAuthTokenForCredentialsEvent(false, getContext().getString(R.string.authentification_error), null));
            result = Result.FAILURE;
        } catch (IOException e) {
            Log.e(TAG, "Unable to finish job.", e);
	        Crashlytics.setString("user", email);
	        Crashlytics.logException(e);

            // Counts 0, 1 and 2 reschedule and count 3 fails, which allows four attempts, one
            // fewer than CreateTeamUserJob allows.
            if (getParams().getFailureCount() < 3) {
                result = Result.RESCHEDULE;
            } else {
                result = Result.FAILURE;
            }

            // Only the final failure posts an event; rescheduled attempts report to Crashlytics
            // but not to listeners.
            if (result == Result.FAILURE) {
                EventBus.getDefault().post(new RequestAuthTokenForCredentialsEvent(false, getContext().getString(R.string.error_in_backend_request_server), null));
            }
        }

        return result;
    }

}
