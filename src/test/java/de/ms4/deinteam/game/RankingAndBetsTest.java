/*
 * Checks three screens reached from the game tab's overview tile: the ranking per match day, one
 * member's bets, and all bets on one match. Each test first plays the fourth match day through
 * GameTestBase and then navigates with taps on game_left and game_right. The ranking and
 * match-bets lists share one row layout, so ranks() reads both of them. The member-bets screen is
 * reached by clicking a ranking row. The match-bets screen is reached by clicking a bet row, so
 * each screen depends on the one opened before it.
 */
package de.ms4.deinteam.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.ms4.deinteam.R;

import java.util.List;

import host.Host;

import org.junit.Test;

/**
 * The ranking per match day, one member's bets and all bets of one match, after Anna and Ben
 * bet on the 4th match day and it was played.
 */
public class RankingAndBetsTest extends GameTestBase {

    /** The rows of the ranking or of all bets of a match (the same row layout). */
    private List<String> ranks() {
        // On all bets of a match the same four views hold rank, name, bet and points, so a row
        // reads like "#1 | name | 3:3 | 3".
        return texts(list(shown(), R.id.ranking_list), R.id.game_overview_ranking, R.id.game_overview_name,
                R.id.game_overview_points_of_matchday, R.id.game_overview_total_points);
    }

    private int visibility(int viewId) {
        return shown().getView().findViewById(viewId).getVisibility();
    }

    /** Opens the ranking of the 4th match day and taps the member's row. */
    private void openBetsOf(String member) throws Exception {
        // Its bets are then placed and the clock moved on four days, so the fifth day is the
        // current one.
        playFourthMatchDay();
        openTile(R.string.menu_game_overview);
        // The overview opens on the current fifth day, so one tap left is needed to reach the
        // fourth, whose rows carry the bets.
        tap(R.id.game_left);
        row(list(shown(), R.id.ranking_list), R.id.game_overview_name, member).performClick();
        // The row click starts work that Host.settle lets finish before the member's screen is
        // read.
        Host.settle();
    }

    @Test
    public void rankingStepsThroughTheMatchDays() throws Exception {
        playFourthMatchDay();
        // Too late: that match has kicked off.
        assertFalse(bet(benToken, 401, "3:2").getBoolean("success"));
        // Match 401 kicked off before the clock was advanced, so the late bet above is refused and
        // changes no points.
        openTile(R.string.menu_game_overview);
        assertEquals("5. Spieltag", text(R.id.game_content_chooser));
        // No points yet on the fifth day; totals come from the fourth: 3 for the exact 3:3 plus 2
        // for 0:2 against 1:3 (same difference) makes 5, and 2 for 1:1 against 3:3 plus 0 for 1:3
        // against 3:1 makes 2.
        assertEquals(asList("#1 | Anna Admin | 0 | 5", "#2 | Ben Back | 0 | 2"), ranks());
        assertEquals(View.INVISIBLE, visibility(R.id.game_right));

        tap(R.id.game_left);
        assertEquals("4. Spieltag", text(R.id.game_content_chooser));
        // On the fourth day the day points equal the totals, since no other day carries bets, and
        // the right arrow shows again.
        assertEquals(asList("#1 | Anna Admin | 5 | 5", "#2 | Ben Back | 2 | 2"), ranks());
        assertEquals(View.VISIBLE, visibility(R.id.game_right));
    }

    @Test
    public void memberBetsShowBetPointsAndResultAndStepThroughMembers() throws Exception {
        openBetsOf("Anna Admin");
        RecyclerView bets = list(shown(), R.id.user_bets_list);
        int[] columns = {R.id.user_bet_list_item_team_one_text, R.id.user_bet_list_item_score,
                R.id.user_bet_list_item_team_two_text, R.id.user_bet_list_item_bet_score, R.id.user_bet_list_item_points};
        assertEquals("Anna Admin", text(R.id.game_content_chooser));
        // Match 401 had no bet from this member, so it shows -:- and 0; the next rows show result,
        // bet and the points per the rules.
        assertEquals(asList("1. FC Heidenheim 1846 | 3:2 | FC Bayern München | -:- | 0",
                "VfL Bochum | 3:3 | FC Augsburg | 3 : 3 | 3", "SV Werder Bremen | 1:3 | FC St. Pauli | 0 : 2 | 2"),
                texts(bets, columns).subList(0, 3));
        // Day points, day winner and total; the member with most points that day shows 1 under
        // day_winner.
        assertEquals(asList("5", "1", "5"), asList(text(R.id.day_points), text(R.id.day_winner), text(R.id.total_points)));
        // Anna leads the ranking: there is nobody before her.
        assertEquals(View.INVISIBLE, visibility(R.id.game_left));
        // A tap on the hidden left arrow changes nothing.
        tap(R.id.game_left);
        assertEquals("Anna Admin", text(R.id.game_content_chooser));

        // The right arrow steps to the next member in ranking order, and the list is looked up
        // again for the new screen.
        tap(R.id.game_right);
        bets = list(shown(), R.id.user_bets_list);
        assertEquals("Ben Back", text(R.id.game_content_chooser));
        // Taken from the second row on, after match 401: the 1:3 bet against 3:1 picks the wrong
        // winner and earns 0.
        assertEquals(asList("VfL Bochum | 3:3 | FC Augsburg | 1 : 1 | 2", "SV Werder Bremen | 1:3 | FC St. Pauli | -:- | 0",
                "Holstein Kiel | 3:1 | 1. FC Union Berlin | 1 : 3 | 0"), texts(bets, columns).subList(1, 4));
        // This member earned 2 that day, so day_winner shows 0.
        assertEquals(asList("2", "0", "2"), asList(text(R.id.day_points), text(R.id.day_winner), text(R.id.total_points)));
    }

    @Test
    public void allBetsOfAMatchAreSortedByPointsWithMissingBetsLast() throws Exception {
        openBetsOf("Ben Back");
        // The first bet row is match 401, and clicking it opens all bets on that match.
        rows(list(shown(), R.id.user_bets_list)).get(0).performClick();
        Host.settle();
        assertEquals("1. FC Heidenheim 1846 VS. FC Bayern München", text(R.id.game_content_chooser));
        // Neither member bet on this match, so both rows show -:- and 0.
        assertEquals(asList("#1 | Anna Admin | -:- | 0", "#2 | Ben Back | -:- | 0"), ranks());
        // The first match of the day has none before it.
        tap(R.id.game_left);
        assertEquals("1. FC Heidenheim 1846 VS. FC Bayern München", text(R.id.game_content_chooser));

        tap(R.id.game_right);
        assertEquals("VfL Bochum VS. FC Augsburg", text(R.id.game_content_chooser));
        // Sorted by points: the exact bet's 3 ranks above the draw's 2.
        assertEquals(asList("#1 | Anna Admin | 3:3 | 3", "#2 | Ben Back | 1:1 | 2"), ranks());
        tap(R.id.game_right);
        // On the third match the 0:2 bet earns 2, and the missing bet ranks last with 0.
        assertEquals(asList("#1 | Anna Admin | 0:2 | 2", "#2 | Ben Back | -:- | 0"), ranks());
    }
}
