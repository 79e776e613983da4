package de.ms4.deinteam.game;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/**
 * The bet game's tests: Anna registers and founds a team through the app's own jobs, Ben joins it
 * from his own phone, and the main screen is started against the backend stand-in, whose season
 * is on its 4th match day (its first match played yesterday, the others still to come).
 */
public abstract class GameTestBase extends AppTestBase {

    protected ActivityController<MainActivity> main;

    @Before
    public void registerAndStart() throws Exception {
        main = startWithBen("FC Tippspiel");
    }

    /**
     * Bets from a phone of Anna's (token null) or Ben's: pairs of match id and "goals:goals".
     */
    protected JSONObject bet(String token, Object... bets) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < bets.length; i += 2) {
            String[] goals = ((String) bets[i + 1]).split(":");
            list.put(new JSONObject().put("matchId", bets[i])
                    .put("suggestedGoalsTeam1", Integer.parseInt(goals[0])).put("suggestedGoalsTeam2", Integer.parseInt(goals[1])));
        }
        return call("api/betGame/enterBet", token != null ? token : ApiRegistrationState.getInstance(app).getToken(),
                new JSONObject().put("teamId", teamId).put("bets", list));
    }

    /**
     * Anna and Ben bet on the 4th match day (results 402 3:3, 403 1:3, 404 3:1), then its matches
     * are played: Anna 3 + 2 = 5 points, Ben 2 + 0 = 2, and the 5th match day is the current one.
     */
    protected void playFourthMatchDay() throws Exception {
        bet(null, 402, "3:3", 403, "0:2");
        bet(benToken, 402, "1:1", 404, "1:3");
        BackendServer.advanceClock(TimeUnit.DAYS.toMillis(4));
    }

    /** Opens the game tab and taps the tile with this text; returns the screen it opens. */
    protected Fragment openTile(int textId) {
        return openTile(main.get(), 4, R.id.fragment_game_container, textId);
    }

    /** Taps a view of the screen, then lets the app work. */
    protected void tap(int viewId) {
        click(shown().getView(), viewId);
    }

    protected String text(int viewId) {
        return text(shown().getView(), viewId);
    }
}
