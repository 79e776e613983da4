/*
 * Background job that asks the backend to delete one transaction of a team and reports the result
 * as a DeletedTransactionEvent keyed by the transaction id. The team and transaction ids come from
 * the job extras and are sent again as a JSON body under the same key names. Success is read from
 * the response's success flag rather than from the client's status. I/O errors are retried a fixed
 * number of times and post no event until the last attempt.
 */
package de.ms4.deinteam.job.journal;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.transaction.DeletedTransactionEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteTransactionJob extends Job{

    public static final String TAG = "DeleteTransactionJob";
    public static final String PARAM_TRANSACTION_ID = "transactionId";
    public static final String PARAM_TEAM_ID = "teamId";

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        Result result;
        // Declared outside the try and set to 0 so the catch blocks can still put the transaction
        // id into their events. 0 is also what a missing extra yields.
        long teamId = 0;
        long transactionId = 0;
        try {
            teamId = params.getExtras().getLong(PARAM_TEAM_ID, 0);
            transactionId = params.getExtras().getLong(PARAM_TRANSACTION_ID, 0);
            JSONObject body = new JSONObject();
            body.put(PARAM_TEAM_ID, teamId);
            body.put(PARAM_TRANSACTION_ID, transactionId);
            HttpClient client = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/journal/deleteTransaction")
                    .body(body)
                    .build();

            try {
                JSONObject response = client.post();

                if (isSuccess(response)) {
                    EventBus.getDefault().post(new DeletedTransactionEvent(transactionId, true, null));
                    result = Result.SUCCESS;
                } else {
                    // A refused delete posts no message, unlike the error paths below.
                    result = Result.FAILURE;
                    EventBus.getDefault().post(new DeletedTransactionEvent(transactionId, false, null));
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                // The job reschedules while fewer than three failures are recorded. For example,
                // counts 0, 1 and 2 retry and count 3 gives up, and only that final failure posts
                // an event.
                if (getParams().getFailureCount() < 3) {
                    result = Result.RESCHEDULE;
                } else {
                    result = Result.FAILURE;
                }
                if (result == Result.FAILURE) {
                    EventBus.getDefault().post(new DeletedTransactionEvent(transactionId, false, getContext().getString(R.string.error_in_backend_request_server)));
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new DeletedTransactionEvent(transactionId, false, getContext().getString(R.string.error_in_backend_request)));
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            result = Result.FAILURE;
            Log.e(TAG, "Unable to parse.", e);
            EventBus.getDefault().post(new DeletedTransactionEvent(transactionId, false, getContext().getString(R.string.error_in_backend_request)));
        }

        return result;
    }

    private static boolean isSuccess(JSONObject response) throws JSONException {
        // getBoolean throws JSONException when the flag is absent or not boolean-like, and
        // onRunJob turns that into FAILURE with the generic error.
        return response.getBoolean("success");
    }
}
