/*
 * Keeps one user's profile within one team as a database model, and keeps it in step with backend
 * JSON. fromJSON loads the stored row by "teamUserId" or creates a new one, then overwrites it
 * with whatever the JSON supplies. teamUsersFromJSON runs fromJSON over a whole array and saves
 * the batch. clean removes local data for teams whose team user is gone or locked, and sends the
 * app back to the splash screen when none remain. Roles are read lazily from the Role table, and
 * status changes are sent to the backend by a scheduled job rather than saved directly.
 */
package de.ms4.deinteam.domain.team;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.BaseCondition;
import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.bet.Bet_Table;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer_Table;
import de.ms4.deinteam.domain.calendar.Appointment_Table;
import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.news.Message_Table;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.penalty.PenaltyDescription_Table;
import de.ms4.deinteam.domain.penalty.Penalty_Table;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.poll.PollAnswer;
import de.ms4.deinteam.domain.poll.PollAnswer_Table;
import de.ms4.deinteam.domain.poll.Poll_Table;
import de.ms4.deinteam.domain.poll.UserPoll;
import de.ms4.deinteam.domain.poll.UserPoll_Table;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.register.Journal_Table;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.register.Transaction_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.team.UpdateTeamUserStatusJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.SplashActivity;
import de.ms4.deinteam.ui.util.BadgeVisualizer;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static de.ms4.deinteam.domain.util.JSONHelper.hasValid;

/**
 * This class represents the team user information unique to the associated team.
 */
public class TeamUser extends DTBaseModel implements BadgeVisualizer.BadgeOwner {

    private static final String TAG = TeamUser.class.getSimpleName();

    /**
     * Five-minute timeout returned by getTimeOut; one instance is shared by every TeamUser.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    long id;

    /**
     * Set only by associateTeam and associateAppUser; getTeam, hasTeam, getAppUser and
     * saveTeamUserStatus dereference these, so a user must be associated before those are called.
     */
    ForeignKeyContainer<Team> teamForeignKeyContainer;
    ForeignKeyContainer<AppUser> appUserForeignKeyContainer;

    /**
     * Raw JSON array text copied from the "badges" key and handed out unparsed by getBadges.
     */
    String badges;

    String firstName;

    String lastName;

    String imageUrl;

    Image avatar;

    String number;
    String position;

    String name;

    /**
     * Primitive, so it stays 0.0 until the JSON or a setter supplies a size.
     */
    double shoeSize;

    String jerseySize;

    String trousersSize;

    String shoes;

    String shoeBrand;

    /**
     * Cache for getRoles; a null or empty value makes the next getRoles call query the Role table
     * again.
     */
    Collection<Role> roles;

    /**
     * May be null; getStatus reports TeamUserStatus.available in that case.
     */
    TeamUserStatus status;

    Date statusStartDate;

    Date statusEndDate;

    /**
     * Boxed, but fromJSON always assigns a definite true or false.
     */
    Boolean locked;

    @NonNull
    public static List<TeamUser> teamUsersFromJSON(JSONArray teamUsersJSONArray, AppUser appUser) throws JSONException {
        List<TeamUser> teamUserList = new ArrayList<>(teamUsersJSONArray.length());

        for (int i = 0; i < teamUsersJSONArray.length(); i++) {
            teamUserList.add(TeamUser.fromJSON(teamUsersJSONArray.getJSONObject(i), appUser));
        }
        TransactionHelper.save(teamUserList, TeamUser.class, appUser.getId());
        return teamUserList;
    }

    /**
     * Works out which team users the backend still reports as usable, then deletes all stored data
     * for the teams of every other stored team user. Example: JSON with teamUserId 3 unlocked and
     * 7 whose team is locked keeps only 3. The rows for 7, and for any stored user absent from the
     * JSON, go together with their teams.
     */
    public static void clean(JSONArray teamUsersJSONArray) throws JSONException {
        List<Long> teamUserIdList = new ArrayList<>(teamUsersJSONArray.length());
        for (int i = 0; i < teamUsersJSONArray.length(); i++) {
            JSONObject jsonObject = teamUsersJSONArray.getJSONObject(i);

            long teamUserId = jsonObject.getLong("teamUserId");
            JSONObject teamJson = jsonObject.getJSONObject("team");
            // A missing or invalid "locked" value counts as unlocked, for both the user and its
            // team.
            boolean userLocked = hasValid("locked", jsonObject) && jsonObject.getBoolean("locked");
            boolean teamLocked = hasValid("locked", teamJson) && teamJson.getBoolean("locked");

            if (!userLocked && !teamLocked) {
                teamUserIdList.add(teamUserId);
            }
        }

        // The ids are unboxed into a long array because notIn takes its first value separately
        // from the varargs rest.
        long[] teamUserIds = new long[teamUserIdList.size()];
        for (int i = 0; i < teamUserIdList.size(); i++) {
            teamUserIds[i] = teamUserIdList.get(i);
        }

        BaseCondition teamUserNotInJson = null;

        BaseModelQueriable<TeamUser> teamIdsToDelete = null;
        // ids [3, 5, 9] become notIn(3, [5, 9]); a single id 3 becomes notEq(3). teamIdsToDelete
        // selects the team ids of stored team users outside that set.
        if (teamUserIds.length > 0) {
            if (teamUserIds.length > 1) {
                teamUserNotInJson = TeamUser_Table.id.notIn(teamUserIds[0], Arrays.copyOfRange(teamUserIds, 1, teamUserIds.length));
            } else if (teamUserIds.length == 1) {
                teamUserNotInJson = TeamUser_Table.id.notEq(teamUserIds[0]);
            }

            teamIdsToDelete = SQLite.select(TeamUser_Table.teamForeignKeyContainer_id)
                    .from(TeamUser.class)
                    .where(teamUserNotInJson);
        } else {
            // Nothing to keep, so the subquery selects the team of every stored team user, and
            // every team is wiped below.
            teamIdsToDelete = SQLite.select(TeamUser_Table.teamForeignKeyContainer_id)
                    .from(TeamUser.class);
        }

        // delete messages
        new Delete()
                .from(Message.class)
                .where(Message_Table.teamId.in(teamIdsToDelete))
                .execute();

        // delete penalties
        new Delete()
                .from(PenaltyDescription.class)
                .where(PenaltyDescription_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))
                .execute();
        // Like every delete here, this re-runs the teamIdsToDelete subquery against the TeamUser
        // table, which is why TeamUser rows are removed only at the very end.
        new Delete()
                .from(Penalty.class)
                .where(Penalty_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))
                .execute();

        // delete polls
        new Delete()
                .from(UserPoll.class)
                .where(UserPoll_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))
                .execute();

        // Answers are found through their poll ids, so they must go before the Poll rows below;
        // the other way round, the subquery would match nothing and leave orphaned answers.
        new Delete()
                .from(PollAnswer.class)
                .where(PollAnswer_Table.pollForeignKeyContainer_id.in(SQLite.select(Poll_Table.id).from(Poll.class).where(Poll_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))))
                .execute();

        // Poll rows go only now, after UserPoll and PollAnswer, because the answer delete above
        // looks them up.
        new Delete()
                .from(Poll.class)
                .where(Poll_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))
                .execute();

        // delete transactions and journals
        new Delete()
                .from(Transaction.class)
                .where(Transaction_Table.journalForeignKeyContainer_id.in(SQLite.select(Journal_Table.id).from(Journal.class).where(Journal_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))))
                .execute();

        // Journals are removed after their transactions, whose delete above selects journal ids
        // from this table.
        new Delete()
                .from(Journal.class)
                .where(Journal_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))
                .execute();

        // delete bets
        new Delete()
                .from(Bet.class)
                .where(Bet_Table.teamUserForTeamForeignKeyContainer_id.in(SQLite.select(TeamUserForTeam_Table.id).from(TeamUserForTeam.class).where(TeamUserForTeam_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))))
                .execute();

        // delete appointments
        new Delete()
                .from(AppointmentAnswer.class)
                .where(AppointmentAnswer_Table.appointmentForeignKeyContainer_id.in(SQLite.select(Appointment_Table.id).from(Appointment.class).where(Appointment_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))))
                .execute();

        // Appointments go after their answers, which the delete above found through appointment
        // ids.
        new Delete()
                .from(Appointment.class)
                .where(Appointment_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))
                .execute();

        // delete team users
        new Delete()
                .from(TeamUserForTeam.class)
                .where(TeamUserForTeam_Table.teamForeignKeyContainer_id.in(teamIdsToDelete))
                .execute();

        // delete teams
        new Delete()
                .from(Team.class)
                .where(Team_Table.id.in(teamIdsToDelete))
                .execute();

        // delete team users
        if (teamUserNotInJson != null) {
            // The kept users stay. Every other TeamUser row is deleted last, because all earlier
            // deletes depend on these rows to resolve team ids.
            new Delete()
                    .from(TeamUser.class)
                    .where(teamUserNotInJson)
                    .execute();
        } else { // no team user left, restart at the splash screen
            // cleanup
            final Context context = CustomApplication.getContext().getApplicationContext();
            // No team remains, so the current team selection is reset to -1 before the app
            // restarts.
            CurrentUserState.getInstance(context).setTeamId(-1);
            // Unconditional delete: with an empty keep set, every stored team user goes.
            new Delete()
                    .from(TeamUser.class)
                    .execute();
            // The intent starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TASK throws away the existing back stack, so the user lands only on the splash
            // screen.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Loads the stored TeamUser with the id of the given json object or creates a new one
     * associated with the given app user, and updates it with the json values.
     *
     * @param jsonObject json object to parse
     * @param appUser    app user to associate with a new TeamUser
     * @return the updated TeamUser
     */
    @NonNull
    public static TeamUser fromJSON(JSONObject jsonObject, AppUser appUser) throws JSONException {
        // getLong throws JSONException when "teamUserId" is missing, so every element must carry
        // it.
        long teamUserId = jsonObject.getLong("teamUserId");
        TeamUser teamUser = SQLite.select()
                .from(TeamUser.class)
                .where(TeamUser_Table.id.eq(teamUserId))
                .querySingle();

        // A new row is created only when none is stored. The app user is associated only then, so
        // an existing row keeps its original app user.
        if (teamUser == null) {
            teamUser = new TeamUser();
            teamUser.setId(teamUserId);
            teamUser.associateAppUser(appUser);
        }

        // Keys without a valid value leave the stored field untouched. The exceptions are locked,
        // status and the status dates, which are reset below when absent.
        if (hasValid("name", jsonObject))
            teamUser.setName(jsonObject.getString("name"));
        if (hasValid("number", jsonObject))
            teamUser.setNumber(jsonObject.getString("number"));
        if (hasValid("position", jsonObject))
            teamUser.setPosition(jsonObject.getString("position"));
        if (hasValid("roles", jsonObject)) {
            // The user's existing roles are revoked before the new list from the JSON replaces
            // them, so removed roles do not linger.
            Role.revokeRoles(teamUser);
            teamUser.setRoles(Role.getRolesFromJSON(jsonObject.getJSONArray("roles"), teamUser));
        }
        if (hasValid("team", jsonObject)) {
            // The nested team is parsed through Team.fromJSON and linked through the foreign key
            // container.
            teamUser.associateTeam(Team.fromJSON(jsonObject.getJSONObject("team")));
        }
        if (hasValid("badges", jsonObject))
            teamUser.badges = jsonObject.getJSONArray("badges").toString();

        // Always reassigned: a missing "locked" key clears a lock that was stored earlier.
        teamUser.locked = hasValid("locked", jsonObject) && jsonObject.getBoolean("locked");

        if (hasValid("image", jsonObject)) {
            String newImageUrl = jsonObject.getString("image");
            teamUser.setImageUrl(newImageUrl);

        }
        if (hasValid("shoeBrand", jsonObject)) {
            teamUser.shoeBrand = jsonObject.getString("shoeBrand");
        }
        if (hasValid("shoeModel", jsonObject)) {
            teamUser.shoes = jsonObject.getString("shoeModel");
        }
        if (hasValid("shoeSize", jsonObject)) {
            teamUser.shoeSize = jsonObject.getDouble("shoeSize");
        }
        if (hasValid("jerseySize", jsonObject)) {
            teamUser.jerseySize = jsonObject.getString("jerseySize");
        }
        if (hasValid("trousersSize", jsonObject)) {
            teamUser.trousersSize = jsonObject.getString("trousersSize");
        }

        // A missing "state" resets the user to available instead of keeping the old status.
        if (hasValid("state", jsonObject)) {
            String statusString = jsonObject.getString("state");
            teamUser.status = TeamUserStatus.statebyId(statusString);
        } else
            teamUser.status = TeamUserStatus.available;


        // Dates arrive as epoch milliseconds; for example, 86400000 becomes the start of the
        // second day after the epoch. A missing key clears the stored date.
        if (hasValid("stateStartDate", jsonObject)) {
            long startDate = jsonObject.getLong("stateStartDate");
            teamUser.setStatusStartDate(new Date(startDate));
        } else
            teamUser.setStatusStartDate(null);

        if (hasValid("stateEndDate", jsonObject)) {
            long endDate = jsonObject.getLong("stateEndDate");
            teamUser.setStatusEndDate(new Date(endDate));
        } else
            teamUser.setStatusEndDate(null);

        // Returned unsaved; teamUsersFromJSON persists the batch.
        return teamUser;
    }

    /**
     * Returns null when no stored row has this id.
     */
    public static TeamUser loadId(long id) {
        return SQLite.select()
                .from(TeamUser.class)
                .where(TeamUser_Table.id.eq(id))
                .querySingle();
    }

    /**
     * Requests the app user data from the backend.
     */
    public static void loadFromBackend() {
        // Team users are refreshed by requesting the whole app user. Both arguments are passed as
        // null.
        AppUserHolder.getInstance(CustomApplication.getContext()).requestAppUser(null, null);
    }

    public Collection<Role> getRoles() {
        // A user with no roles gets an empty list back, so every call for that user, including
        // isAdmin and the other role checks, queries the database again.
        if (roles == null || roles.isEmpty()) {
            roles = new Select()
                    .from(Role.class)
                    .where(Role_Table.teamUserForeignKeyContainer_id.eq(id))
                    .queryList();
        }
        return roles;
    }

    public void setRoles(@NonNull Collection<Role> roles) {
        this.roles = roles;
    }

    public void setRolesFromNames(@NonNull Collection<String> roleNames) {
        Collection<Role> roles = new ArrayList<>();

        for (String roleName : roleNames) {
            roles.add(Role.fromJSON(roleName, this));
        }

        // Saves the new roles, keyed by the team id, before caching them. getTeam must therefore
        // resolve, so associate a team first.
        TransactionHelper.save(roles, Role.class, getTeam().getId());

        this.setRoles(roles);
    }

    public void associateTeam(Team team) {
        // The DBFlow container adapter turns the model into a foreign key container that holds its
        // key.
        this.teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    public Team getTeam() {
        // reload reads the team row from the database on each call, so the result reflects the
        // stored state.
        return teamForeignKeyContainer.reload();
    }

    public boolean hasTeam() {
        // Reports whether the referenced team row exists in the database, not only whether a
        // container is set.
        return teamForeignKeyContainer.exists();
    }

    public void associateAppUser(AppUser appUser) {
        this.appUserForeignKeyContainer = FlowManager.getContainerAdapter(AppUser.class).toForeignKeyContainer(appUser);
    }

    public AppUser getAppUser() {
        return appUserForeignKeyContainer.reload();
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Sets the primary identifier of the team user synchronized with the backend
     *
     * @param id the team user id
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {
        // Refreshing one team user re-requests the whole app user through loadFromBackend.
        TeamUser.loadFromBackend();
    }

    @Deprecated
    @Nullable
    public Image getAvatar() {
        return avatar;
    }

    @Deprecated
    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public String getName(Context context) {
        // Formats the raw name through UIUtil.printName with the given context.
        return UIUtil.printName(context, getName());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getShoeSize() {
        return shoeSize;
    }

    public void setShoeSize(double shoeSize) {
        this.shoeSize = shoeSize;
    }

    public String getJerseySize() {
        return jerseySize;
    }

    public void setJerseySize(String jerseySize) {
        this.jerseySize = jerseySize;
    }

    public String getTrousersSize() {
        return trousersSize;
    }

    public void setTrousersSize(String trousersSize) {
        this.trousersSize = trousersSize;
    }

    public String getShoes() {
        return shoes;
    }

    public void setShoes(String shoes) {
        this.shoes = shoes;
    }

    public String getShoeBrand() {
        return shoeBrand;
    }

    public void setShoeBrand(String shoeBrand) {
        this.shoeBrand = shoeBrand;
    }

    /**
     * Returns the status of the user, available if none is set.
     */
    public TeamUserStatus getStatus() {
        // Falls back to available so callers never see null, even for rows stored before any
        // status was set.
        return status != null ? status : TeamUserStatus.available;
    }

    /**
     * Sets the status of the user
     */
    public void setStatus(TeamUserStatus status) {
        this.status = status;
    }

    public Date getStatusStartDate() {
        return statusStartDate;
    }

    public void setStatusStartDate(Date statusStartDate) {
        this.statusStartDate = statusStartDate;
    }

    public Date getStatusEndDate() {
        return statusEndDate;
    }

    public void setStatusEndDate(Date statusEndDate) {
        this.statusEndDate = statusEndDate;
    }

    public int getHashCode() {
        // Combines id, team container, name, number, position, roles, equipment fields, status and
        // status dates with the usual 31 multiplier. The long id is folded by XOR-ing its halves,
        // so id 5 starts the result at 5. firstName, lastName, imageUrl, badges and locked do not
        // affect it, and getRoles may query the database.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (teamForeignKeyContainer != null ? teamForeignKeyContainer.hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getNumber() != null ? getNumber().hashCode() : 0);
        result = 31 * result + (getPosition() != null ? getPosition().hashCode() : 0);
        result = 31 * result + (getRoles() != null ? getRoles().hashCode() : 0);
        result = 31 * result + (shoeBrand != null ? shoeBrand.hashCode() : 0);
        result = 31 * result + (shoes != null ? shoes.hashCode() : 0);
        result = 31 * result + (int) (Double.doubleToLongBits(shoeSize) ^ (Double.doubleToLongBits(shoeSize) >>> 32));
        result = 31 * result + (jerseySize != null ? jerseySize.hashCode() : 0);
        result = 31 * result + (trousersSize != null ? trousersSize.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (statusStartDate != null ? statusStartDate.hashCode() : 0);
        result = 31 * result + (statusEndDate != null ? statusEndDate.hashCode() : 0);
        return result;
    }

    /**
     * Get the badges of the user
     */
    @Override
    public String getBadges() {
        return badges;
    }

    public boolean isAdmin() {
        // The role checks compare against fixed role name strings through hasUserRole, which loads
        // roles lazily.
        return hasUserRole("ROLE_TEAM_ADMIN");
    }

    public boolean isManager() {
        return hasUserRole("ROLE_TEAM_MANAGER");
    }

    public boolean isCashier() {
        return hasUserRole("ROLE_TEAM_CASHIER");
    }

    public boolean isPlayer() {
        return hasUserRole("ROLE_TEAM_PLAYER");
    }

    public boolean hasUserRole(String roleToCheck) {
        // Role.contains looks for the role name in the cached or freshly queried role list.
        return Role.contains(getRoles(), roleToCheck);
    }

    /**
     * Schedules a job that saves the teamUser status on the backend
     * @param status status of the user @see {TeamUserStatus}
     * @param startDate start of the assigned status
     * @param endDate end of the assigned status
     */
    public void saveTeamUserStatus(TeamUserStatus status, Date startDate, Date endDate) {
        // The extras carry the team id and team user id along with the requested status and dates,
        // so the job can run without this object. getTeam requires an associated team.
        PersistableBundleCompat extras = UpdateTeamUserStatusJob.createExtras(getTeam().getId(), getId(), status, startDate, endDate);

        // The job is identified by the "UpdateTeamUserStatusJob" tag. It may start between 20 ms
        // and 1000 ms after scheduling, waits for a connected network, and retries with
        // exponential backoff starting at 200 ms. The local status field is not changed here.
        new JobRequest.Builder("UpdateTeamUserStatusJob")
                .setExecutionWindow(20L, 1_000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setExtras(extras)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .build()
                .schedule();
    }
}
