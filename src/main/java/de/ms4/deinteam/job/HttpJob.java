/*
 * Maps each backend endpoint path to an HTTP method and turns a JSON payload into a scheduled
 * background job. schedule sends POST endpoints to POSTJob with the JSON object as is. It sends
 * GET endpoints to GETJob after flattening the JSON's top-level primitive values into a
 * PersistableBundleCompat. fromPath does the reverse lookup from a path string to its constant.
 */
package de.ms4.deinteam.job;

import android.util.Log;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public enum HttpJob {

  LOAD_TRANSACTION_CATEGORIES("api/journal/loadTransactionCategories", Type.GET),
  /**
   * This constant overrides schedule, so it always goes through POSTJob regardless of type.
   */
  ADD_TRANSACTION("api/journal/createOrUpdateTransaction") {
    @Override
    public void schedule(JSONObject json) {
      // The default of 1 is added only when the caller left the field out. If put throws, the
      // error is logged and the job is still scheduled without the field.
      if (!json.has("shouldBePayedBefore")) {
        try {
          json.put("shouldBePayedBefore", 1);
        } catch (JSONException e) {
          Log.e(TAG, "Unable to add transaction.", e);
        }
      }
      POSTJob.schedule(path, json);
    }
  },
  CHECK_TRANSACTION("api/journal/checkTransaction"),
  UPLOAD_TEAM_IMAGE("api/team/uploadTeamImage"),
  UPLOAD_TEAM_USER_IMAGE("api/teamUser/uploadTeamUserImage"),
  CREATE_POLL("api/poll/createNewPoll"),
  CREATE_USER_POLL("api/poll/createOrUpdateUserPoll"),
  DELETE_POLL("api/poll/deletePoll"),

  LOAD_BET_GAME("api/betGame/loadBetGameData", Type.GET),
  START_NEW_BET_GAME("api/betGame/startNewBetGame"),
  LOAD_BET_GAME_RANKING("api/betGame/loadBetGameRanking", Type.GET),
  ENTER_BET("api/betGame/enterBet"),

  UPDATE_DEFAULT_PENALTY("api/penalty/updateDefaultPenalty"),
  DISABLE_DEFAULT_PENALTY("api/penalty/disableDefaultPenalty"),
  UPDATE_PENALTY("api/penalty/updatePenalty"),
  CREATE_PENALTIES("api/penalty/createPenalties"),
  DELETE_PENALTY("api/penalty/disablePenalty"),

  UPLOAD_MESSAGE_IMAGE("api/dashboard/uploadMessageImage"),
  SEND_NEW_MESSAGE_TO_TEAM_MEMBERS("api/dashboard/sendNewMessageToTeamMembers"),
  LOAD_MESSAGE_IMAGE("api/dashboard/loadMessageImage", Type.GET),
  DELETE_DASHBOARD_MESSAGES("api/dashboard/deleteMessages"),

  LOAD_CALENDAR("api/calendar/loadCalendar?teamUserId", Type.GET),
  CREATE_APPOINTMENT("api/calendar/createAppointment"),
  EDIT_APPOINTMENT("api/calendar/editAppointment"),
  ENABLE_EMAIL_PASSWORD_AUTH("api/appUser/enableEmailPasswordAuth"),
  UPDATE_TEAM_DATA("/api/team/updateTeamData"),
  DELETE_APPOINTMENT("api/calendar/deleteAppointment"),
  SEND_APPOINTMENT_ANSWER("api/calendar/sendAppointmentAnswer");

  public static final String TAG = "HttpJob";

  enum Type {
    POST,
    GET
  }

  public final String path;
  public final Type type;

  /**
   * The path is stored verbatim, so any leading slash or query suffix becomes part of the value
   * that fromPath matches against.
   */
  HttpJob(String path, Type type) {
    this.path = path;
    this.type = type;
  }

  /**
   * Constants that give only a path are POST endpoints.
   */
  HttpJob(String path) {
    this(path, Type.POST);
  }

  /**
   * Scans all constants in declaration order using exact string equality. An unknown path logs a
   * warning and returns null, so callers must handle null.
   */
  public static HttpJob fromPath(String path) {
    for (HttpJob job : values()) {
      if (job.path.equals(path)) {
        return job;
      }
    }
    Log.w(TAG, path + " was not found.");
    return null;
  }

  /**
   * Only top-level String, Boolean, Double, Long and Integer values are copied; nested objects,
   * arrays and JSONObject.NULL are skipped. For example, {"teamId":5,"name":"x","tags":[1]} yields
   * a bundle holding int teamId 5 and string name "x".
   */
  private static PersistableBundleCompat getBundleFromJSON(JSONObject json) throws JSONException {
    Iterator<String> keyIterator = json.keys();
    PersistableBundleCompat extras = new PersistableBundleCompat();
    while (keyIterator.hasNext()) {
      String key = keyIterator.next();
      Object value = json.get(key);
      if (value instanceof String) {
        extras.putString(key, (String) value);
      } else if (value instanceof Boolean) {
        extras.putBoolean(key, (Boolean) value);
      } else if (value instanceof Double) {
        extras.putDouble(key, (Double) value);
      } else if (value instanceof Long) {
        extras.putLong(key, (Long) value);
      } else if (value instanceof Integer) {
        extras.putInt(key, (Integer) value);
      }
    }
    return extras;
  }

  /**
   * A JSONException while building the GET bundle is rethrown unchecked, so scheduling a GET
   * endpoint can throw to the caller.
   */
  public void schedule(JSONObject json) {
    if (type == Type.POST) {
      POSTJob.schedule(path, json);
    } else if (type == Type.GET) {
      try {
        GETJob.schedule(this.path, getBundleFromJSON(json));
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
