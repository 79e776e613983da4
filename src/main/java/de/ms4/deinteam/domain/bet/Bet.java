/*
 * Persists one team user's predicted score for a match, plus the points it earned, as a DBFlow
 * row. getBetsFromJSON walks a JSON array and hands each object to fromJSON. fromJSON finds the
 * existing row for the same match and team user, or creates one. It then copies the fields that
 * are present, links both foreign keys and saves. getTeamUserId reads the linked team user's id
 * back out of the foreign key container.
 */
package de.ms4.deinteam.domain.bet;

import android.util.Log;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ForeignKey;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.AppDatabase;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(database = AppDatabase.class
)
public class Bet extends DTBaseModel {
    private static final String TAG = Bet.class.getSimpleName();

    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private int suggestedGoalTeam1;
    @Column
    private int suggestedGoalTeam2;
    @Column
    private int points;

    /**
     * The container holds only the referenced match's key, stored as matchForeignKeyContainer_id,
     * which is the column fromJSON queries on.
     */
    @ForeignKey
    ForeignKeyContainer<Match> matchForeignKeyContainer;
    @ForeignKey
    ForeignKeyContainer<TeamUserForTeam> teamUserForTeamForeignKeyContainer;


    /**
     * A JSONException on one entry is logged and that entry is skipped, so the other entries are
     * still parsed. Whatever fromJSON returns, including null, is added as is.
     */
    public static List<Bet> getBetsFromJSON(JSONArray betsJsonArray, Match match, long teamUserId) {
        List<Bet> bets = new ArrayList<>();
        for (int i = 0; i < betsJsonArray.length(); i++) {
            try {
                bets.add(fromJSON(betsJsonArray.getJSONObject(i), match, teamUserId));
            } catch (JSONException e1) {
                Log.e(TAG, "Unable to parse bets.", e1);
            }
        }
        return bets;
    }

    /**
     * The teamUserId argument is only a default, because a nested teamUser.teamUserId replaces it.
     * For example, with the argument 5 and {"teamUser":{"teamUserId":9}}, the bet is stored for
     * user 9. If the resulting id is not positive, nothing is saved and null is returned.
     */
    private static Bet fromJSON(JSONObject betJSON, Match match, long teamUserId) throws JSONException {
        Bet bet = null;
        if (JSONHelper.hasValid("teamUser", betJSON)) {
            JSONObject teamUserJSON = betJSON.getJSONObject("teamUser");
            if (JSONHelper.hasValid("teamUserId", teamUserJSON)) {
                teamUserId = teamUserJSON.getLong("teamUserId");
            }
        }

        if (teamUserId > 0) {

            if (match.getId() > 0 && teamUserId > 0) {
                // Looking up by match id and team user id makes a re-import update the same row
                // instead of inserting a second bet. The lookup only runs when the match already
                // has a database id.
                bet = SQLite.select().from(Bet.class)
                        .where(Bet_Table.matchForeignKeyContainer_id.eq(match.getId())).and(Bet_Table.teamUserForTeamForeignKeyContainer_id.eq(teamUserId))
                        .querySingle();
            }
            if (bet == null) {
                bet = new Bet();
            }
            // Keys that are absent leave the current value in place, which is the stored value for
            // an existing bet or 0 for a new one.
            if (JSONHelper.hasValid("points", betJSON)) {
                bet.setPoints(betJSON.getInt("points"));
            }
            if (JSONHelper.hasValid("suggestedGoalsTeam1", betJSON)) {
                bet.setSuggestedGoalTeam1(betJSON.getInt("suggestedGoalsTeam1"));
            }
            if (JSONHelper.hasValid("suggestedGoalsTeam2", betJSON)) {
                bet.setSuggestedGoalTeam2(betJSON.getInt("suggestedGoalsTeam2"));
            }
            if (teamUserId > 0) {
                // associateTeamUser ignores a null user or a non-positive id, so the earlier link
                // stays.
                bet.associateTeamUser(TeamUserForTeam.getTeamUserForTeamById(teamUserId));
            }
            if (match.getId() > 0) {
                bet.associateMatch(match);
            }
            // Inserts a new row or updates the one found above.
            bet.save();
        }
        return bet;
    }

    public ForeignKeyContainer<TeamUserForTeam> getTeamUserForTeamForeignKeyContainer() {
        return teamUserForTeamForeignKeyContainer;
    }

    public int getSuggestedGoalTeam1() {
        return suggestedGoalTeam1;
    }

    public void setSuggestedGoalTeam1(int suggestedGoalTeam1) {
        this.suggestedGoalTeam1 = suggestedGoalTeam1;
    }

    public int getSuggestedGoalTeam2() {
        return suggestedGoalTeam2;
    }

    public void setSuggestedGoalTeam2(int suggestedGoalTeam2) {
        this.suggestedGoalTeam2 = suggestedGoalTeam2;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    private void associateMatch(Match match) {
        matchForeignKeyContainer = FlowManager.getContainerAdapter(Match.class).toForeignKeyContainer(match);

    }

    /**
     * A null or unsaved user is ignored rather than replacing the current link.
     */
    private void associateTeamUser(TeamUserForTeam teamUser) {
        if (teamUser != null && teamUser.getId() > 0) {
            this.teamUserForTeamForeignKeyContainer = FlowManager.getContainerAdapter(TeamUserForTeam.class).toForeignKeyContainer(teamUser);
        }
    }

    @Override
    protected long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    protected ExpiryChecker.TimeOut getTimeOut() {
        return null;
    }

    @Override
    protected void refreshFromBackend() {

    }

    /**
     * Reads the "id" entry of the container's data map. Any exception, such as a null container, a
     * missing key or a wrong type, is logged at debug level and null is returned.
     */
    public Long getTeamUserId() {
        Long teamUserId = null;
        try {
            teamUserId = (Long) getTeamUserForTeamForeignKeyContainer().getData().get("id");
        } catch (Exception e) {
            Log.d(TAG, "getTeamUserId: No TeamUserId");
        }
        return teamUserId;
    }
}
