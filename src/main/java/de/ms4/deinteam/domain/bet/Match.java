/*
 * Match model filled from backend JSON and stored with DBFlow. getMatchesFromJSON passes each
 * array element to fromJSON, which reuses the stored match with the same matchId in the given
 * match day or creates a new one, copies the fields present, links the match day, saves, and then
 * parses results and bets, handing them the saved match. Results and bets are read back from the
 * database on demand when the in-memory list is empty.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match extends DTBaseModel {

    // Time out values for the Match Model
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(1, TimeUnit.HOURS);

    private long id;

    ForeignKeyContainer<MatchDay> matchDayForeignKeyContainer;

    /**
     * Keeps the array order; a JSONException from any element stops the whole conversion.
     */
    public static List<Match> getMatchesFromJSON(JSONArray matches, MatchDay matchDay, long teamUserId) throws JSONException {
        List<Match> myMatches = new ArrayList<Match>(matches.length());
        for (int i = 0; i < matches.length(); i++) {
            JSONObject jsonMatch = matches.getJSONObject(i);
            myMatches.add(fromJSON(jsonMatch, matchDay, teamUserId));
        }
        return myMatches;
    }

    /**
     * matchDay must be non-null, since it is used for the lookup and the foreign key; "matchId" is
     * required, as getLong throws when it is absent, while other absent keys leave a reused
     * match's earlier values unchanged.
     */
    public static Match fromJSON(JSONObject j, MatchDay matchDay, long teamUserId) throws JSONException {
        Match match = null;

        if (JSONHelper.hasValid("matchId", j)) {
            Integer tempId = j.getInt("matchId");
            match = Match.findById(tempId, matchDay.getId());
        }
        if (match == null) {
            match = new Match();
        }

        match.setMatchId(j.getLong("matchId"));
        if (JSONHelper.hasValid("lastUpdateDateTime", j)) {
            match.setLastUpdateDateTime(j.getLong("lastUpdateDateTime"));
        }
        if (JSONHelper.hasValid("matchDateTime", j)) {
            match.setMatchDateTime(j.getLong("matchDateTime"));
        }
        if (JSONHelper.hasValid("matchIsFinished", j)) {
            match.setMatchIsFinished(j.getBoolean("matchIsFinished"));
        }
        if (JSONHelper.hasValid("team1", j)) {
            match.setTeam1(BetMatchTeam.fromJSON(j.getJSONObject("team1"), match));
        }
        if (JSONHelper.hasValid("team2", j)) {
            match.setTeam2(BetMatchTeam.fromJSON(j.getJSONObject("team2"), match));
        }
        match.associateMatchDay(matchDay);
        // Results and bets are parsed only after this save, so they are given a match that already
        // exists in the table.
        match.save();

        if (JSONHelper.hasValid("results", j)) {
            match.setResults(Result.getResultsFromJSON(j.getJSONArray("results"), match));
        }
        if (JSONHelper.hasValid("bets", j)) {
            // only an array value carries bets; any other value is ignored
            Object o = j.get("bets");
            if (o instanceof JSONArray) {
                match.setBets(Bet.getBetsFromJSON((JSONArray) o, match, teamUserId));
            }
        }

        return match;
    }

    // look up a stored match by its match id within the given match day
    private static Match findById(long matchId, long matchdayId) {
        // querySingle yields null when no row matches, which fromJSON treats as a new match.
        return SQLite.select().from(Match.class).where(Match_Table.matchId.eq(matchId)).and(Match_Table.matchDayForeignKeyContainer_id.eq(matchdayId)).querySingle();
    }

    // Associate A Model with a ForeignKey
    private void associateMatchDay(MatchDay matchDay) {
        // Only the match day's key is kept in the container, so the match stores a reference
        // instead of a copy.
        this.matchDayForeignKeyContainer = FlowManager.getContainerAdapter(MatchDay.class).
                toForeignKeyContainer(matchDay);
    }

    private Long matchId;

    private Long lastUpdateDateTime;

    private Long matchDateTime;

    private Boolean matchIsFinished;

    private BetMatchTeam team1;

    private BetMatchTeam team2;

    private List<Result> results = new ArrayList<Result>();

    private List<Bet> bets = new ArrayList<Bet>();


    public Long getMatchId() {
        return matchId;
    }

    public void setMatchId(Long matchId) {
        this.matchId = matchId;
    }

    public Long getLastUpdateDateTime() {
        return lastUpdateDateTime;
    }

    public void setLastUpdateDateTime(Long lastUpdateDateTime) {
        this.lastUpdateDateTime = lastUpdateDateTime;
    }

    public Long getMatchDateTime() {
        return matchDateTime;
    }

    public void setMatchDateTime(Long matchDateTime) {
        this.matchDateTime = matchDateTime;
    }

    public Boolean isMatchIsFinished() {
        return matchIsFinished;
    }

    public void setMatchIsFinished(Boolean matchIsFinished) {
        this.matchIsFinished = matchIsFinished;
    }

    public List<Result> getResults() {
        if (results == null || results.isEmpty()) {
            // Results are ordered by orderId ascending, and the query result replaces the field,
            // so an empty list queries again on the next call.
            results = new Select().from(Result.class).where(Result_Table.matchForeignKeyContainer_id.eq(id)).orderBy(Result_Table.orderId, true).queryList();
        }

        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public BetMatchTeam getTeam1() {
        return team1;
    }

    public void setTeam1(BetMatchTeam betMatchTeam) {
        this.team1 = betMatchTeam;
    }

    public BetMatchTeam getTeam2() {
        return team2;
    }

    public void setTeam2(BetMatchTeam team2) {
        this.team2 = team2;
    }

    public List<Bet> getBets() {
        if (bets == null || bets.size() < 1) {
            // The query result is returned but not stored, so each call while the list is empty
            // hits the database.
            return SQLite.select().from(Bet.class).where(Bet_Table.matchForeignKeyContainer_id.eq(this.id)).queryList();
        }
        return bets;
    }

    public void setBets(List<Bet> bets) {
        this.bets = bets;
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
    }

    public FlowCursorList<Bet> getBetsFlowList() {
        // Bets are sorted by points descending and returned as a cursor-backed list rather than
        // loaded all at once.
        return SQLite.select()
                .from(Bet.class)
                .where(Bet_Table.matchForeignKeyContainer_id.eq(id))
                .orderBy(Bet_Table.points, false)
                .cursorList();
    }

    public Date getDate() {
        // matchDateTime is taken as milliseconds since the epoch, which is how Date's constructor
        // reads it.
        return new Date(this.matchDateTime);
    }
}
