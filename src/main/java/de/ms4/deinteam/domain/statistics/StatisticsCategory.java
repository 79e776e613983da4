/*
 * Stores a team's statistics category in the local database, with its id, its name, a foreign-key
 * link to its Team and the TeamUserStatistics rows that point at it. Categories arrive from
 * backend JSON through fromJSONArray and fromJSON. removeDeprecated then deletes any stored
 * category of the same team, and its entries, that the new list no longer contains. Changes on the
 * backend are never made directly: creating, deleting and reloading entries each schedule a job
 * that needs a connected network. getFlowCursorList reads a team's categories sorted by name.
 */
package de.ms4.deinteam.domain.statistics;

import android.support.annotation.Nullable;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.BaseCondition;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.job.statistics.AddStatisticJob;
import de.ms4.deinteam.job.statistics.DeleteStatisticJob;
import de.ms4.deinteam.job.statistics.LoadTeamUserStatisticsJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsCategory extends DTBaseModel {

    /**
     * Five-minute expiry window offered to other code; getTimeOut in this class returns null and
     * not this value.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5L, TimeUnit.MINUTES);

    private long id;

    private String name;

    /**
     * Holds only the team's key until getTeam loads the row; while it is null, refreshFromBackend
     * and refreshEntriesFromBackend do nothing.
     */
    ForeignKeyContainer<Team> teamForeignKeyContainer;

    /**
     * Lazily filled by getEntries and set back to null by the adapter after a delete, so the next
     * read queries the database again.
     */
    List<TeamUserStatistics> entries;

    public List<TeamUserStatistics> getEntries() {
        // An empty list is treated like a missing one, so a category without entries queries the
        // database again on every call.
        if (entries == null || entries.isEmpty()) {
            entries = SQLite.select()
                    .from(TeamUserStatistics.class)
                    .where(TeamUserStatistics_Table.statisticsCategoryForeignKeyContainer_id.eq(id))
                    .queryList();
        }
        return entries;
    }


    @Override
    public long getId() {
        return id;
    }

    @Override
    protected ExpiryChecker.TimeOut getTimeOut() {
        return null;
    }

    @Override
    protected void refreshFromBackend() {
        // Reloading one category reloads all statistics of its team, because the work is handed to
        // Team.loadStatisticsFromBackend.
        Team team = getTeam();
        if (team != null) {
            team.loadStatisticsFromBackend();
        }
    }

    public void refreshEntriesFromBackend() {
        if (teamForeignKeyContainer != null) {
            // The team id comes from the key stored in the container, so the Team row itself is
            // never loaded here.
            long teamId = teamForeignKeyContainer.getLngValue("id");
            new JobRequest.Builder("LdTeamUserStatisticsJob")
                    .setExecutionWindow(20L, 20L)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(LoadTeamUserStatisticsJob.getExtras(teamId, id))
                    .build()
                    .schedule();
        }

    }

    /**
     * Keeps array order, and the first malformed element throws JSONException, so no partial list
     * is returned.
     */
    public static List<StatisticsCategory> fromJSONArray(JSONArray jsonArray, Team team) throws JSONException {
        List<StatisticsCategory> statisticsCategories = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            statisticsCategories.add(fromJSON(jsonObject, team));
        }
        return statisticsCategories;
    }

    /**
     * getLong and getString throw when id or name is missing. The result is only linked to the
     * team and is not saved.
     */
    public static StatisticsCategory fromJSON(JSONObject jsonObject, Team team) throws JSONException {
        StatisticsCategory statisticsCategory = new StatisticsCategory();
        statisticsCategory.id = jsonObject.getLong("id");
        statisticsCategory.name = jsonObject.getString("name");
        statisticsCategory.associateTeam(team);
        return statisticsCategory;
    }

    /**
     * Example: updated ids [4, 7, 9] give notIn(4, [7, 9]), which removes this team's categories
     * other than 4, 7 and 9, while ids [4] give notEq(4). An empty list removes every category of
     * the team. Other teams' rows are never touched, because both deletes also filter on teamId.
     */
    public static void removeDeprecated(List<StatisticsCategory> updatedCategories, long teamId) {
        long[] ids = new long[updatedCategories.size()];
        for (int i = 0; i < updatedCategories.size(); i++) {
            ids[i] = updatedCategories.get(i).getId();
        }
        if (ids.length > 0) {
            BaseCondition notInList;
            // The first id is kept apart because notIn takes the first value on its own and the
            // remaining values as an array.
            long idToBeTwisted = ids[0];
            if (ids.length > 1) {
                long[] idsToBePutIn = Arrays.copyOfRange(ids, 1, ids.length);
                notInList = StatisticsCategory_Table.id.notIn(idToBeTwisted, idsToBePutIn);
            } else {
                notInList = StatisticsCategory_Table.id.notEq(idToBeTwisted);
            }
            // only categories of this team that are no longer present
            SQLite.delete()
                    .from(TeamUserStatistics.class)
                    .where(TeamUserStatistics_Table.statisticsCategoryForeignKeyContainer_id.in(
                            new Select(StatisticsCategory_Table.id)
                                    .from(StatisticsCategory.class)
                                    .where(notInList, StatisticsCategory_Table.teamForeignKeyContainer_id.eq(teamId))))
                    .execute();
            SQLite.delete()
                    .from(StatisticsCategory.class)
                    .where(notInList, StatisticsCategory_Table.teamForeignKeyContainer_id.eq(teamId))
                    .execute();
        } else {
            // With no updated categories, all of this team's entries and then all of its
            // categories are removed, again entries first for the same reason.
            SQLite.delete()
                    .from(TeamUserStatistics.class)
                    .where(TeamUserStatistics_Table.statisticsCategoryForeignKeyContainer_id.in(
                            new Select(StatisticsCategory_Table.id)
                                    .from(StatisticsCategory.class)
                                    .where(StatisticsCategory_Table.teamForeignKeyContainer_id.eq(teamId))))
                    .execute();
            SQLite.delete()
                    .from(StatisticsCategory.class)
                    .where(StatisticsCategory_Table.teamForeignKeyContainer_id.eq(teamId))
                    .execute();
        }
    }

    public static StatisticsCategory loadId(long id) {
        // querySingle gives null when no category has this id.
        return SQLite.select()
                .from(StatisticsCategory.class)
                .where(StatisticsCategory_Table.id.eq(id))
                .querySingle();
    }

    public static FlowCursorList<StatisticsCategory> getFlowCursorList(long teamId) {
        return SQLite.select()
                .from(StatisticsCategory.class)
                .where(StatisticsCategory_Table.teamForeignKeyContainer_id.eq(teamId))
                .orderBy(StatisticsCategory_Table.name, true)
                .cursorList();
    }

    /**
     * Deletes nothing locally; the job only receives the team and statistic ids and runs once a
     * network is connected.
     */
    public static void deleteFromBackend(long statisticId, long teamId) {
        new JobRequest.Builder("DeleteStatisticJob")
                .setExecutionWindow(20L, 20L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(DeleteStatisticJob.getExtras(teamId, statisticId))
                .build()
                .schedule();
    }

    /**
     * No local row is created here; only the team id and the name go to the job.
     */
    public static void createInBackend(long teamId, String statisticName) {
        new JobRequest.Builder("AddStatisticJob")
                .setExecutionWindow(20L, 20L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(AddStatisticJob.getExtras(teamId, statisticName))
                        .build().schedule();
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps only the team's key taken from the Team through its container adapter, not the Team
     * object.
     */
    public void associateTeam(Team team) {
        this.teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    @Nullable
    public Team getTeam() {
        // Returns null when no team is associated; otherwise load reads the Team through the
        // stored key.
        return teamForeignKeyContainer == null ? null : teamForeignKeyContainer.load();
    }
}
