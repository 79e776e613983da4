/*
 * Registers a user and enables email and password login for that account, then wipes the phone's
 * state with newPhone(). The walkthrough's enter-team button leads to the login screen. A wrong
 * password leaves the user there with the authentication error. The right one opens the main
 * screen, stores the email locally and loads the registered user and team into the database.
 */
package de.ms4.deinteam.registration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.state.UserCredentials;
import de.ms4.deinteam.ui.MainActivity;

import org.junit.Test;

/**
 * Job 3: on a new phone, "enter team" logs in with email and password; a wrong password is
 * refused.
 */
public class LoginTest extends RegistrationTestBase {

    @Test
    public void logsInOnANewPhone() {
        register("Max", "SV Login");
        // The password is set on the server before newPhone(), because newPhone() clears the token
        // and local data this account would need.
        schedule(POSTJob.TAG, POSTJob.getExtras(HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path,
                "{\"email\": \"max@example.org\", \"password\": \"secret\"}"));
        newPhone();

        Activity start = launch();
        start.findViewById(R.id.walkthrough_button_enter_team).performClick();
        Activity login = open(next(start));
        type(login, R.id.edit_email, "max@example.org");
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.button_login);
        // The refused login stays on the same screen and reports the error as a snackbar.
        assertEquals(app().getString(R.string.authentification_error), snackbar(login));

        type(login, R.id.edit_password, "secret");
        click(login, R.id.button_login);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // A successful login stores the email in UserCredentials.
        assertEquals("max@example.org", new UserCredentials(app()).getEmail());
        AppUser user = AppUserHolder.getInstance(app()).getAppUserFromDb();
        // The user and team were loaded from the server, since newPhone() deleted the local
        // database.
        assertEquals("Max in SV Login", user.getFirstName() + " in " + user.getCurrentTeam().getName());
    }
}
