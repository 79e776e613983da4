/*
 * Maps penalty records between the backend's JSON and the local DBFlow table, and answers balance
 * and sync questions from that table. Parsing resolves the team and team user by id against rows
 * already stored locally, so those rows need to exist before penalties are imported. Balance
 * queries count only financial, non-disabled penalties of one team user, and the sort helper runs
 * one such query per user. Syncing goes through a background job scheduled here. getLastUpdateDate
 * supplies the newest stored change time for a team, and delete removes server-deleted ids within
 * that team.
 */
package de.ms4.deinteam.domain.penalty;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.BaseCondition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.journal.LoadPenaltiesJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Penalty extends DTBaseModel {

    /**
     * Expiry period of five minutes, handed to the shared expiry logic through getTimeOut.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    /**
     * Key shared by the presence check and the read of the optional cleared date, so both always
     * look up the same field.
     */
    public static final String JSON_DATE_CLEARED = "dateCleared";

    /**
     * Primary key, taken from the backend's "penaltyId" rather than generated locally.
     */
    long id;

    Float amount;

    Date dateCreated;

    Date lastUpdated;

    Date dateCleared;

    Boolean isCleared;

    /**
     * Link to the owning team; delete and getLastUpdateDate filter on its id column.
     */
    ForeignKeyContainer<Team> teamForeignKeyContainer;

    /**
     * Link to the penalised team user; the balance queries filter on its id column.
     */
    ForeignKeyContainer<TeamUserForTeam> teamUserForeignKeyContainer;

    String description;

    boolean isFinancialAmount;

    String type;

    Boolean isDisabled;

    /**
     * Required keys are read with getX calls, so a missing key throws JSONException and no Penalty
     * is returned. Only "dateCleared" (when JSONHelper.hasValid accepts it) and "description"
     * (falling back to "") may be absent. The result is not saved here.
     */
    public static Penalty fromJSON(JSONObject json, long teamId) throws JSONException {
        Penalty penalty = new Penalty();

        penalty.id = json.getLong("penaltyId");
        penalty.amount = (float) json.getDouble("amount");
        penalty.dateCreated = new Date(json.getLong("dateCreated"));
        penalty.lastUpdated = new Date(json.getLong("lastUpdated"));
        penalty.isCleared = json.getBoolean("isCleared");
        penalty.isFinancialAmount = json.getBoolean("isFinancialAmount");
        penalty.type = json.getString("type");
        penalty.isDisabled = json.getBoolean("isDisabled");

        if (JSONHelper.hasValid(JSON_DATE_CLEARED, json)) {
            penalty.dateCleared = new Date(json.getLong(JSON_DATE_CLEARED));
        }

        penalty.description = json.optString("description", "");

        // Only the id is taken from the nested user object; the full user is then looked up in the
        // local database.
        long teamUserId = json.getJSONObject("teamUser")
                .getLong("teamUserId");

        // If no local TeamUserForTeam has this id, the lookup yields null and the user link stays
        // unset.
        penalty.associateTeamUser(teamUserId);
        penalty.associateTeam(teamId);

        return penalty;
    }

    /**
     * Every entry is parsed before anything is saved, so a malformed entry throws before the batch
     * save and this call stores none of the array. The list is then handed to TransactionHelper
     * together with the team id.
     */
    public static List<Penalty> fromJSONArray(JSONArray json, long teamId) throws JSONException {
        List<Penalty> newPenalties = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            newPenalties.add(Penalty.fromJSON(json.getJSONObject(i), teamId));
        }

        TransactionHelper.save(newPenalties, Penalty.class, teamId);
        return newPenalties;
    }

    /**
     * Returns 0 when the user has no matching penalties. Example: amounts 5.0 and 2.5 give 7.5.
     * Cleared penalties are included, so this is the total ever charged, not what is still open.
     */
    public static Float getTotalBalanceFromTeamUser(long teamUserId) {
        // Find all Penalties from User with id teamUserId
        //  which are financial amounts
        //  which are not disabled
        List<Penalty> penalties = SQLite.select()
                .from(Penalty.class)
                .where(Penalty_Table.teamUserForeignKeyContainer_id.eq(teamUserId))
                .and(Penalty_Table.isFinancialAmount.eq(true))
                .and(Penalty_Table.isDisabled.eq(false))
                .queryList();

        Float balance = 0f;
        for (Penalty p : penalties) {
            balance += p.amount;
        }

        return balance;
    }

    /**
     * Same filter as getTotalBalanceFromTeamUser plus isCleared, so the result is never larger
     * than that total. Example: a total of 7.5 with the 5.0 penalty cleared gives 5.0 paid.
     */
    public static Float getPaidBalanceOfUser(long teamUserId) {
        // Find all Penalties from User with id teamUserId
        //  which are financial amounts
        //  which are not disabled
        //  which are cleared
        List<Penalty> penalties = SQLite.select()
                .from(Penalty.class)
                .where(Penalty_Table.teamUserForeignKeyContainer_id.eq(teamUserId))
                .and(Penalty_Table.isFinancialAmount.eq(true))
                .and(Penalty_Table.isDisabled.eq(false))
                .and(Penalty_Table.isCleared.eq(true))
                .queryList();

        Float balance = 0f;
        for (Penalty p : penalties) {
            balance += p.amount;
        }

        return balance;
    }

    /**
     * Returns a new list, leaving the caller's list in its original order.
     */
    public static List<TeamUserForTeam> sortTeamUsersByBalance(List<TeamUserForTeam> teamUsers) {
        // The sortingMap will be used later as input for the comparator
        final Map<TeamUserForTeam, Float> sortingMap = new HashMap<>();

        // Clone List
        List<TeamUserForTeam> sorted = new ArrayList<>(teamUsers);

        // Fill sortingMap
        for (TeamUserForTeam teamUser : sorted) {
            // Each balance is queried once per user up front, instead of inside the comparator,
            // which would repeat the query on every comparison.
            sortingMap.put(teamUser, Penalty.getTotalBalanceFromTeamUser(teamUser.getId()));
        }


        // Comparator with sortingMap (anonymous inner class)
        Comparator<TeamUserForTeam> compareByBalance = new Comparator<TeamUserForTeam>() {
            @Override
            public int compare(TeamUserForTeam lhs, TeamUserForTeam rhs) {
                // Example: balances of 10, 30 and 20 sort to 30, 20, 10, because the comparison
                // result is negated.
                float leftBal = sortingMap.get(lhs);
                float rightBal = sortingMap.get(rhs);

                // Descending order, highest balance first
                return -Float.compare(leftBal, rightBal);
            }
        };


        // Sort
        Collections.sort(sorted, compareByBalance);

        //Return TeamUsers ordered by Balance
        return sorted;
    }


    /**
     * Only schedules the job and returns at once. The job may start 20 to 1000 ms later, only
     * while a network is connected. Failed runs are retried with exponential backoff starting at
     * 200 ms. lastUploadDate is passed through to the job's extras.
     */
    public static void loadFromBackend(long teamId, Date lastUploadDate) {
        new JobRequest.Builder("LoadPenaltiesJob")
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(LoadPenaltiesJob.getExtras(teamId, lastUploadDate))
                .build()
                .schedule();
    }

    /**
     * An empty array deletes nothing. The delete is limited to rows of teamId, so ids belonging to
     * another team are left alone.
     */
    public static void delete(JSONArray deletedPenaltiesIDs, long teamId) throws JSONException {

        if (deletedPenaltiesIDs.length() > 0) {
            long firstId = deletedPenaltiesIDs.getLong(0);

            BaseCondition inCondition;

            // A single id uses an equality condition. The in() call needs a first value plus the
            // rest as a separate array.
            if (deletedPenaltiesIDs.length() == 1) {
                inCondition = Penalty_Table.id.eq(firstId);
            } else {
                // Example: ids [4, 7, 9] become firstId 4 and otherIds [7, 9], giving the
                // condition id IN (4, 7, 9).
                long[] otherIds = new long[deletedPenaltiesIDs.length() - 1];
                for (int i = 1; i < deletedPenaltiesIDs.length(); i++) {
                    otherIds[i - 1] = deletedPenaltiesIDs.getLong(i);
                }
                inCondition = Penalty_Table.id.in(
                        firstId,
                        otherIds
                );
            }

            new Delete()
                    .from(Penalty.class)
                    .where(Penalty_Table.teamForeignKeyContainer_id.eq(teamId))
                    .and(inCondition)
                    .execute();
        }
    }

    /**
     * MAX without GROUP BY returns exactly one row even when the team has no penalties. The method
     * returns null only if the cursor is null or has no row.
     */
    public static Date getLastUpdateDate(long teamId) {
        Cursor lastDateResult = new Select(new Method("MAX", Penalty_Table.lastUpdated))
                .from(Penalty.class)
                .where(Penalty_Table.teamForeignKeyContainer_id.eq(teamId))
                .query();

        Date lastUpdate = null;
        if (lastDateResult != null && lastDateResult.moveToNext()) {
            long lastDateLong = lastDateResult.getLong(0);

            lastUpdate = new Date(lastDateLong);
        }
        // Closed on every path once the value has been read.
        if (lastDateResult != null) {
            lastDateResult.close();
        }

        return lastUpdate;
    }

    /**
     * Associates the Penalty with the provided Team
     */
    public void associateTeam(Team team) {
        teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    /**
     * Associates the Penalty with the Team described by the provided id
     */
    public void associateTeam(long teamId) {
        // querySingle yields null when no local team has this id.
        Team team = SQLite.select()
                .from(Team.class)
                .where(Team_Table.id.eq(teamId))
                .querySingle();

        associateTeam(team);
    }

    /**
     * A stored null is reported as not disabled.
     */
    public Boolean isDisabled() {
        return isDisabled != null
                ? isDisabled
                : false;
    }

    public void setDisabled(Boolean disabled) {
        isDisabled = disabled;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Same null-as-false rule as isDisabled.
     */
    public boolean isCleared() {
        return isCleared != null && isCleared;
    }

    public void setCleared(Boolean cleared) {
        isCleared = cleared;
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
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public void associateTeamUser(TeamUserForTeam teamUser) {
        // A null user is ignored and any existing link is kept.
        if (teamUser != null) {
            teamUserForeignKeyContainer = FlowManager.getContainerAdapter(TeamUserForTeam.class).toForeignKeyContainer(teamUser);
        }
    }

    /**
     * Associates the Penalty with the TeamUser described by the provided id
     */
    public void associateTeamUser(long teamUserId) {
        TeamUserForTeam teamUser = SQLite.select()
                .from(TeamUserForTeam.class)
                .where(TeamUserForTeam_Table.id.eq(teamUserId))
                .querySingle();

        associateTeamUser(teamUser);
    }

    /**
     * Returns null when no user is linked. Otherwise load() fetches the linked row.
     */
    @Nullable
    public TeamUserForTeam getAssociatedTeamUser() {
        return teamUserForeignKeyContainer == null
                ? null
                : teamUserForeignKeyContainer.load();
    }

    /**
     * Backed by a primitive field, so a null passed to the setter fails on unboxing.
     */
    public Boolean isFinancialAmount() {
        return isFinancialAmount;
    }

    public void setFinancialAmount(Boolean financialAmount) {
        isFinancialAmount = financialAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getDateCleared() {
        return dateCleared;
    }

    public void setDateCleared(Date dateCleared) {
        this.dateCleared = dateCleared;
    }

}
