/*
 * Stores one team's betting season, keyed by the backend's serverId, with season name, league and
 * description. fromJSON upserts by serverId and links the game back to its BetGameData. It saves
 * so that the game has an id, then parses the nested match days with the game passed in, and saves
 * again. The match days live only in memory. getMatchDays fills them from the database, ordered by
 * orderId, when the list is empty. getCurrentMatchDay and getCurrentMatchDayIndex read the
 * in-memory list without loading it.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ForeignKey;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.AppDatabase;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@Table(database = AppDatabase.class)
public class BetGame extends DTBaseModel {
    public final static String LEAGUE_BL1 = "bl1";
    /**
     * Returned by getTimeOut, so this game reports a 30-minute timeout.
     */
    private final static ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(30, TimeUnit.MINUTES);
    @Column
    @PrimaryKey(autoincrement = true)
    private long id;
    @Column
    private long serverId;
    @Column
    private String seasonName;
    @Column
    private String seasonLeague;
    @Column
    private String seasonDescription;

    @ForeignKey
    ForeignKeyContainer<BetGameData> betGameDataForeignKeyContainer;

    @Column
    private long teamId;

    private List<MatchDay> matchDays = new ArrayList<>();


    public BetGame() {
    }

    public static BetGame fromJSON(JSONObject jsonObject, BetGameData betGameData) throws JSONException {
        long teamId = betGameData.getTeamId();
        // A JSON object without "id" keeps -1. The lookup below then matches any game saved
        // earlier without an id.
        long serverId = -1L;
        if (JSONHelper.hasValid("id", jsonObject)) {
            serverId = jsonObject.getLong("id");
        }
        // Matching on serverId makes a repeated download update the existing game instead of
        // adding a new one.
        BetGame betGame = SQLite.select().from(BetGame.class)
                .where(BetGame_Table.serverId.eq(serverId))
                .querySingle();
        if (betGame == null) {
            betGame = new BetGame();
        }
        betGame.setServerId(serverId);
        betGame.setTeamId(teamId);
        JSONObject seasonJSON = null;
        if (JSONHelper.hasValid("season", jsonObject)) {
            seasonJSON = jsonObject.getJSONObject("season");
            if (JSONHelper.hasValid("name", seasonJSON)) {
                betGame.setSeasonName(seasonJSON.getString("name"));
            }
            if (JSONHelper.hasValid("league", seasonJSON)) {
                betGame.setSeasonLeague(seasonJSON.getString("league"));
            }
            if (JSONHelper.hasValid("description", seasonJSON)) {
                betGame.setSeasonDescription(seasonJSON.getString("description"));
            }
        }
        betGame.associateBetGameData(betGameData);
        // Gives a new game its autoincrement id before the match days, which receive this game,
        // are parsed.
        betGame.save();

        if (seasonJSON != null && JSONHelper.hasValid("matchDays", seasonJSON)) {
            betGame.setMatchDays(MatchDay.getMatchDaysFromJSON(seasonJSON.getJSONArray("matchDays"), betGame));
        }

        betGame.save();
        return betGame;
    }

    private void associateBetGameData(BetGameData teamUserData) {
        this.betGameDataForeignKeyContainer = FlowManager.getContainerAdapter(BetGameData.class).toForeignKeyContainer(teamUserData);

    }

    public List<MatchDay> getMatchDays() {
        // An empty list always triggers the query. Rows are filtered by this game's id and sorted
        // ascending by orderId.
        if (matchDays == null || matchDays.isEmpty()) {
            matchDays = new Select().from(MatchDay.class)
                    .where(MatchDay_Table.betGameForeignKeyContainer_id.eq(id))
                    .orderBy(MatchDay_Table.orderId, true)
                    .queryList();
        }
        return matchDays;
    }

    public void setMatchDays(List<MatchDay> matchDays) {
        this.matchDays = matchDays;
    }

    /**
     * Returns the first match day flagged as current, or null if none is flagged or the list has
     * not been filled yet.
     */
    public MatchDay getCurrentMatchDay() {
        MatchDay currentMatchDay = null;

        for (MatchDay matchDay : matchDays) {
            if (matchDay.getIsCurrentMatchDay()) {
                currentMatchDay = matchDay;
                break;
            }
        }
        return currentMatchDay;
    }

    /**
     * this functons return Index of the current MatchDay
     * if no currentMatchDay is set you get by default the first in the list.
     * @return the index of the current MatchDay
     */
    public int getCurrentMatchDayIndex() {
        // Zero serves three cases: a current first day, no current day, and an empty list. For
        // example, flags [false, true, true] give 1.
        int index = 0;
        for (int i = 0; i < matchDays.size(); i++) {
            MatchDay matchDay = matchDays.get(i);
            if(matchDay.getIsCurrentMatchDay()){
                index =  i;
                break;
            }
        }
        return index;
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

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getSeasonLeague() {
        return seasonLeague;
    }

    public void setSeasonLeague(String seasonLeague) {
        this.seasonLeague = seasonLeague;
    }

    public String getSeasonDescription() {
        return seasonDescription;
    }

    public void setSeasonDescription(String seasonDescription) {
        this.seasonDescription = seasonDescription;
    }

    @Override
    public String toString() {
        // Guards against a null list so that toString still prints a count of 0.
        int size = 0;
        if (matchDays != null) {
            size = matchDays.size();
        }
        return "BetGame{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", seasonName='" + seasonName + '\'' +
                ", seasonLeague='" + seasonLeague + '\'' +
                ", seasonDescription='" + seasonDescription + '\'' +
                ", Number of matchDays=" + size +
                '}';
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }
}
