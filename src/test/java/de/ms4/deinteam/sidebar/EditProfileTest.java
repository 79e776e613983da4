package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.team.TeamUser;

import org.junit.Test;

/**
 * Job 1: the profile saves the app user and the team user to the server, closes, and the drawer
 * header shows the new name.
 */
public class EditProfileTest extends SidebarTestBase {

    @Test
    public void savesAppUserAndTeamUserAndHeaderShowsNewName() {
        FragmentActivity profile = drawer(R.id.nav_profile);
        assertEquals("Anna", text(profile, R.id.edit_appuser_firstname));

        // An empty first name is refused on the spot: the screen stays.
        type(profile, R.id.edit_appuser_firstname, "");
        press(profile, R.id.action_save);
        assertEquals(profile.getString(R.string.snackbar_invalid_data), snackbar(profile));
        assertFalse(profile.isFinishing());

        type(profile, R.id.edit_appuser_firstname, "Annika");
        type(profile, R.id.edit_appuser_phone, "0170 123");
        type(profile, R.id.edit_teamuser_name, "Anni");
        type(profile, R.id.edit_teamuser_number, "10");
        press(profile, R.id.action_save);
        assertTrue(profile.isFinishing());

        mainController.pause().resume();
        AppUser user = reloadAppUser();
        TeamUser teamUser = user.getCurrentTeamUser();
        assertEquals("Annika 0170 123", user.getFirstName() + " " + user.getPhone());
        assertEquals("Anni 10", teamUser.getName() + " " + teamUser.getNumber());
        assertEquals("Anni", text(main, R.id.header_team_user_name));
    }
}
