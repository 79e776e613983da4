/*
 * Asks the backend to delete one team user from a team, then mirrors the reply locally by locking
 * each stored team user of that team that the reply no longer lists. createExtras stores the two
 * ids as flat longs, and toJson reshapes them into the request body. The team to update is taken
 * from the reply's "teamId", not from the extras. Each caught outcome posts a RemoveTeamUserEvent,
 * and IOExceptions reschedule with no limit set here.
 */
package de.ms4.deinteam.job.team;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.event.user.RemoveTeamUserEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveTeamUserJob extends Job {
    public static final String TAG = "RemoveTeamUserJob";
    public static final String TEAM_ID = "teamId";
    public static final String TEAM_USER_IDS = "teamUserIds";


    public static PersistableBundleCompat createExtras(long teamId, long teamUserId) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();

        bundle.putLong(TEAM_ID, teamId);
        // A single id is stored under the plural key; toJson wraps it into a one-element array.
        bundle.putLong(TEAM_USER_IDS, teamUserId);

        return bundle;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        final ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(getContext());

        Result result;
        try {
            final HttpClient httpClient = new HttpClient.Builder(getContext()) //
                    .path("api/teamUser/deleteTeamUsersForTeam") //
                    .token(apiRegistrationState.getToken()) //
                    .body(toJson(params.getExtras())) //
                    .build();

            final JSONObject responseJSON = httpClient.post();
            // optBoolean yields false when "success" is missing, sending such a reply to the
            // failure branch.
            if (responseJSON.optBoolean("success")) {
                final long affectedTeamId = responseJSON.getLong("teamId");
                final JSONArray resultingTeamUserIds = responseJSON.getJSONArray("teamUserIds");

                final int resultingTeamUserIdCount = resultingTeamUserIds.length();
                // A set gives a hash lookup for each local team user, and duplicate ids in the
                // reply collapse into one entry.
                final Set<Long> teamUserIdSet = new HashSet<>(resultingTeamUserIdCount);
                for (int i = 0; i < resultingTeamUserIdCount; i++) {
                    teamUserIdSet.add(resultingTeamUserIds.getLong(i));
                }

                final Team team = new Select() //
                        .from(Team.class) //
                        .where(Team_Table.id.eq(affectedTeamId)) //
                        .querySingle();

                // Team users no longer returned by the server get locked.
                final FlowCursorList<TeamUserForTeam> teamUsers = team.getTeamUsers();
                final int currentTeamUserCount = teamUsers.getCount();
                // The capacity is the local count minus the returned count, floored at 1. With 5
                // local users and 4 returned it is 1. With 3 local and 5 returned the raw value is
                // -2, which would make ArrayList throw, so the floor matters.
                final List<TeamUserForTeam> deprecatedTeamUsers = new ArrayList<>(Math.max(1, currentTeamUserCount - teamUserIdSet.size()));

                for (int i = 0; i < currentTeamUserCount; i++) {
                    final TeamUserForTeam teamUser = teamUsers.getItem(i);
                    // Any local team user whose id is missing from the reply counts as deprecated.
                    if (!teamUserIdSet.contains(teamUser.getId())) {
                        deprecatedTeamUsers.add(teamUser);
                    }
                }

                // Users are locked and saved rather than deleted, so their local rows remain; this
                // runs only after the cursor scan has finished.
                for (TeamUserForTeam teamUserForTeam : deprecatedTeamUsers) {
                    teamUserForTeam.setLocked(true);
                    teamUserForTeam.save();
                }

                EventBus.getDefault().post(new RemoveTeamUserEvent(affectedTeamId, true));
                result = Result.SUCCESS;
            } else {
                // A failure reply without "message" throws JSONException here, and the catch below
                // then posts the generic backend error.
                EventBus.getDefault().post(new RemoveTeamUserEvent(false, responseJSON.getString("message")));
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new RemoveTeamUserEvent(false, getContext().getString(R.string.error_in_backend_request)));
            Log.e(TAG, "Unable to finish job.", e);
            result = Result.FAILURE;
        } catch (IOException e) {
            EventBus.getDefault().post(new RemoveTeamUserEvent(false, getContext().getString(R.string.error_in_backend_request)));
            Log.e(TAG, "Unable to finish job.", e);
            // A failure event is posted on every attempt, including the ones that are later
            // retried.
            result = Result.RESCHEDULE;
        }

        return result;
    }

    private JSONObject toJson(PersistableBundleCompat extras) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Missing extras become -1 in the body. For example, teamId 7 and teamUserId 42 produce
        // {"teamId":7,"teamUserIds":[42]}.
        jsonObject.put("teamId", extras.getLong(TEAM_ID, -1));

        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(extras.getLong(TEAM_USER_IDS, -1));

        jsonObject.put("teamUserIds", jsonArray);
        return jsonObject;
    }
}
