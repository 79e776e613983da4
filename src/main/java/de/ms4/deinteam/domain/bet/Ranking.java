/*
 * Stores and refreshes the bet ranking for one team and one match day. fromJSON finds or creates
 * the row, keyed by teamId plus matchDayId, and saves it early so it has an id. It then deletes
 * stored ranks for players the JSON no longer lists, builds the ranks from that JSON and saves
 * again. getRankings and getRanksFlowCursorList read the ranks back through a shared query, so a
 * maintainer changing the filter or order changes both.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;

import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rankings related to a team and a match day.
 */
public class Ranking extends DTBaseModel {

    /**
     * Auto-increment primary key. It stays 0 until the first insert, when the adapter writes the
     * assigned value back.
     */
    private long id;

    private long teamId;

    private long matchDayId;

    /**
     * In-memory cache of ranks only. The table holds no column for it, so it is filled either by
     * fromJSON or lazily by getRankings.
     */
    private List<Rank> rankings = new ArrayList<>();

    /**
     * Returns the stored ranking for the pair, updated from the payload. If the JSON has no valid
     * betGame or players entry, the ranks are left as stored but the ranking is still saved.
     */
    public static Ranking fromJSON(JSONObject jsonObject, long pTeamId, long pMatchDayId) throws JSONException {
        Ranking ranking = SQLite.select()
                .from(Ranking.class)
                .where(Ranking_Table.matchDayId.eq(pMatchDayId))
                .and(Ranking_Table.teamId.eq(pTeamId))
                .querySingle();
        if (ranking == null) {
            ranking = new Ranking();
            ranking.setTeamId(pTeamId);
            ranking.setMatchDayId(pMatchDayId);
            //First save shallow ranking to secure id
            ranking.save(false);
        }
        //POSTCONDITION: ranking not null and id available

        if (JSONHelper.hasValid("betGame", jsonObject)) {
            JSONObject betGameJSON = jsonObject.getJSONObject("betGame");
            if (betGameJSON != null && JSONHelper.hasValid("players", betGameJSON)) {
                JSONArray playersJSONArray = betGameJSON.getJSONArray("players");
                // Deletes all entries which are not present anymore in the backend
                clean(playersJSONArray, ranking.getId());
                ranking.setRankings(Rank.getRanksFromJSON(playersJSONArray, ranking));
            }
        }

        //Save with updated ranks.
        ranking.save(true);
        return ranking;
    }

    /**
     * Deletes ranks of the given ranking whose teamUserId is not among the players' teamUserId
     * values. Entries without a valid teamUserId are ignored. If none carry one, nothing is
     * deleted rather than wiping every rank.
     */
    public static void clean(JSONArray playersJSONArray, long rankingId) throws JSONException {
        List<Long> teamUserIds = new ArrayList<>();
        for (int i = 0; i < playersJSONArray.length(); i++) {
            JSONObject jsonObject = playersJSONArray.getJSONObject(i);

            if (JSONHelper.hasValid("teamUserId", jsonObject)) {
                long teamUserId = jsonObject.getLong("teamUserId");
                teamUserIds.add(teamUserId);
            }
        }

        if (teamUserIds.size() > 0) {
            // notIn takes one value plus a varargs array, so the last id is passed alone and the
            // rest go in the array. For ids [5, 7, 9], firstTeamUserId is 9 and
            // remainingTeamUserId is [5, 7], and ranks outside {9, 5, 7} are removed.
            long firstTeamUserId = teamUserIds.get(teamUserIds.size() - 1);
            long[] remainingTeamUserId = new long[teamUserIds.size() - 1];
            for (int i = 0; i < teamUserIds.size() - 1; i++) {
                remainingTeamUserId[i] = teamUserIds.get(i);
            }
            new Delete().from(Rank.class)
                    .where(Rank_Table.rankingForeignKeyContainer_id.eq(rankingId))
                    .and(Rank_Table.teamUserId.notIn(firstTeamUserId, remainingTeamUserId))
                    .execute();
        }
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public long getMatchDayId() {
        return matchDayId;
    }

    public void setMatchDayId(long matchDayId) {
        this.matchDayId = matchDayId;
    }

    public List<Rank> getRankings() {
        // An empty list counts as not loaded. A ranking whose query also returns nothing will
        // re-query on every call.
        if (rankings == null || rankings.isEmpty()) {
            rankings = getRankQuery().queryList();
        }
        return rankings;
    }

    /**
     * Ranks of this ranking that belong to unlocked team users, ordered by total points descending.
     */
    private Where<Rank> getRankQuery() {
        return SQLite.select()
                .from(Rank.class)
                .where(Rank_Table.rankingForeignKeyContainer_id.eq(this.id))
                .and(Rank_Table.teamUserId.in(new Select(TeamUserForTeam_Table.id)
                        .from(TeamUserForTeam.class)
                        .where(TeamUserForTeam_Table.locked.is(false))))
                .orderBy(Rank_Table.totalPoints, false);
    }


    public void setRankings(List<Rank> rankings) {
        this.rankings = rankings;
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
        return null;
    }

    @Override
    public void refreshFromBackend() {

    }

    @Override
    public String toString() {
        // Counts only the cached list. It does not trigger the database query that getRankings
        // would.
        int ranks = 0;
        if (rankings != null) {
            ranks = rankings.size();
        }
        return "Ranking{" +
                "id=" + id +
                ", teamId=" + teamId +
                ", matchDayId=" + matchDayId +
                ", number of rankings=" + ranks +
                '}';
    }

    /**
     * Same filter and ordering as getRankings, but read lazily through a cursor instead of loaded
     * into a list.
     */
    public FlowCursorList<Rank> getRanksFlowCursorList() {
        return getRankQuery().cursorList();
    }

    /**
     * Returns null when no ranking exists yet for that team and match day.
     */
    public static Ranking getRanking(long teamId, long matchDayId) {
        return SQLite.select().from(Ranking.class)
                .where(Ranking_Table.teamId.eq(teamId))
                .and(Ranking_Table.matchDayId.eq(matchDayId))
                .querySingle();
    }
}
