/*
 * Builds, stores and queries the signed-in user of the app, including the push switches and the
 * set of team memberships. fromJSON fills a user from a backend JSON object and hands it to
 * AppUserHolder for a local save. The team-user list is re-read from the database on every call to
 * getTeamUsers, and every team and role lookup goes through that read. Choosing the current team
 * user also updates CurrentUserState and can schedule a job that reports the choice to the
 * backend.
 */
package de.ms4.deinteam.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUser_Table;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.job.team.SelectCurrentTeamUserJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUser extends DTBaseModel {
    /**
     * Fifteen-minute freshness window, returned by getTimeOut and also used by
     * AppUserHolder.isStale to decide when to reload from the backend.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(15L, TimeUnit.MINUTES);

    long id;

    String authToken;

    Date birthday;
    String firstName;
    String lastName;
    String phone;
    String email;

    private boolean newsPushEnabled;
    private boolean calendarPushEnabled;
    private boolean cashPushEnabled;
    private boolean teamPushEnabled;
    private boolean gamePushEnabled;

    /**
     * Holds whatever getTeamUsers last read from the database, so any list passed to setTeamUsers
     * is replaced on the next read.
     */
    List<TeamUser> teamUsers;
    /**
     * Zero means no team user has been chosen yet, and getCurrentTeamUserId then falls back to
     * getCurrentTeamUser.
     */
    private long currentTeamUserId;

    /**
     * The id and auth token come from the arguments, not the JSON, and each optional field is
     * copied only when JSONHelper.hasValid accepts its key. The result is saved locally through
     * AppUserHolder.save with sendToBackend false, so no update job is scheduled.
     */
    public static AppUser fromJSON(JSONObject userObject, ApiRegistrationState apiRegistrationState, long userId) throws JSONException {
        AppUser user = new AppUser();

        user.setId(userId);
        user.setAuthToken(apiRegistrationState.getToken());

        if (JSONHelper.hasValid("firstName", userObject)) {
            user.setFirstName(userObject.getString("firstName"));
        }
        if (JSONHelper.hasValid("lastName", userObject)) {
            user.setLastName(userObject.getString("lastName"));
        }
        if (JSONHelper.hasValid("birthday", userObject)) {
            // save as date
            Long birthdayTimestamp = userObject.getLong("birthday");
            user.setBirthday(new Date(birthdayTimestamp));
        }
        if (JSONHelper.hasValid("phone", userObject)) {
            user.setPhone(userObject.getString("phone"));
        }
        if (JSONHelper.hasValid("email", userObject)) {
            user.setEmail(userObject.getString("email"));
        }
        if (JSONHelper.hasValid("pushActivation", userObject)) {
            JSONObject pushObject = userObject.getJSONObject("pushActivation");
            setPushActivations(user, pushObject);
        }

        if (JSONHelper.hasValid("teamUsers", userObject)) {
            user.setTeamUsers(TeamUser.teamUsersFromJSON(userObject.getJSONArray("teamUsers"), user));
        }

        if (JSONHelper.hasValid("currentTeamUser", userObject)) {
            JSONObject currentTeamUserObject = userObject.getJSONObject("currentTeamUser");
            if (JSONHelper.hasValid("teamUserId", currentTeamUserObject)) {

                user.setCurrentTeamUserId(currentTeamUserObject.getLong("teamUserId"), false);
            }
        } else if (user.getTeamUsers().size() == 1){
            user.setCurrentTeamUserId(user.getTeamUsers().get(0).getId(), true);
        }

        AppUserHolder.getInstance(CustomApplication.getContext()).save(user, null, false);

        return user;
    }

    /**
     * The push keys are read exactly as spelled here, including "calenderPush" and "betGamePush".
     * Missing keys leave the matching flag at its current value, which is false on a fresh
     * AppUser.
     */
    private static void setPushActivations(AppUser user, JSONObject pushObject) throws JSONException {

        if (JSONHelper.hasValid("newsPush", pushObject)) {
            user.newsPushEnabled = pushObject.getBoolean("newsPush");
        }
        if (JSONHelper.hasValid("calenderPush", pushObject)) {
            user.calendarPushEnabled = pushObject.getBoolean("calenderPush");
        }
        if (JSONHelper.hasValid("cashPush", pushObject)) {
            user.cashPushEnabled = pushObject.getBoolean("cashPush");
        }
        if (JSONHelper.hasValid("teamPush", pushObject)) {
            user.teamPushEnabled = pushObject.getBoolean("teamPush");
        }
        if (JSONHelper.hasValid("betGamePush", pushObject)) {
            user.gamePushEnabled = pushObject.getBoolean("betGamePush");
        }

    }

    /**
     * Passes the "teamUsers" array to TeamUser.clean when it is present, and leaves the object
     * untouched otherwise.
     */
    public static void clean(JSONObject userObject) throws JSONException {
        if (JSONHelper.hasValid("teamUsers", userObject)) {
            TeamUser.clean(userObject.getJSONArray("teamUsers"));
        }
    }

    /**
     * Setting the holder's timestamp to zero makes isStale true until a load completes. The job
     * needs a network connection, runs between 20 and 1000 ms after scheduling, and retries with
     * exponential backoff starting at 200 ms.
     */
    static void loadFromBackend() {
        AppUserHolder.getInstance(CustomApplication.getContext()).setExpired();
        new JobRequest.Builder("load_app_user_job_tag")
                .setExecutionWindow(20, 1000)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .build().schedule();
    }

    public long getCurrentTeamUserId() {
        // With no stored id, getCurrentTeamUser may pick the only team user, which stores that id
        // and schedules a backend job as a side effect.
        if (currentTeamUserId == 0 && getCurrentTeamUser() != null) {
            return getCurrentTeamUser().getId();
        }
        return currentTeamUserId;
    }

    public void setCurrentTeamUserId(long currentTeamUserId) {
        setCurrentTeamUserId(currentTeamUserId, false);
    }

    /**
     * The id is always stored, but the team id in CurrentUserState changes only when the id
     * matches one of the user's unlocked team users.
     */
    public void setCurrentTeamUserId(long currentTeamUserId, boolean sendToBackend) {
        this.currentTeamUserId = currentTeamUserId;

        final TeamUser teamMate = this.getTeamUserById(currentTeamUserId);
        if (teamMate != null) {
            CurrentUserState.getInstance(CustomApplication.getContext()).setTeamId(teamMate.getTeam().getId());
        }

        if (sendToBackend) {
            sendCurrentTeamUserId(currentTeamUserId);
        }

    }

    /**
     * Unlike the other jobs here, this one sets no required network type. Its execution window is
     * 20 to 2000 ms.
     */
    public static void sendCurrentTeamUserId(long currentTeamUserId) {
        new JobRequest.Builder("SelectCurrentTeamUserJo")
                .setExecutionWindow(20, 2000)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setExtras(SelectCurrentTeamUserJob.getExtras(currentTeamUserId))
                .build().schedule();
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {
        loadFromBackend();
    }

    /**
     * The query keeps team users of this user that are not locked, whose team is not locked, and
     * whose team row exists. The unmodifiable view stops callers from changing the cached field
     * through the returned list.
     */
    @NonNull
    public List<TeamUser> getTeamUsers() {
        this.teamUsers = SQLite.select()
                .from(TeamUser.class)
                .where(TeamUser_Table.appUserForeignKeyContainer_id.eq(id),
                        TeamUser_Table.locked.is(false))
                .and(TeamUser_Table.teamForeignKeyContainer_id.notIn(
                        SQLite.select(Team_Table.id)
                                .from(Team.class)
                                .where(Team_Table.locked.eq(true))))
                .and(TeamUser_Table.teamForeignKeyContainer_id.in(
                        SQLite.select(Team_Table.id)
                                .from(Team.class)))
                .queryList();
        return Collections.unmodifiableList(this.teamUsers);
    }

    public void setTeamUsers(List<TeamUser> teamUsers) {
        this.teamUsers = teamUsers;
    }

    @Nullable
    public TeamUser getCurrentTeamUser() {
        // getTeamUserById refreshes this.teamUsers, so the size check below sees the current
        // database rows. If the stored id matches nothing and exactly one team user remains, that
        // one becomes current and is sent to the backend.
        TeamUser teamUser = getTeamUserById(currentTeamUserId);
        if (teamUser == null && teamUsers.size() == 1) {
            teamUser = teamUsers.get(0);
            this.setCurrentTeamUserId(teamUser.getId(), true);
        }
        return teamUser;
    }

    /**
     * Uses the usual 31-multiplier scheme over the identity, profile and current-team fields. The
     * push flags and the team list do not affect the result. The long id is folded into an int by
     * XOR-ing its upper and lower 32 bits.
     */
    public int getHashCode() {
        int result = authToken != null ? authToken.hashCode() : 0;
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + Long.valueOf(currentTeamUserId).hashCode();
        return result;
    }

    @Nullable
    public TeamUser getTeamUserById(long teamUserId) {
        List<TeamUser> list = getTeamUsers();
        for (TeamUser teamUser : list) {
            if (teamUser.getId() == teamUserId) return teamUser;
        }
        return null;
    }

    public boolean isAdmin(Team team) {
        return hasUserRole(team, "ROLE_TEAM_ADMIN");
    }

    public boolean isManager(Team team) {
        return hasUserRole(team, "ROLE_TEAM_MANAGER");
    }

    public boolean isCashier(Team team) {
        return hasUserRole(team, "ROLE_TEAM_CASHIER");
    }

    public boolean isPlayer(Team team) {
        return hasUserRole(team, "ROLE_TEAM_PLAYER");
    }


    /**
     * A null team yields false. Otherwise the result is true when any unlocked team user belonging
     * to that team, matched by id, reports the role.
     */
    private boolean hasUserRole(Team team, String roleToCheck) {

        boolean role = false;

        if (team != null) {
            final List<TeamUser> teamUsers = getTeamUsers();
            for (TeamUser teamUser : teamUsers) {
                if (teamUser.getTeam().getId() == team.getId()) {
                    if (teamUser.hasUserRole(roleToCheck)) {
                        role = true;
                        break;
                    }
                }
            }
        }

        return role;
    }

    @Nullable
    public Team getTeam(long teamId) {
        final List<TeamUser> teamUsers = getTeamUsers();
        for (TeamUser teamUser : teamUsers) {
            if (teamUser.getTeam().getId() == teamId) return teamUser.getTeam();
        }
        return null;

    }

    @Nullable
    public Team getCurrentTeam() {
        final TeamUser currentTeamUser = getCurrentTeamUser();
        Team team = null;
        if (currentTeamUser != null) {
            team = currentTeamUser.getTeam();
        }
        return team;
    }

    @Nullable
    public TeamUser getTeamUserByTeamId(long teamId) {
        for (TeamUser teamUser : this.getTeamUsers()) {
            if (teamUser.hasTeam() && teamUser.getTeam().getId() == teamId) return teamUser;
        }


        return null;
    }

    public boolean isNewsPushEnabled() {
        return newsPushEnabled;
    }

    public void setNewsPushEnabled(boolean newsPushEnabled) {
        this.newsPushEnabled = newsPushEnabled;
    }

    public boolean isCalendarPushEnabled() {
        return calendarPushEnabled;
    }

    public void setCalendarPushEnabled(boolean calendarPushEnabled) {
        this.calendarPushEnabled = calendarPushEnabled;
    }

    public boolean isCashPushEnabled() {
        return cashPushEnabled;
    }

    public void setCashPushEnabled(boolean cashPushEnabled) {
        this.cashPushEnabled = cashPushEnabled;
    }

    public boolean isTeamPushEnabled() {
        return teamPushEnabled;
    }

    public void setTeamPushEnabled(boolean teamPushEnabled) {
        this.teamPushEnabled = teamPushEnabled;
    }

    public boolean isGamePushEnabled() {
        return gamePushEnabled;
    }

    public void setGamePushEnabled(boolean gamePushEnabled) {
        this.gamePushEnabled = gamePushEnabled;
    }
}
