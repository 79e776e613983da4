package de.ms4.deinteam.squad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.team.squad.RolesActivity;

import org.junit.Test;

/**
 * Job 4: an admin opens a mate's roles from the profile, adds one, and the profile shows it.
 */
public class RolesTest extends SquadTestBase {

    @Test
    public void adminAddsARoleToAMate() {
        openSquad();
        openMember("Alex Mate");
        touch(main.findViewById(R.id.edit_teamuser_roles));
        Activity roles = over(main);
        assertTrue(roles instanceof RolesActivity);
        // The only role of the group can't be taken away.
        CheckBox player = (CheckBox) roles.findViewById(R.id.cb_player);
        assertTrue(player.isChecked());
        assertFalse(player.isEnabled());

        ((CheckBox) roles.findViewById(R.id.cb_trainer)).setChecked(true);
        press(roles, R.id.action_save);
        assertTrue(roles.isFinishing());
        back(roles, main);
        String shown = text(main, R.id.edit_teamuser_roles);
        assertTrue(shown, shown.contains("Player") && shown.contains("Trainer"));
        assertTrue(reloaded("Alex Mate").isTrainer());
    }
}
