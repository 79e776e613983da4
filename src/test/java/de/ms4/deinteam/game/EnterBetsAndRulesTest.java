/*
 * Drives the bet-entry and rules screens of the game tab on top of GameTestBase's registered team.
 * Bets are placed over the API before the screen opens, then the game tile is opened and each list
 * row is read back as one string. goals() and matches() read the list of whichever match day is
 * currently shown. After every tap or save, the list is read again rather than reused. Only the
 * enabled state of the first goal field decides whether a row counts as open.
 */
package de.ms4.deinteam.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.BetGame;
import de.ms4.deinteam.domain.bet.BetGameData;
import de.ms4.deinteam.domain.bet.BetGameData_Table;
import de.ms4.deinteam.domain.bet.BetGame_Table;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import org.junit.Test;

/**
 * Entering one's own bets on the match days, and the rules.
 */
public class EnterBetsAndRulesTest extends GameTestBase {

    private EditText goals(int match, int fieldId) {
        // Rows are found by their position among the list's children, so index 0 is the first
        // match of the match day on screen.
        return (EditText) ((ViewGroup) shown().getView().findViewById(R.id.enter_bets_list)).getChildAt(match).findViewById(fieldId);
    }

    /** Each match of the day as "home [goals:goals] away", the goals in brackets while open. */
    private List<String> matches() {
        ViewGroup list = (ViewGroup) shown().getView().findViewById(R.id.enter_bets_list);
        List<String> matches = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The bet is the two goal fields' texts joined by a colon, so a row with nothing typed
            // yields ":".
            String bet = goals(i, R.id.enter_bet_goals_team_one).getText() + ":" + goals(i, R.id.enter_bet_goals_team_two).getText();
            // Worked example: a closed row with no bet gives "home : away", while an open row
            // holding 2 and 1 gives "home [2:1] away".
            matches.add(((TextView) row.findViewById(R.id.enter_bet_team_one)).getText()
                    + (goals(i, R.id.enter_bet_goals_team_one).isEnabled() ? " [" + bet + "] " : " " + bet + " ")
                    + ((TextView) row.findViewById(R.id.enter_bet_team_two)).getText());
        }
        return matches;
    }

    @Test
    public void ownBetsAreEnteredForTheOpenMatchesOfEachMatchDay() throws Exception {
        // With token null the bet goes out under the app's own registration token; the second bet
        // uses benToken, so it belongs to the other member.
        bet(null, 405, "4:0");
        bet(benToken, 402, "1:1");
        openTile(R.string.menu_game_play);
        assertEquals("4. Spieltag", text(R.id.game_content_chooser));
        // The stored bet game points to the bet game data it came with.
        assertNotNull(SQLite.select().from(BetGame.class).where(BetGame_Table.betGameDataForeignKeyContainer_id
                .in(SQLite.select(BetGameData_Table.id).from(BetGameData.class))).querySingle());
        // The first match is played, so it is closed; Ben's bet is not Anna's.
        assertEquals(asList("1. FC Heidenheim 1846 : FC Bayern München", "VfL Bochum [:] FC Augsburg",
                "SV Werder Bremen [:] FC St. Pauli"), matches().subList(0, 3));
        // Row 4 holds match 405, still open, and shows the 4:0 placed over the API before the
        // screen opened.
        assertEquals("TSG Hoffenheim [4:0] Borussia Dortmund", matches().get(4));

        goals(1, R.id.enter_bet_goals_team_one).setText("2");
        goals(1, R.id.enter_bet_goals_team_two).setText("1");
        // Half a bet is not sent.
        goals(2, R.id.enter_bet_goals_team_one).setText("1");
        // Saving goes through the activity's menu, and Host.settle lets the resulting work finish
        // before the list is read again.
        shadowOf(main.get()).clickMenuItem(R.id.action_save);
        Host.settle();
        // After the save the complete 2:1 stays in its row, while the row given only one goal
        // shows empty again.
        assertEquals(asList("VfL Bochum [2:1] FC Augsburg", "SV Werder Bremen [:] FC St. Pauli"), matches().subList(1, 3));

        tap(R.id.game_right);
        assertEquals("5. Spieltag", text(R.id.game_content_chooser));
        assertEquals("FC Bayern München [:] FC Augsburg", matches().get(0));
        // On the fifth match day the right arrow is hidden, so no later day is offered.
        assertEquals(View.INVISIBLE, shown().getView().findViewById(R.id.game_right).getVisibility());
        tap(R.id.game_left);
        // Two steps left from the fifth day reach the third, whose first match is closed and
        // carries no bet.
        tap(R.id.game_left);
        assertEquals("3. Spieltag", text(R.id.game_content_chooser));
        assertEquals("FC Bayern München : VfL Bochum", matches().get(0));
    }

    @Test
    public void rulesTellHowABetEarnsPoints() {
        openTile(R.string.menu_game_rules);
        // The rules text is the first child of the screen's root view.
        String rules = ((TextView) ((ViewGroup) shown().getView()).getChildAt(0)).getText().toString();
        // By this scheme a 1:1 bet on a 3:3 result earns 2 points, and a 1:3 bet on a 3:1 result
        // earns 0.
        assertTrue(rules, rules.contains("3 points for the exact result\n• 2 points for the right goal difference (a draw with another score included)\n"
                + "• 1 point for the right winner\n• 0 points otherwise"));
        assertTrue(rules, rules.contains("Once all matches of a match day are finished, whoever has the most points that day wins it."));
    }
}
