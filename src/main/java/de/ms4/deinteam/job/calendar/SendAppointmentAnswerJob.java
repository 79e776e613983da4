/*
 * Sends a team user's answer to an appointment to the backend and reports the outcome as a
 * SentAppointmentAnswerEvent. schedule packs the arguments into job extras and queues the job, and
 * onRunJob reads them back, builds the JSON request body and posts it. Success is judged from the
 * "success" flag in the response body rather than the client's own status check. Every path posts
 * an event echoing the answer, so listeners can match it to what was sent.
 */
package de.ms4.deinteam.job.calendar;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.calendar.SentAppointmentAnswerEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SendAppointmentAnswerJob extends Job {

    public static final String TAG = "send_appointment_answer";
    public static final String MESSAGE = "message";

    /**
     * These keys name both the extras entries and the JSON fields of the request body, so renaming
     * one changes what the server receives.
     */
    public static final String PARAM_ANSWER_ID = "answerId";
    public static final String PARAM_APPOINTMENT_ID = "appointmentId";
    public static final String PARAM_TEAM_USER_ID = "teamUserId";
    public static final String PARAM_ANSWER_TYPE = "answerType";
    public static final String PARAM_TEXT = "text";

    /**
     * Schedules sending a team user's answer to an appointment. The job runs 20 ms to 1 s from now
     * on a connected network and retries with exponential backoff from 200 ms.
     *
     * @param answerId      the answer to change
     * @param appointmentId the appointment answered, echoed in the result event
     * @param teamUserId    the team user whose answer it is
     * @param answerType    AppointmentAnswer.TYPE_ACCEPTED, TYPE_DECLINED or TYPE_TENTATIVE
     * @param text          the comment, may be empty
     */
    public static void schedule(long answerId, long appointmentId, long teamUserId, String answerType, String text) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(PARAM_ANSWER_ID, answerId);
        extras.putLong(PARAM_APPOINTMENT_ID, appointmentId);
        extras.putLong(PARAM_TEAM_USER_ID, teamUserId);
        extras.putString(PARAM_ANSWER_TYPE, answerType);
        extras.putString(PARAM_TEXT, text);

        new JobRequest.Builder(TAG)
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(extras)
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected Job.Result onRunJob(Job.Params params) {
        // Declared before the try with defaults so the catch blocks can still echo whatever was
        // read. A JSONException while building the body therefore reports the real ids, and absent
        // extras read as 0 or the empty string.
        long answerId = 0;
        long appointmentId = 0;
        String answerType = "";
        String text = "";

        try {
            answerId = params.getExtras().getLong(PARAM_ANSWER_ID, 0);
            appointmentId = params.getExtras().getLong(PARAM_APPOINTMENT_ID, 0);
            answerType = params.getExtras().getString(PARAM_ANSWER_TYPE, "");
            text = params.getExtras().getString(PARAM_TEXT, "");

            // The body carries teamUserId, answerId, text and answerType. appointmentId is not
            // sent and only travels in the events.
            JSONObject appointmentBody = new JSONObject();

            appointmentBody.put(PARAM_TEAM_USER_ID, params.getExtras().getLong(PARAM_TEAM_USER_ID, 0));
            appointmentBody.put(PARAM_ANSWER_ID, answerId);
            appointmentBody.put(PARAM_TEXT, text);
            appointmentBody.put(PARAM_ANSWER_TYPE, answerType);

            final HttpClient httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path("api/calendar/sendAppointmentAnswer")
                    .body(appointmentBody)
                    .build();

            try {
                final JSONObject result = httpClient.post();
                // Unlike the other calendar jobs, success comes from the response's "success"
                // boolean, and a missing key throws JSONException into the outer catch.
                if (isSuccess(result)) {
                    EventBus.getDefault().post(new SentAppointmentAnswerEvent(answerId, appointmentId, answerType, text, true, null));
                    return Job.Result.SUCCESS;
                } else {
                    EventBus.getDefault().post(new SentAppointmentAnswerEvent(answerId, appointmentId, answerType, text, false, result.getString("message")));
                    return Job.Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                // Counts 0 to 2 reschedule with the exponential backoff set in schedule. The
                // fourth network failure returns FAILURE and posts the server error event, the
                // only time this path notifies listeners.
                final Job.Result result = getParams().getFailureCount() < 3 ? Job.Result.RESCHEDULE : Job.Result.FAILURE;

                if (result == Job.Result.FAILURE) {
                    EventBus.getDefault().post(new SentAppointmentAnswerEvent(answerId, appointmentId, answerType, text, false, getContext().getString(R.string.error_in_backend_request_server)));
                }

                return result;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new SentAppointmentAnswerEvent(answerId, appointmentId, answerType, text, false, getContext().getString(R.string.error_in_backend_request)));
                return Job.Result.FAILURE;
            }
        } catch (JSONException e) {
            // Like the other failure paths, this one posts an error event.
            Log.e(TAG, "Unable to parse.", e);
            EventBus.getDefault().post(new SentAppointmentAnswerEvent(answerId, appointmentId, answerType, text, false, getContext().getString(R.string.error_in_backend_request)));
            return Job.Result.FAILURE;
        }
    }

    /**
     * Throws JSONException when the key is missing or cannot be read as a boolean, rather than
     * returning false.
     */
    private static boolean isSuccess(JSONObject result) throws JSONException {
        return result.getBoolean("success");
    }
}
