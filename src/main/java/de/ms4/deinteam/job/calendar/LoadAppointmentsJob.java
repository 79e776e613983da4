/*
 * Fetches a team's appointments from the backend with a GET, stores the returned appointments,
 * removes the ones listed as deleted and records the newest update date on the team, then posts an
 * AppointmentsLoadedEvent. Callers build the extras with getExtras, and the whole bundle is passed
 * as query parameters, so its keys TEAM_ID and LAST_UPDATED are the names handed to the request.
 * Network failures are rescheduled up to three times before an error event is posted, and other
 * failures post one at once.
 */
package de.ms4.deinteam.job.calendar;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.calendar.AppointmentReminderService;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.event.calendar.AppointmentsLoadedEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAppointmentsJob extends Job {

    public static final String TAG = "load_appointment_tag";
    private static final String LOG_TAG = LoadAppointmentsJob.class.getSimpleName();

    public static final String TEAM_ID = "team_id";
    public static final String LAST_UPDATED = "last_updated";

    /**
     * A null lastUpdate is stored as 0 rather than left out, so the bundle always holds a
     * last_updated value. For example, a Date at epoch millisecond 5000 is stored as 5000.
     */
    public static PersistableBundleCompat getExtras(long teamId, Date lastUpdate) {
        final PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putLong(TEAM_ID, teamId);
        bundle.putLong(LAST_UPDATED, lastUpdate != null ? lastUpdate.getTime() : 0);

        return bundle;
    }

    @NonNull
    @Override
    protected Job.Result onRunJob(Job.Params params) {
        PersistableBundleCompat parameters = params.getExtras();
        // A bundle without TEAM_ID gives -1, which saveCalendar treats as unknown and skips
        // storing, yet the success event is still posted with -1.
        long teamUserId = parameters.getLong(TEAM_ID, -1);

        try {
            final HttpClient httpClient = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .queryParameters(parameters)
                    .path("api/appointment/load")
                    .build();


            try {
                final JSONObject result = httpClient.get();

                if (httpClient.isSuccess()) {
                    saveCalendar(teamUserId, result);
                    EventBus.getDefault().post(new AppointmentsLoadedEvent(teamUserId, true, null));
                    return Job.Result.SUCCESS;
                } else {
                    // The failure event for a non-success response uses -1 as its id rather than
                    // the requested team id.
                    EventBus.getDefault().post(new AppointmentsLoadedEvent(-1, false, result.getString("message")));
                    return Job.Result.FAILURE;
                }

            } catch (IOException e) {
                Log.e(TAG, "Unable to finish job.", e);
                final Job.Result result = getParams().getFailureCount() < 3 ? Job.Result.RESCHEDULE : Job.Result.FAILURE;

                if (result == Job.Result.FAILURE) {
                    EventBus.getDefault().post(new AppointmentsLoadedEvent(teamUserId, false, getContext().getString(R.string.error_in_backend_request_server)));
                }
                return result;
            } catch (IllegalArgumentException e) {
                EventBus.getDefault().post(new AppointmentsLoadedEvent(teamUserId, false, getContext().getString(R.string.error_in_backend_request)));
                Log.e(TAG, "Unable to finish job.", e);
                return Job.Result.FAILURE;
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new AppointmentsLoadedEvent(teamUserId, false, getContext().getString(R.string.error_in_backend_request)));
            Log.e(TAG, "Unable to finish job.", e);
            return Job.Result.FAILURE;
        }
    }

    /**
     * Order matters. New and changed appointments are stored first and deleted ids removed, then
     * the next reminder is updated from the resulting data. Only after that is the latest update
     * date read back and saved on the team, the date CreateOrEditAppointmentJob later passes to
     * Appointment.loadFromBackend.
     */
    private void saveCalendar(final long teamId, JSONObject responseJSON) throws JSONException {
        if (teamId == -1) {
            Log.w(LOG_TAG, "Unable to parse calendar, unknown team user ID");
        } else {
            try {
                final JSONArray jsonAppointments = responseJSON.getJSONArray("appointments");
                final JSONArray deletedAppointmentIds = responseJSON.getJSONArray("deleted");
                Appointment.getAppointmentsFromJSON(jsonAppointments, teamId);
                Appointment.delete(deletedAppointmentIds);
                AppointmentReminderService.updateNextReminder(getContext());

                final Date lastUpdateDate = Appointment.getLastUpdateDate(teamId);
                if (lastUpdateDate != null) {
                    Team team = Team.fromDb(teamId);
                    team.setUpdateAppointmentDate(lastUpdateDate);
                    team.save(false);
                }
            } catch (RuntimeException e) {
                Throwable cause = e.getCause();
                throw new JSONException(cause == null ? e.getMessage() : cause.getMessage());
            }
        }
    }
}
