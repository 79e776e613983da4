/*
 * Background job that sends a user's contest entry to the backend and reports the outcome on the
 * default EventBus as an EnterContestEvent. Callers build the job's extras with getExtras, and
 * onRunJob sends that whole bundle as the POST body, so the keys written there are what the server
 * receives. Each run posts one event: success, a refusal carrying the response's message, or a
 * generic backend error string. Only an IOException asks the job library to reschedule.
 */
package de.ms4.deinteam.job.contest;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.contest.Contest;
import de.ms4.deinteam.event.contest.EnterContestEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterContestJob extends Job {

    public static final String TAG = "EnterContestJob";
    public static final String PARAM_TEAM_USER_ID = "team_user_id";

    /**
     * Generates JobRequest's extras bundle containing contest-related data
     *
     * @param contest Contest data
     * @param teamUserId The team user id of the entering user
     *
     * @return The generated JobRequest's extras bundle
     */
    public static PersistableBundleCompat getExtras(Contest contest, long teamUserId, PersistableBundleCompat standardFields, PersistableBundleCompat freeTextFields) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        // The nested bundles go under standardFields and freeTextFields, and onRunJob forwards all
        // three entries as the request body.
        extras.putLong(PARAM_TEAM_USER_ID, teamUserId);
        extras.putPersistableBundleCompat("standardFields", standardFields);
        extras.putPersistableBundleCompat("freeTextFields", freeTextFields);

        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        Result result;

        try {
            // The registration state supplies the auth token, and the body is the job's extras
            // bundle as getExtras built it.
            HttpClient client = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/contest/enter")
                    .body(params.getExtras())
                    .allowsEmptyResponse()
                    .build();

            try {
                JSONObject response = client.post();
                if (client.isSuccess()) {
                    EventBus.getDefault().post(new EnterContestEvent(true, null));
                    result = Result.SUCCESS;
                } else {
                    // A non-success reply must carry a message string. If it is missing, getString
                    // throws JSONException and the outer handler posts the generic error instead.
                    EventBus.getDefault().post(new EnterContestEvent(false, response.getString("message")));
                    result = Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new EnterContestEvent(false, getContext().getString(R.string.error_in_backend_request)));
                // Network errors count as transient, so the job is handed back for a retry, and
                // the UI is still told about this failed attempt.
                result = Result.RESCHEDULE;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);

                EventBus.getDefault().post(new EnterContestEvent(false, getContext().getString(R.string.error_in_backend_request)));
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);

            EventBus.getDefault().post(new EnterContestEvent(false, getContext().getString(R.string.error_in_backend_request)));
            result = Result.FAILURE;
        }

        return result;
    }

}
