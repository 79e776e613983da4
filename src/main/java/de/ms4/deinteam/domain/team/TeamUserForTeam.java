/*
 * Keeps a local copy of one team member, built from server JSON and read back from the local
 * DBFlow database. Server data flows from teamUsersForTeamFromJSON through fromJSON, which merges
 * each object into the stored row with the same id, and then to one bulk save. clean removes
 * members of a team that the server no longer lists, together with their dependent rows. Lookups
 * by id or by team skip locked members. Roles are cached in a field that the role checks and
 * getHashCode share. Backend loads and status changes are not sent directly; they are scheduled as
 * background jobs that need a network connection.
 */
package de.ms4.deinteam.domain.team;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.bet.Bet_Table;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer_Table;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.news.Message_Table;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.penalty.Penalty_Table;
import de.ms4.deinteam.domain.poll.UserPoll;
import de.ms4.deinteam.domain.poll.UserPoll_Table;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.register.Transaction_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.team.UpdateTeamUserStatusJob;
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

/**
 * TeamUser that is member of specified Team.
 */
public class TeamUserForTeam extends DTBaseModel implements BadgeVisualizer.BadgeOwner {

    /**
     * Log tag for the warnings in associateTeam and saveTeamUserStatus.
     */
    private static final String TAG = TeamUserForTeam.class.getSimpleName();

    /**
     * Five-minute lifetime returned by getTimeOut; every member shares this one instance.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5L, TimeUnit.MINUTES);

    /**
     * Server id from the JSON "id" key; fromJSON, clean and the lookups all match rows on it.
     */
    long id;

    /**
     * badges holds the raw JSON array text of "badges", not parsed entries; fromJSON never fills
     * firstName and lastName, so only their setters change them.
     */
    String email, name, number, position, phone, firstName, lastName, imageUrl, badges;

    /**
     * Boxed so that a missing value stays null; isLocked and the locked filters in the queries
     * treat null as not locked.
     */
    Boolean locked;

    double shoeSize;

    /**
     * shoes is filled from the JSON key "shoeModel".
     */
    String jerseySize, shoes, shoeBrand, trousersSize;

    @Nullable
    Date birthday;

    @Nullable
    Date statusStartDate;

    @Nullable
    Date statusEndDate;

    /**
     * fromJSON sets this on every call, even when the object has no "state" key.
     */
    @Nullable
    TeamUserStatus status;

    /**
     * Set only when fromJSON creates a new member, and left null if no team row is found; in that
     * case getTeam returns null, refreshFromBackend does nothing and saveTeamUserStatus only logs.
     */
    @Nullable
    ForeignKeyContainer<Team> teamForeignKeyContainer;

    /**
     * Cache filled by setRoles or lazily by getRoles; an empty collection counts as unfilled and
     * is queried again.
     */
    @Nullable
    private Collection<Role> roles;

    /**
     * Runs every element through fromJSON in array order, so each one updates the stored row with
     * that id or creates a new one tied to teamId. The whole list is saved at once only after the
     * loop. A JSONException on any element stops before the save call, and the returned list holds
     * the same objects that were saved.
     */
    public static List<TeamUserForTeam> teamUsersForTeamFromJSON(JSONArray array, long teamId) throws JSONException {
        List<TeamUserForTeam> teamUserList = new ArrayList<TeamUserForTeam>(array.length());
        for (int i = 0; i < array.length(); i++) {
            teamUserList.add(fromJSON(array.getJSONObject(i), teamId));
        }
        TransactionHelper.save(teamUserList, TeamUserForTeam.class, teamId);
        return teamUserList;
    }

    /**
     * delete all teamusers of given teamId which are not part of the given JSONArray
     */
    public static void clean(JSONArray array, long teamId) throws JSONException {
        // An element without "id" throws here, before anything is deleted.
        final long[] teamUserIds = new long[array.length()];
        for(int i = 0;i < array.length(); i++){
            teamUserIds[i] = array.getJSONObject(i).getLong("id");
        }
        // With an empty array nothing is deleted at all, so an empty server list leaves every
        // stored member of the team in place.
        if(teamUserIds.length > 0){
            // The notIn call takes its first value apart from the rest, hence the split into head
            // and tail; with a single id the tail stays empty.
            long[] teamUserIdsTail = new long[0];
            if (teamUserIds.length > 1) {
                teamUserIdsTail = Arrays.copyOfRange(teamUserIds, 1, teamUserIds.length);
            }

            // Subquery for members of this team that are missing from the array. For example, with
            // array ids 4 and 7 and team 2, it selects every team-2 member whose id is neither 4
            // nor 7.
            Where<TeamUserForTeam> teamUserIdsToDelete = SQLite.select(TeamUserForTeam_Table.id).from(TeamUserForTeam.class).where(TeamUserForTeam_Table.teamForeignKeyContainer_id.eq(teamId)).
                    and(TeamUserForTeam_Table.id.notIn(teamUserIds[0], teamUserIdsTail));

            // Dependent rows go first because each delete runs the subquery again against the
            // member table. If the members were removed first, the subquery would select nothing
            // and their answers, messages, polls, penalties, transactions and bets would stay
            // behind.
            new Delete().from(AppointmentAnswer.class).where(AppointmentAnswer_Table.teamUserId.in(teamUserIdsToDelete)).execute();
            new Delete().from(Message.class).where(Message_Table.teamUserId.in(teamUserIdsToDelete)).execute();
            new Delete().from(UserPoll.class).where(UserPoll_Table.teamUserForeignKeyContainer_id.in(teamUserIdsToDelete)).execute();
            new Delete().from(Penalty.class).where(Penalty_Table.teamUserForeignKeyContainer_id.in(teamUserIdsToDelete)).execute();
            new Delete().from(Transaction.class).where(Transaction_Table.teamUserForeignKeyContainer_id.in(teamUserIdsToDelete)).execute();
            new Delete().from(Bet.class).where(Bet_Table.teamUserForTeamForeignKeyContainer_id.in(teamUserIdsToDelete)).execute();

            // The members themselves go last, once nothing else refers to them.
            new Delete().from(TeamUserForTeam.class).where(TeamUserForTeam_Table.id.in(teamUserIdsToDelete)).execute();
        }
    }

    /**
     * Merges one JSON object into the stored member with the same id, or into a new member linked
     * to teamId. An existing member keeps its team link even when teamId differs. Fields whose key
     * JSONHelper.hasValid rejects keep their old values, except status and its two dates, which
     * are reset. Nothing is saved here; the caller must save.
     */
    public static TeamUserForTeam fromJSON(JSONObject obj, long teamId) throws JSONException {
        long id = obj.getLong("id");
        TeamUserForTeam teamUserForTeam = SQLite.select().from(TeamUserForTeam.class).where(TeamUserForTeam_Table.id.eq(id)).querySingle();

        if (teamUserForTeam == null) {
            teamUserForTeam = new TeamUserForTeam();
            teamUserForTeam.id = id;
            teamUserForTeam.associateTeam(teamId);
        }
        if (JSONHelper.hasValid("number", obj)) {
            teamUserForTeam.number = obj.getString("number");
        }
        if (JSONHelper.hasValid("position", obj)) {
            teamUserForTeam.position = obj.getString("position");
        }
        if (JSONHelper.hasValid("name", obj)) {
            teamUserForTeam.name = obj.getString("name");
        }
        if (JSONHelper.hasValid("phone", obj)) {
            teamUserForTeam.phone = obj.getString("phone");
        }
        if (JSONHelper.hasValid("email", obj)) {
            teamUserForTeam.email = obj.getString("email");
        }
        // Stored as the array's JSON text, which getBadges returns unchanged.
        if(JSONHelper.hasValid("badges", obj)) {
            teamUserForTeam.badges = obj.getJSONArray("badges").toString();
        }
        // The old roles are revoked before the parsed ones are set, so the roles field holds only
        // the server's current list.
        if(JSONHelper.hasValid("roles", obj)) {
            Role.revokeRoles(teamUserForTeam);
            teamUserForTeam.setRoles(Role.getRolesFromJSON(obj.getJSONArray("roles"), teamUserForTeam));
        }

        // Read as milliseconds since the epoch, the unit java.util.Date takes.
        if (JSONHelper.hasValid("birthday", obj)) {
            Long birthday = obj.getLong("birthday");
            teamUserForTeam.birthday = new Date(birthday);
        }
        if (JSONHelper.hasValid("locked", obj)) {
            teamUserForTeam.locked = obj.getBoolean("locked");
        }
        if (JSONHelper.hasValid("image", obj)) {
            String newImageUrl = obj.getString("image");
            teamUserForTeam.setImageUrl(newImageUrl);
        }
        if (JSONHelper.hasValid("shoeBrand", obj)) {
            teamUserForTeam.shoeBrand = obj.getString("shoeBrand");
        }
        if (JSONHelper.hasValid("shoeModel", obj)) {
            teamUserForTeam.shoes = obj.getString("shoeModel");
        }
        if (JSONHelper.hasValid("shoeSize", obj)) {
            teamUserForTeam.shoeSize = obj.getDouble("shoeSize");
        }
        if (JSONHelper.hasValid("jerseySize", obj)) {
            teamUserForTeam.jerseySize = obj.getString("jerseySize");
        }
        if (JSONHelper.hasValid("trousersSize", obj)) {
            teamUserForTeam.trousersSize = obj.getString("trousersSize");
        }
        if (JSONHelper.hasValid("state", obj)) {
            String statusString = obj.getString("state");
            teamUserForTeam.status = TeamUserStatus.statebyId(statusString);
        } else {
            // Default: available
            teamUserForTeam.status = TeamUserStatus.available;
        }
        // Unlike most fields, a missing start or end date clears the stored one, so the period of
        // an earlier status never outlives the server's state.
        if (JSONHelper.hasValid("stateStartDate", obj)) {
            long startDate = obj.getLong("stateStartDate");
            teamUserForTeam.setStatusStartDate(new Date(startDate));
        } else {
            teamUserForTeam.setStatusStartDate(null);
        }
        if (JSONHelper.hasValid("stateEndDate", obj)) {
            long endDate = obj.getLong("stateEndDate");
            teamUserForTeam.setStatusEndDate(new Date(endDate));
        } else {
            teamUserForTeam.setStatusEndDate(null);
        }

        return teamUserForTeam;
    }

    /**
     * schedule a job that loads the team users of the given team
     */
    public static void loadFromBackend(long teamId) {
        // An id of zero or less is ignored and no job is scheduled.
        if (teamId > 0) {
            PersistableBundleCompat queryParams = new PersistableBundleCompat();
            queryParams.putLong("teamId", teamId);

            // The job is found by its tag and may start between 20 ms and 1 s from now. It retries
            // with exponential backoff from 200 ms and waits for a network connection; teamId
            // travels in the extras.
            new JobRequest.Builder("LoadTeamUserForTeamJob")
                    .setExecutionWindow(20L, 1000L)
                    .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setExtras(queryParams)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .build()
                    .schedule();
        }
    }

    @Nullable
    public static TeamUserForTeam getTeamUserForTeamById(long teamUserId) {
        // Both conditions must hold: the id matches and the member is not locked, where a null
        // flag counts as unlocked. A locked member therefore yields null, just like a missing one.
        return new Select().from(TeamUserForTeam.class)
                .where(TeamUserForTeam_Table.id.eq(teamUserId), ConditionGroup.clause()
                        .and(TeamUserForTeam_Table.locked.isNull()).or(TeamUserForTeam_Table.locked.notEq(true))).querySingle();
    }

    @Nullable
    public static FlowCursorList<TeamUserForTeam> getTeamUserForTeam(long teamId) {
        // Unlocked members of the team, sorted by name in ascending order and returned as a
        // cursor-backed list.
        return SQLite.select().from(TeamUserForTeam.class)
                .where(TeamUserForTeam_Table.teamForeignKeyContainer_id.eq(teamId)
                        , ConditionGroup.clause().and(TeamUserForTeam_Table.locked.isNull())
                                .or(TeamUserForTeam_Table.locked.notEq(true)))
                .orderBy(TeamUserForTeam_Table.name.getNameAlias(), true).cursorList();
    }

    /**
     * @param teamUserIds Array of teamuserids
     * @return List of TeamUserForTeam where id in teamUserIds
     */
    @Nullable
    public static List<TeamUserForTeam> getTeamUsersForTeamByIds(long[] teamUserIds) {
        // Returns early because the In condition below cannot be built without at least one value.
        if (teamUserIds.length == 0) {
            return new ArrayList<TeamUserForTeam>();
        }
        Condition.In isInSelected = null;
        // The first id creates the condition and each further id is appended; for example, 3, 5, 9
        // becomes id IN (3, 5, 9). Unlike the other lookups, this one does not filter out locked
        // members.
        for (long teamUserId : teamUserIds) {
            if (isInSelected == null) {
                isInSelected = TeamUserForTeam_Table.id.in(teamUserId);
            } else {
                isInSelected.and(teamUserId);
            }
        }
        return new Select().from(TeamUserForTeam.class).where(isInSelected).queryList();
    }

    public void associateTeam(Team team) {
        // Wraps the team in a foreign key container, so getTeam later loads it through the
        // container.
        teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    public void associateTeam(long teamId) {
        // If no Team row is found, the method only logs and returns, leaving the container as it
        // was.
        Team team = new Select().from(Team.class).where(TeamUserForTeam_Table.id.eq(teamId)).querySingle();
        if (team == null) {
            Log.w(TAG, "Unable to associate team, no team found for ID " + teamId);
            return;
        }
        associateTeam(team);
    }

    @Nullable
    public Team getTeam() {
        // Loads through the container on each call; returns null when no team was ever associated.
        return teamForeignKeyContainer == null ? null : teamForeignKeyContainer.load();
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Nullable
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Nullable
    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Nullable
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    public Collection<Role> getRoles() {
        // A member with no roles runs the query on every call, since an empty cached list triggers
        // it again.
        if (roles == null || roles.isEmpty()) {
            roles = new Select().from(Role.class).where(Role_Table.teamUserForTeamForeignKeyContainer_id.eq(id)).queryList();
        }
        return roles;
    }

    public void setRoles(@NonNull Collection<Role> roles) {
        // Replaces only the cache; nothing is written to the database here.
        this.roles = roles;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isLocked() {
        // A null flag counts as unlocked.
        return locked == null ? false : locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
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

    public TeamUserStatus getStatus() {
        return status;
    }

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

    @Override
    public void refreshFromBackend() {
        // Reloads the member list of the whole team, not just this member; without an associated
        // team nothing happens.
        Team team = getTeam();
        if (team != null)
            TeamUserForTeam.loadFromBackend(team.getId());
    }

    /**
     * Each role check goes through getRoles, so it may query the database when no roles are
     * cached. The answer comes from Role.contains with the given role string.
     */
    public boolean isAdmin() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_ADMIN");
    }

    public boolean isCashier() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_CASHIER");
    }

    public boolean isManager() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_MANAGER");
    }

    public boolean isPlayer() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_PLAYER");
    }

    public boolean isTrainer() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_TRAINER");
    }

    public boolean isCoTrainer() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_CO_TRAINER");
    }

    public boolean isGoalKeeperTrainer() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_GOAL_KEEPER_TRAINER");
    }

    public boolean isHelper() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_HELPER");
    }

    public boolean isPhysio() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_PHYSIO");
    }

    public boolean isDoctor() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_DOCTOR");
    }

    public boolean isEquipmentManager() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_EQUIPMENT_MANAGER");
    }

    public boolean isNobelFan() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_NOBEL_FAN");
    }

    public boolean isSponsor() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_SPONSOR");
    }

    public boolean isParents() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_PARENTS");
    }

    public boolean isPress() {
        return Role.contains(this.getRoles(), "ROLE_TEAM_PRESS");
    }

    public String getName(Context context) {
        // Leaves the formatting to UIUtil.printName with the given context.
        return UIUtil.printName(context, this.getName());
    }

    @Override
    public String getBadges() {
        return badges;
    }

    /**
     * A hash of the shown data, so that a member loaded again can be told from a changed one.
     * Roles count by name, as each load gives new Role objects.
     */
    public int getHashCode() {
        // Starts from the id with its high and low 32 bits folded together, so id 5 gives 5. Each
        // value is then mixed in with the multiply-by-31 step, and the fixed array order decides
        // the result. locked, firstName and lastName are left out.
        int result = (int) (id ^ (id >>> 32));
        for (Object value : new Object[]{name, number, position, phone, email, imageUrl, badges, birthday, shoeBrand,
                shoes, shoeSize, jerseySize, trousersSize, status, statusStartDate, statusEndDate}) {
            result = 31 * result + (value != null ? value.hashCode() : 0);
        }
        // Role order from getRoles changes the result, and getRoles may query the database when no
        // roles are cached.
        for (Role role : getRoles()) {
            result = 31 * result + (role.getName() != null ? role.getName().hashCode() : 0);
        }
        return result;
    }

    public void saveTeamUserStatus(TeamUserStatus status, Date startDate, Date endDate) {
        // This only schedules a job with the same timing as loadFromBackend. The fields of this
        // object are not changed here. Nothing is scheduled when no team is associated.
        Team team = getTeam();
        if (team == null) {
            Log.w(TAG, "Unable to save status, no team associated with team user " + id);
            return;
        }
        // The extras carry the team id, the member id, the new status and both dates for the job.
        PersistableBundleCompat extras = UpdateTeamUserStatusJob.createExtras(team.getId(), getId(), status, startDate, endDate);
        new JobRequest.Builder("UpdateTeamUserStatusJob")
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setExtras(extras)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .build()
                .schedule();
    }
}
