/*
 * Background job that sends a new team message to the backend and, once the server accepts it,
 * stores a local copy and announces the result on the EventBus. getExtras packs the sender's team
 * user id, the team id and the text. onRunJob sends that whole bundle as the POST body and reads
 * the same bundle back to fill the local Message, while the message id and team user id come from
 * the response. Network errors are retried up to a limit before a failure event is posted; a
 * rejected request or malformed JSON fails at once.
 */
package de.ms4.deinteam.job.news;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.event.news.SentNewMessageEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNewMessageToTeamMembersJob extends Job {

    public static final String TAG = "SendNewMessageToTeamMem";
    public static final String EXTRA_TEAM_ID = "teamId";

    public static PersistableBundleCompat getExtras(long teamUserId, long teamId, String messageText) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        // These key names are written inline and must match what onRunJob reads back
        // ("messageText") and the field names the server expects in the body.
        extras.putLong("teamUserId", teamUserId);
        extras.putLong(EXTRA_TEAM_ID, teamId);
        extras.putString("messageText", messageText);
        return extras;
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        Result result;
        ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());
        PersistableBundleCompat extras = params.getExtras();
        HttpClient httpClient;
        try {
            httpClient = new HttpClient.Builder(getContext())
                    .path("api/dashboard/sendNewMessageToTeamMembers")
                    .token(apiRegistrationState.getToken())
                    .body(extras)
                    .build();
            JSONObject jsonObject = httpClient.post();
            if(httpClient.isSuccess()) {
                // The local row mixes response fields (message id, sender) with request fields
                // (text, team). Both response ids are read before save(), so a JSONException here
                // leaves no partial row. Team id falls back to 0 if absent.
                Message message = new Message();
                message.setMessageId(jsonObject.getLong("messageId"));
                message.setTeamUserId(jsonObject.getLong("teamUserId"));
                message.setMessageText(extras.getString("messageText", null));
                message.setTeamId(extras.getLong(EXTRA_TEAM_ID, 0));
                message.save();
                EventBus.getDefault().post(new SentNewMessageEvent(jsonObject.getLong("messageId"), true, null));
                result = Result.SUCCESS;
            } else {
                // Failure events carry -1 as the message id because none was assigned.
                EventBus.getDefault().post(new SentNewMessageEvent(-1, false, jsonObject.getString("message")));
                result = Result.FAILURE;
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to finish job.", e);
            // Three retries, then a failure event, so the screen's progress ends.
            result = getParams().getFailureCount() < 3 ? Result.RESCHEDULE : Result.FAILURE;
            // Failure counts 0, 1 and 2 give RESCHEDULE with no event; at 3 the job returns
            // FAILURE and only then posts the error.
            if (result == Result.FAILURE) {
                EventBus.getDefault().post(new SentNewMessageEvent(-1, false, getContext().getString(R.string.error_in_backend_request_server)));
            }
        } catch (JSONException e) {
            // JSON errors are not retried, because a malformed answer would not change on a new
            // attempt.
            Log.e(TAG, e.toString());
            EventBus.getDefault().post(new SentNewMessageEvent(-1, false, getContext().getString(R.string.error_in_backend_request)));
            result = Result.FAILURE;
        }
        return result;
    }
}
