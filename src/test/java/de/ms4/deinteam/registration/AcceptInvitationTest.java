package de.ms4.deinteam.registration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.ui.MainActivity;

import org.junit.Test;

/**
 * Job 5: a team's invitation link lets a new user register and join; followed again by the now
 * known user, it joins at once and the server says he is in already.
 */
public class AcceptInvitationTest extends RegistrationTestBase {

    @Test
    public void newUserJoinsByLinkAndKnownUserIsToldHeIsIn() {
        String link = register("Anna", "FC Invite").getShareUrl();
        newPhone();

        Activity invite = follow(link);
        assertEquals("JOIN FC INVITE", ((AppCompatActivity) invite).getSupportActionBar().getTitle());
        type(invite, R.id.first_name, "Ben");
        type(invite, R.id.last_name, "Neu");
        press(invite, R.id.action_continue);
        assertEquals(MainActivity.class.getName(), next(invite).getComponent().getClassName());
        AppUser ben = AppUserHolder.getInstance(app()).getAppUserFromDb();
        assertEquals("Ben Neu in FC Invite", ben.getFirstName() + " " + ben.getLastName() + " in " + ben.getCurrentTeam().getName());

        Activity again = follow(link);
        assertEquals("You are already a member of FC Invite.", snackbar(again));
    }
}
