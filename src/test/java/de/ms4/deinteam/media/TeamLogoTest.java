/*
 * Walks a user from the drawer to a team card, switches it to edit mode, and opens the logo editor
 * over the team list. A cancelled pick leaves SAVE without effect; a picked one-colour picture is
 * saved, and the card's logo is sampled at its centre.
 */
package de.ms4.deinteam.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.sidebar.team.EditTeamLogoActivity;

import org.junit.Test;

/**
 * Job 2: a team card in edit mode opens the picture screen for its logo; the uploaded logo shows
 * on the card.
 */
public class TeamLogoTest extends MediaTestBase {

    private static final int BLUE = 0xFF1565C0;

    @Test
    public void logoChosenOnTheTeamCardIsUploadedAndShown() throws Exception {
        register("Anna", "FC Test");
        Activity main = launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_team, 0);
        Activity teams = over(main);
        click(teams, R.id.iv_select_team_edit_team);
        click(teams, R.id.select_team_logo);
        Activity editor = over(teams);
        assertTrue(editor instanceof EditTeamLogoActivity);

        // A picker closed without a picture changes nothing.
        click(editor, R.id.button_pick_image);
        // Answers the picker intent the editor just started with RESULT_CANCELED.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        press(editor, R.id.action_save);
        assertFalse(editor.isFinishing());

        pick(editor, 90, 150, BLUE);
        press(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        // Closes the editor, hands its result to the team list and settles, so the logo has loaded
        // before it is sampled.
        back(editor, teams);
        int shown = shownColor((ImageView) teams.findViewById(R.id.select_team_logo));
        // On failure the message shows the sampled colour in hex.
        assertTrue(Integer.toHexString(shown), near(BLUE, shown));
    }
}
