/*
 * Sends a new or changed appointment to the backend as a POST and reports the outcome as an
 * AppointmentCreatedOrUpdatedEvent on the default EventBus. The appointment comes as a JSON string
 * in the job extras under "body". A body holding "appointmentId" goes to the edit path, and any
 * other body creates. After a successful call, the current user's team, if there is one, has its
 * appointments reloaded before the success event carries the returned id and optional recurring
 * end.
 */
package de.ms4.deinteam.job.calendar;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.evernote.android.job.Job;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.event.calendar.AppointmentCreatedOrUpdatedEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrEditAppointmentJob extends Job {


    /**
     * Job tag, also used as the log tag in every catch block.
     */
    public static final String TAG = "create_appointment_job";

    @NonNull
    @WorkerThread
    @Override
    protected Job.Result onRunJob(Job.Params params) {

        try {
            // An absent body defaults to the empty string, which the JSONObject constructor
            // rejects with a JSONException, so the outer catch posts a failure event.
            final JSONObject appointmentBody = new JSONObject(params.getExtras().getString("body", ""));
            final boolean edit = appointmentBody.has("appointmentId");
            final String path = edit ? "api/calendar/editAppointment" : "api/calendar/createAppointment";

            final HttpClient httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .path(path)
                    .body(appointmentBody)
                    .build();

            try {
                final JSONObject result = httpClient.post();
                if (httpClient.isSuccess()) {
                    final long appointmentId = result.getLong("appointmentId");

                    final Long recurringEnd;
                    // recurringEnd stays null unless JSONHelper.hasValid accepts the field, so a
                    // null in the event means no recurring end was returned.
                    if (JSONHelper.hasValid("recurringEnd", result)) {
                        recurringEnd = result.getLong("recurringEnd");
                    } else {
                        recurringEnd = null;
                    }
                    final CurrentUserState currentUserState = CurrentUserState.getInstance(getContext());

                    final TeamUser teamUser = currentUserState.getTeamUser();
                    final Team team = teamUser != null ? teamUser.getTeam() : null;

                    // Without a current team user or team the reload is skipped, but the success
                    // event is still posted.
                    if (team != null) {
                        Appointment.loadFromBackend(team.getId(), team.getUpdateAppointmentDate());
                    }

                    EventBus.getDefault().post(new AppointmentCreatedOrUpdatedEvent(appointmentId, recurringEnd));

                    return Job.Result.SUCCESS;
                } else {
                    // A missing "message" key throws JSONException here, which reaches the outer
                    // catch and posts a generic error event instead.
                    EventBus.getDefault().post(new AppointmentCreatedOrUpdatedEvent(false, result.getString("message")));
                    return Job.Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                // Failure counts 0, 1 and 2 reschedule. On the fourth network failure (count 3)
                // the job gives up and only then posts the server error event, so listeners hear
                // nothing during retries.
                final Job.Result result = getParams().getFailureCount() < 3 ? Job.Result.RESCHEDULE : Job.Result.FAILURE;

                if (result == Job.Result.FAILURE) {
                    EventBus.getDefault().post(new AppointmentCreatedOrUpdatedEvent(false, getContext().getString(R.string.error_in_backend_request_server)));
                }

                return result;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to finish job.", e);
                EventBus.getDefault().post(new AppointmentCreatedOrUpdatedEvent(false, getContext().getString(R.string.error_in_backend_request)));
                return Job.Result.FAILURE;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            EventBus.getDefault().post(new AppointmentCreatedOrUpdatedEvent(false, getContext().getString(R.string.error_in_backend_request)));
            return Job.Result.FAILURE;
        }
    }
}
