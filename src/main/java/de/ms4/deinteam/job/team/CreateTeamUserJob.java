/*
 * Asks the backend to create a team user from a share id, then stores the app user it returns and
 * points the current-user state at that user. getBundle nests the share id inside a "query"
 * sub-bundle, which onRunJob hands to the client as query parameters. On success the app user is
 * parsed, cleaned and saved, and CurrentUserState gets the new app user id and its current team
 * id. After that a CreateTeamUserEvent with the team user id is posted. Network errors are retried
 * a bounded number of times; every other error fails at once.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.event.user.CreateTeamUserEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTeamUserJob extends Job {
    public static final String TAG = "CreateTeamUserJob";
    public static final String KEY_SHARE_ID = "shareID";

    public static PersistableBundleCompat getBundle(String shareId) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        final PersistableBundleCompat paramsQuery = new PersistableBundleCompat();
        paramsQuery.putString(KEY_SHARE_ID, shareId);
        // The share id sits one level down, under "query", because onRunJob reads that sub-bundle
        // and passes it whole to queryParameters.
        bundle.putPersistableBundleCompat("query", paramsQuery);
        return bundle;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {

        final ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());

        Result result;
        try {
            final HttpClient httpClient = new HttpClient.Builder(getContext()) //
                    .path("api/team/createTeamUser") //
                    .token(apiRegistrationState.getToken()) //
                    .body(params.getExtras().getPersistableBundleCompat("body")) //
                    .queryParameters(params.getExtras().getPersistableBundleCompat("query")) //
                    .build();

            final JSONObject responseJSON = httpClient.post();
            // optBoolean returns false when "success" is missing, so such a reply takes the
            // failure branch instead of throwing.
            if (responseJSON.optBoolean("success")) {
                final JSONObject jsonAppUser = responseJSON.getJSONObject("appUser");
                // The id is read before parsing because AppUser.fromJSON takes it as a separate
                // argument.
                final long appUserId = jsonAppUser.getLong("appUserId");
                final AppUser appUser = AppUser.fromJSON(jsonAppUser, apiRegistrationState, appUserId);
                AppUser.clean(jsonAppUser);
                appUser.save();

                long teamUserId = responseJSON.getLong("teamUserId");
                CurrentUserState currentUserState = CurrentUserState.getInstance(getContext());
                currentUserState.setAppUserId(appUserId);
                // The team id comes from the user just built from the reply, so it reflects what
                // the server returned.
                currentUserState.setTeamId(appUser.getCurrentTeam().getId());

                // Posted after both state setters have run, so listeners already see the new app
                // user and team ids.
                EventBus.getDefault().post(new CreateTeamUserEvent(teamUserId, true));
                result = Result.SUCCESS;
            } else {
                // If the reply has no "message", getString throws JSONException, and the catch
                // below posts the generic backend error with FAILURE.
                EventBus.getDefault().post(new CreateTeamUserEvent(false, responseJSON.getString("message")));
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new CreateTeamUserEvent(false, getContext().getString(R.string.error_in_backend_request)));
            Log.e(TAG, "Unable to finish job.", e);
            result = Result.FAILURE;
        } catch (IOException e) {
            Log.e(TAG, "Unable to finish job.", e);
            // With counts 0 to 3 the job reschedules, and when the count reaches 4 the IOException
            // ends it with FAILURE.
            if (getParams().getFailureCount() > 3) {
                result = Result.FAILURE;
            } else {
                result = Result.RESCHEDULE;
            }

            // Only the final failure posts an event, so retries stay silent and listeners get one
            // failure event per job.
            if (result == Result.FAILURE) {
                EventBus.getDefault().post(new CreateTeamUserEvent(false, getContext().getString(R.string.error_in_backend_request_server)));
            }
        }

        return result;
    }

}
