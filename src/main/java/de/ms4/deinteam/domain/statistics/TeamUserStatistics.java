/*
 * Stores one team user's value in one statistics category as a database model, linking it to the
 * team user and, through a foreign key container, to the category. fromJSONArray builds models
 * from a backend reply, removeDeprecated deletes stored rows of a category that the reply no
 * longer contains, and getFlowCursorList reads a category back as a ranked list. Value changes go
 * to the backend through a scheduled job, and a refresh reloads the statistics of the whole team.
 */
package de.ms4.deinteam.domain.statistics;

import android.util.Log;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.BaseCondition;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.job.statistics.UpdateTeamUserStatisticJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.raizlabs.android.dbflow.sql.language.Method.allFromTable;

public class TeamUserStatistics extends DTBaseModel {

    public final static ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    private long id;

    private TeamUserForTeam teamUser;
    /**
     * Left package-private so the adapter can read the category id from it when saving and put a
     * fresh container into it when loading a row.
     */
    ForeignKeyContainer<StatisticsCategory> statisticsCategoryForeignKeyContainer;

    private int value;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TeamUserForTeam getTeamUser() {
        return teamUser;
    }

    public void setTeamUser(TeamUserForTeam teamUser) {
        this.teamUser = teamUser;
    }

    /**
     * Wraps the category in a container; the adapter later reads its "id" value into the category
     * column.
     */
    private void associateStatistics(StatisticsCategory statisticsCategory) {
        this.statisticsCategoryForeignKeyContainer = FlowManager
                .getContainerAdapter(StatisticsCategory.class)
                .toForeignKeyContainer(statisticsCategory);
    }

    /**
     * Loads the category through the container, so the container must already be set by
     * associateStatistics or by the adapter while loading the row.
     */
    public StatisticsCategory getStatistic() {
        return statisticsCategoryForeignKeyContainer.load();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected ExpiryChecker.TimeOut getTimeOut() {
        return null;
    }

    @Override
    protected void refreshFromBackend() {
        // Refreshing one entry reloads the statistics of the whole team; when the team user has no
        // team nothing happens.
        TeamUserForTeam teamUser = getTeamUser();
        Team team = teamUser.getTeam();
        if (team != null) {
            team.loadStatisticsFromBackend();
        }
    }

    /**
     * Entries whose team user is not stored locally are skipped with a warning, so the list can be
     * shorter than the array; a malformed entry throws and aborts the whole list.
     */
    public static List<TeamUserStatistics> fromJSONArray(JSONArray jsonArray, StatisticsCategory statisticsCategory) throws JSONException {
        List<TeamUserStatistics> teamUserStatisticsList = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            TeamUserStatistics teamUserStatistics = fromJSONObject(jsonObject, statisticsCategory);
            if (teamUserStatistics != null) {
                teamUserStatisticsList.add(teamUserStatistics);
            } else {
                Log.w(TeamUserStatistics.class.getSimpleName(), "could not create teamUserStatistics with jsonObject: " + jsonObject.toString());
            }
        }

        return teamUserStatisticsList;
    }

    private static TeamUserStatistics fromJSONObject(JSONObject jsonObject, StatisticsCategory statistic) throws JSONException {
        long teamUserId = jsonObject.getLong("teamuserId");
        TeamUserForTeam teamUserForTeam = TeamUserForTeam.getTeamUserForTeamById(teamUserId);
        TeamUserStatistics statistics = null;
        if (teamUserForTeam != null) {
            statistics = new TeamUserStatistics();
            statistics.setId(jsonObject.getLong("id"));
            statistics.setValue(jsonObject.getInt("value"));
            statistics.associateStatistics(statistic);
            statistics.setTeamUser(teamUserForTeam);

        }

        return statistics;
    }

    /**
     * Deletes the category's stored rows whose id is not in the list. An empty list deletes
     * nothing.
     */
    public static void removeDeprecated(List<TeamUserStatistics> updated, long categoryId) {
        long[] ids = new long[updated.size()];
        for (int i = 0; i < updated.size(); i++) {
            ids[i] = updated.get(i).getId();
        }

        if (ids.length > 0) {
            long id = ids[0];
            BaseCondition condition;

            // notIn takes the first id apart from the rest: for ids 7, 9 and 12 it gets 7 and the
            // copied range 9, 12, giving id NOT IN (7, 9, 12); a single id uses notEq instead.
            if (ids.length > 1) {
                condition = TeamUserStatistics_Table.id.notIn(id, Arrays.copyOfRange(ids, 1, ids.length));
            } else {
                condition = TeamUserStatistics_Table.id.notEq(id);
            }

            // The category condition limits the delete to this category, so rows of other
            // categories stay even though their ids are not in the list.
            SQLite.delete().from(TeamUserStatistics.class).where(condition,
                    TeamUserStatistics_Table.statisticsCategoryForeignKeyContainer_id.eq(categoryId)).execute();
        }
    }

    public static FlowCursorList<TeamUserStatistics> getFlowCursorList(long categoryId) {
        // The left join to TeamUserForTeam makes the team user's name available for sorting: rows
        // are ordered by value descending, ties by name ascending, and a row without a matching
        // team user still appears.
        FlowCursorList<TeamUserStatistics> flowCursorList =
                SQLite.select(allFromTable(TeamUserStatistics.class))
                        .from(TeamUserStatistics.class)
                        .leftOuterJoin(TeamUserForTeam.class)
                        .on(TeamUserStatistics_Table.teamUser_id.eq(TeamUserForTeam_Table.id.withTable()))
                        .where(TeamUserStatistics_Table.statisticsCategoryForeignKeyContainer_id.eq(categoryId))
                        .orderBy(TeamUserStatistics_Table.value, false)
                        .orderBy(TeamUserForTeam_Table.name, true)
                        .cursorList();
        return flowCursorList;
    }

    public static TeamUserStatistics load(long id) {
        // Returns null when no row has this id.
        return SQLite.select()
                .from(TeamUserStatistics.class)
                .where(TeamUserStatistics_Table.id.eq(id))
                .querySingle();
    }

    public void updateBackendWithValue(long teamId, int newValue) {
        // Sends the new value for this entry's id through a background job that needs a network
        // connection; the local value is not changed here.
        new JobRequest.Builder("UpdTeamUserStatisticJob")
                .setExecutionWindow(20, 20)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(UpdateTeamUserStatisticJob.getExtras(teamId, this.getId(), newValue))
                .build()
                .schedule();
    }
}
