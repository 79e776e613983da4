/*
 * Fetches a team's initial data in one request: messages, appointments, penalties, transactions
 * and polls. Each array is handed to its domain class for that team. The team's five update dates
 * are then stamped with the newest message or appointment update date. The team id travels in job
 * extras built by createExtras, and the same extras are sent as query parameters. Results go out
 * as LoadInitialDataEvent, and network errors are retried until three failures are recorded.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.event.LoadInitialDataEvent;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInitialDataJob extends Job {
  public static final String TAG = "LoadInitialDataJob";

  /**
   * Because the whole extras bundle is passed to HttpClient as query parameters, this key is also
   * the request parameter name.
   */
  private static final String EXTRA_TEAM_ID = "team_id";

  /**
   * Callers build the extras for this job here, so the id is stored under the key onRunJob reads.
   */
  public static PersistableBundleCompat createExtras(long teamId) {
    PersistableBundleCompat extras = new PersistableBundleCompat();
    extras.putLong(EXTRA_TEAM_ID, teamId);
    return extras;
  }

  @Override @NonNull protected Result onRunJob(Params params) {
    Result result;
    // Falls back to -1 when the extras carry no team id.
    long teamId = params.getExtras().getLong(EXTRA_TEAM_ID, -1);
    try {
      HttpClient httpClient = new HttpClient.Builder(getContext()).token(
          ApiRegistrationState.getInstance(
              getContext())).path("api/loadInitialData").queryParameters(params.getExtras()).build();
      try {
        JSONObject responseJSON = httpClient.get();

        // If the client reports no success, the job ends as FAILURE without retry.
        if (httpClient.isSuccess()) {
          // All five arrays are read before any is stored, so a missing key throws before anything
          // is written.
          JSONArray messageArray = responseJSON.getJSONArray("messages");
          JSONArray appointmentArray = responseJSON.getJSONArray("appointments");
          JSONArray penaltyArray = responseJSON.getJSONArray("penalties");
          JSONArray transactionArray = responseJSON.getJSONArray("transactions");
          JSONArray pollArray = responseJSON.getJSONArray("polls");

          Message.fromJSONArrays(messageArray, teamId);
          Appointment.getAppointmentsFromJSON(appointmentArray, teamId);
          Penalty.fromJSONArray(penaltyArray, teamId);
          Journal.fromJSON(transactionArray, teamId);
          Poll.pollsFromJSON(pollArray, teamId);

          // Only message and appointment dates feed the stamp. Nulls are removed first because
          // Collections.max would throw on a null element. For example, a message time T1 and no
          // appointment time leaves [T1], so all five fields get T1.
          List<Date> dates = new ArrayList<>();

          dates.add(Message.getLastUpdateDate(teamId));
          dates.add(Appointment.getLastUpdateDate(teamId));
          dates.removeAll(Collections.singleton(null));

          // Collections.max throws on an empty list, so the case where both dates are null skips
          // updating the team.
          Date lastDate = dates.isEmpty() ? null : Collections.max(dates);
          if (lastDate != null) {
            Team team = Team.fromDb(teamId);
            team.setUpdateAppointmentDate(lastDate);
            team.setUpdateNewsDate(lastDate);
            team.setUpdatePenaltyDate(lastDate);
            team.setUpdatePollDate(lastDate);
            team.setUpdateTransactionDate(lastDate);
            team.save(false);
          }

          EventBus.getDefault().post(new LoadInitialDataEvent(teamId, true, null));
          result = Result.SUCCESS;
        } else {
          result = Result.FAILURE;
        }
      } catch (IOException e) {
        Log.e(TAG, "Unable to finish job.", e);
        // Retries run while fewer than 3 failures are recorded. The third failure posts the server
        // error event and gives up.
        if (getParams().getFailureCount() < 3) {
          result = Result.RESCHEDULE;
        } else {
          result = Result.FAILURE;
        }
        if (result == Result.FAILURE) {
          EventBus.getDefault()
              .post(new LoadInitialDataEvent(teamId, false,
                  getContext().getString(R.string.error_in_backend_request_server)));
        }
      } catch (IllegalArgumentException e) {
        Log.e(TAG, "Unable to finish job.", e);
        EventBus.getDefault()
            .post(new LoadInitialDataEvent(teamId, false,
                getContext().getString(R.string.error_in_backend_request)));
        result = Result.FAILURE;
      }
    } catch (JSONException e) {
      Log.e(TAG, "Unable to finish job.", e);
      EventBus.getDefault()
          .post(new LoadInitialDataEvent(teamId, false,
              getContext().getString(R.string.error_in_backend_request)));
      result = Result.FAILURE;
    }
    return result;
  }
}
