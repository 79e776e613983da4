/*
 * Maps match days of a bet game between backend JSON, Java objects and the local `MatchDay` table.
 * A JSON array is parsed element by element; each element either updates the stored row with the
 * same backend match-day id in the same bet game or becomes a new row. Each row is saved before
 * its nested matches are parsed. Matches are read back lazily by the local row id, either as a
 * cached list or as a live cursor list. Refreshing from the backend goes through `BetGame`, not
 * through this entity.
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity and JSON-helper-model to represent a match day of a bet game.
 */
public class MatchDay extends DTBaseModel {
    /**
     * Shared one-hour expiry returned by `getTimeOut`, the same for every match day.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(1, TimeUnit.HOURS);

    /**
     * Returns one saved match day per array element, in array order; an empty array gives an empty
     * list, and an element that is not an object throws `JSONException`.
     */
    public static List<MatchDay> getMatchDaysFromJSON(final JSONArray input, final BetGame betGame) throws JSONException {
        List<MatchDay> output = new ArrayList<>(input.length());
        for (int i = 0; i < input.length(); i++)
            output.add(fromJSON(input.getJSONObject(i), betGame));
        return output;
    }

    private static MatchDay fromJSON(final JSONObject input, final BetGame betGame) throws JSONException {
        // Reuses the stored row with the same backend id in this bet game, so repeated imports
        // update rows instead of duplicating them; without a usable `matchDayId`, or with no
        // match, a new instance is made.
        MatchDay output = null;
        if (JSONHelper.hasValid("matchDayId", input))
            output = SQLite.select().from(MatchDay.class)
                    .where(MatchDay_Table.betGameForeignKeyContainer_id.eq(betGame.getId()))
                    .and(MatchDay_Table.matchDayId.eq(input.getInt("matchDayId"))).querySingle();
        if (output == null) output = new MatchDay();

        // Only keys that `JSONHelper.hasValid` accepts overwrite a field; the others keep the
        // stored value for a reused row, or the default for a new one.
        if (JSONHelper.hasValid("matchDayId", input)) output.setMatchDayId(input.getInt("matchDayId"));
        if (JSONHelper.hasValid("matchDayName", input)) output.setMatchDayName(input.getString("matchDayName"));
        if (JSONHelper.hasValid("orderId", input)) output.setOrderId(input.getInt("orderId"));
        if (JSONHelper.hasValid("isCurrentMatchDay", input))
            output.setIsCurrentMatchDay(input.getBoolean("isCurrentMatchDay"));

        // The bet game link is set before `save`, and `save` runs before the matches are parsed,
        // so the match day handed to `Match.getMatchesFromJSON` already has its database id.
        output.associateBetGame(betGame);
        output.save();

        if (JSONHelper.hasValid("matches", input)) {
            output.setMatches(Match.getMatchesFromJSON(input.getJSONArray("matches"), output, -1));
        }

        return output;
    }

    /**
     * Finds the bet game of the team, then the match day with the given backend id inside it;
     * returns null when either lookup finds nothing.
     */
    public static MatchDay findById(long matchDayId, long teamId) {
        BetGame betGame = SQLite.select().from(BetGame.class).where(BetGame_Table.teamId.eq(teamId)).querySingle();
        return betGame != null ? SQLite.select().from(MatchDay.class)
                .where(MatchDay_Table.matchDayId.eq(matchDayId))
                .and(MatchDay_Table.betGameForeignKeyContainer_id.eq(betGame.getId())).querySingle()
                : null;
    }

    private Integer orderId;

    private Boolean isCurrentMatchDay;

    private List<Match> matches = new ArrayList<>();

    /**
     * Backend identifier taken from JSON; distinct from the local `id`.
     */
    private long matchDayId;

    private String matchDayName;

    /**
     * Holds only the referenced bet game's `id`, which the adapter writes to the foreign-key
     * column.
     */
    ForeignKeyContainer<BetGame> betGameForeignKeyContainer;

    /**
     * Local auto-increment primary key; the adapter sets it after insert, and matches refer to it.
     */
    long id;

    /**
     * This pair and `getIsCurrentMatchDay`/`setIsCurrentMatchDay` share one field; the adapter
     * uses this pair, while `fromJSON` uses the other.
     */
    public Boolean isCurrentMatchDay() {
        return isCurrentMatchDay;
    }

    public void setCurrentMatchDay(final Boolean currentMatchDay) {
        isCurrentMatchDay = currentMatchDay;
    }

    private void associateBetGame(final BetGame game) {
        betGameForeignKeyContainer = FlowManager.getContainerAdapter(BetGame.class).toForeignKeyContainer(game);

    }

    public long getMatchDayId() {
        return matchDayId;
    }

    public void setMatchDayId(long matchDayId) {
        this.matchDayId = matchDayId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Boolean getIsCurrentMatchDay() {
        return isCurrentMatchDay;
    }

    public void setIsCurrentMatchDay(Boolean isCurrentMatchDay) {
        this.isCurrentMatchDay = isCurrentMatchDay;
    }

    /**
     * A null or empty cached list triggers a database query each time, with matches ordered by
     * `matchDateTime` ascending; a non-empty list set by `setMatches` is returned as is.
     */
    public List<Match> getMatches() {
        if (matches == null || matches.isEmpty())
            matches = new Select().from(Match.class).where(Match_Table.matchDayForeignKeyContainer_id.eq(id))
                    .orderBy(Match_Table.matchDateTime, true).queryList();
        return matches;
    }

    public void setMatches(List<Match> matches) {
        this.matches = matches;
    }

    /**
     * Queries on every call and bypasses the cached `matches` list.
     */
    public FlowCursorList<Match> getMatchesAsFlowCursorList() {
        return SQLite.select().from(Match.class).where(Match_Table.matchDayForeignKeyContainer_id.eq(id))
                .orderBy(Match_Table.matchDateTime, true).cursorList();
    }

    public String getMatchDayName() {
        return matchDayName;
    }

    public void setMatchDayName(String matchDayName) {
        this.matchDayName = matchDayName;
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

    /**
     * Match days are refreshed only as part of their bet game.
     */
    @Override
    public void refreshFromBackend() {
        throw new UnsupportedOperationException("Use " + BetGame.class.getSimpleName() + "#refreshFromBackend()");
    }

    @Override
    public String toString() {
        return "MatchDay{" +
                "id=" + id +
                ", matchDayId=" + matchDayId +
                ", orderId=" + orderId +
                ", matchDayName='" + matchDayName + '\'' +
                ", isCurrentMatchDay=" + isCurrentMatchDay +
                '}';
    }
}
