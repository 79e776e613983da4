/*
 * Deletes the current app user on the backend using the stored API token, then clears local state.
 * On success the registration state is erased and the local TeamUser and AppUser tables are
 * emptied. A DeleteAppUserEvent reports the outcome, with an error message on failure. Every path
 * here ends in SUCCESS or FAILURE, never a reschedule.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.raizlabs.android.dbflow.sql.language.Delete;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.event.DeleteAppUserEvent;
import de.ms4.deinteam.state.ApiRegistrationState;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeleteAppUserJob extends Job {

    public static final String TAG = "DeleteAppUserJob";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());
        Result result;

        try {
            HttpClient httpClient = new HttpClient.Builder(getContext())
                    .path("api/appUser/deleteAppUser")
                    .token(apiRegistrationState.getToken())
                    .build();

            JSONObject response = httpClient.post();

            // optBoolean treats a missing success key as false, so such a reply takes the failure
            // branch.
            if (response.optBoolean("success")) {
                apiRegistrationState.erase();
                try {
                    new Delete().from(TeamUser.class).execute();
                    new Delete().from(AppUser.class).execute();
                } catch (Exception e) {
                    // A failed local delete is only logged; the job still reports success because
                    // the backend already confirmed the deletion.
                    Log.w(TAG, e);
                }
                EventBus.getDefault().post(new DeleteAppUserEvent(true));
                result = Result.SUCCESS;
            } else {
                // If the reply lacks a message, getString throws, and the outer catch posts the
                // generic error text instead.
                EventBus.getDefault().post(new DeleteAppUserEvent(false, response.getString("message")));
                result = Result.FAILURE;
            }
        } catch (Exception e) {
            EventBus.getDefault().post(new DeleteAppUserEvent(false, getContext().getString(R.string.error_in_backend_request)));
            Log.e(TAG, "Unable to finish job.", e);
            result = Result.FAILURE;
        }
        return result;
    }

}
