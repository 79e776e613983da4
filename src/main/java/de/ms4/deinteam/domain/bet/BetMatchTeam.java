/*
 * Stores a team taking part in a bet match as a DBFlow row linked to a `Match`, and builds or
 * updates it from JSON. `fromJSON` first looks for a stored row with the same `teamId` and reuses
 * it, so repeated input updates one row instead of adding more. It then applies the JSON fields,
 * links the given match and saves.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BetMatchTeam extends DTBaseModel {

    /**
     * One-hour timeout handed to `ExpiryChecker` through `getTimeOut`.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(1L, TimeUnit.HOURS);
    /**
     * Package-private so `BetMatchTeam_Adapter` can read and assign it directly; it holds only the
     * match's id.
     */
    ForeignKeyContainer<Match> matchForeignKeyContainer;
    private long id;

    private String name;

    private int teamId;

    /**
     * Example: {"teamId":7,"name":"A"} with a stored row of `teamId` 7 updates that row's name,
     * re-links it to `match` and saves it. Without a valid `teamId`, a new row is created and
     * keeps `teamId` 0. A missing name keeps the reused row's name.
     */
    public static BetMatchTeam fromJSON(JSONObject jsonObject, Match match) throws JSONException {
        Integer teamId = null;
        BetMatchTeam team = null;

        if (JSONHelper.hasValid("teamId", jsonObject)) {
            teamId = jsonObject.getInt("teamId");

            team = findByTeamId(teamId);
        }
        if (team == null) {
            team = new BetMatchTeam();

        }
        if (teamId != null) {
            team.setTeamId(teamId);
        }
        if (JSONHelper.hasValid("name", jsonObject)) {
            team.setName(jsonObject.getString("name"));
        }


        team.associateMatch(match);
        team.save();

        return team;

    }

    private static BetMatchTeam findByTeamId(int teamId) {
        // `querySingle` yields null when no row matches. If several rows share the `teamId`, only
        // one of them is returned.
        return SQLite.select().from(BetMatchTeam.class).where(BetMatchTeam_Table.teamId.eq(teamId)).querySingle();


    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxes the primitive field, so it is never null.
     */
    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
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

    private void associateMatch(Match match) {
        // Turns the `Match` into a container holding its id, through the container adapter that
        // DBFlow has registered for `Match`.
        ModelContainerAdapter<Match> adapter = FlowManager.getContainerAdapter(Match.class);
        matchForeignKeyContainer = adapter.toForeignKeyContainer(match);
    }
}
