/*
 * Stores one player's standing within a Ranking and builds or updates these entries from a JSON
 * array. getRanksFromJSON converts each array element through fromJSON. fromJSON reuses the stored
 * row for the same ranking and team user when one exists, copies over the fields present in the
 * JSON, links the entry to its Ranking and saves it at once. rankFromDB runs the same lookup
 * without changing anything.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rank extends DTBaseModel {

    private long id;

    private long teamUserId;
    private String firstName;
    private String lastName;
    private int totalPoints;
    private int matchDayPoints;
    private double matchDayWins;
    private String name;

    /**
     * Links this rank to its owning Ranking; within this class it is set only through
     * associateRanking.
     */
    ForeignKeyContainer<Ranking> rankingForeignKeyContainer;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return null;
    }

    @Override
    public void refreshFromBackend() {

    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTeamUserId() {
        return teamUserId;
    }

    public void setTeamUserId(long teamUserId) {
        this.teamUserId = teamUserId;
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

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getMatchDayPoints() {
        return matchDayPoints;
    }

    public void setMatchDayPoints(int matchDayPoints) {
        this.matchDayPoints = matchDayPoints;
    }

    public double getMatchDayWins() {
        return matchDayWins;
    }

    public void setMatchDayWins(double matchDayWins) {
        this.matchDayWins = matchDayWins;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the order of the array. Every element is saved as it is read, so a JSONException on a
     * later element leaves the earlier ranks already stored, and the list is never returned.
     */
    public static List<Rank> getRanksFromJSON(JSONArray players, Ranking ranking) throws JSONException {
        List<Rank> ranklist = new ArrayList<>(players.length());
        for (int i = 0; i < players.length(); i++) {
            ranklist.add(Rank.fromJSON(players.getJSONObject(i), ranking));
        }
        return ranklist;
    }

    /**
     * When hasValid rejects teamUserId it stays -1 and the lookup targets -1, so all such entries
     * in one ranking share a single stored row. Keys absent from the JSON leave the existing value
     * untouched, or the Java default for a new Rank. The JSON key matchDayWinner feeds
     * matchDayWins as a double, and first and last name are not read here.
     */
    private static Rank fromJSON(JSONObject jsonObject, Ranking ranking) throws JSONException {
        long teamUserId = -1;
        if (JSONHelper.hasValid("teamUserId", jsonObject)) {
            teamUserId = jsonObject.getLong("teamUserId");
        }
        Rank rank = SQLite.select().from(Rank.class).where(Rank_Table.rankingForeignKeyContainer_id.eq(ranking.getId())).and(Rank_Table.teamUserId.eq(teamUserId)).querySingle();
        if (rank == null) {
            rank = new Rank();
        }
        rank.setTeamUserId(teamUserId);
        if (JSONHelper.hasValid("name", jsonObject)) {
            rank.setName(jsonObject.getString("name"));
        }
        if (JSONHelper.hasValid("totalPoints", jsonObject)) {
            rank.setTotalPoints(jsonObject.getInt("totalPoints"));
        }
        if (JSONHelper.hasValid("matchDayPoints", jsonObject)) {
            rank.setMatchDayPoints(jsonObject.getInt("matchDayPoints"));
        }
        if (JSONHelper.hasValid("matchDayWinner", jsonObject)) {
            rank.setMatchDayWins(jsonObject.getDouble("matchDayWinner"));
        }
        rank.associateRanking(ranking);
        rank.save();
        return rank;
    }

    private void associateRanking(Ranking ranking) {
        this.rankingForeignKeyContainer = FlowManager.getContainerAdapter(Ranking.class).toForeignKeyContainer(ranking);
    }

    /**
     * Returns null when no rank exists for that ranking and team user.
     */
    public static Rank rankFromDB(long rankingId, long teamUserId) {
        return SQLite.select().from(Rank.class).where(Rank_Table.rankingForeignKeyContainer_id.eq(rankingId)).and(Rank_Table.teamUserId.eq(teamUserId)).querySingle();
    }
}
