/*
 * Opens the drawer's additional options and presses delete profile twice. The first time the
 * dialog is cancelled and the token stays. The second time it is confirmed, and the token and the
 * stored AppUser are gone and the screen finishes. follow() then runs the intents the app starts
 * in turn, from the options screen to SplashActivity and on to StartActivity, the walkthrough.
 */
package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.ui.SplashActivity;
import de.ms4.deinteam.ui.registration.StartActivity;

import org.junit.Test;

/**
 * Job 6: deleting the profile, once cancelled, then confirmed: the server deletes the user, the
 * token and local data are gone, and the app starts over at the walkthrough.
 */
public class DeleteProfileTest extends SidebarTestBase {

    @Test
    public void deletesProfileAndStartsOver() {
        FragmentActivity options = drawer(R.id.nav_additional_options);

        click(options, R.id.delete_profile);
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button changes nothing: the token is still there.
        assertTrue(ApiRegistrationState.getInstance(app()).hasToken());

        click(options, R.id.delete_profile);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ApiRegistrationState.getInstance(app()).hasToken());
        // No AppUser row is left in the local database.
        assertNull(new Select().from(AppUser.class).querySingle());
        assertTrue(options.isFinishing());

        FragmentActivity splash = follow(options);
        assertEquals(SplashActivity.class, splash.getClass());
        // The splash screen opens one more screen before StartActivity, so follow() is applied
        // twice here.
        FragmentActivity start = follow(follow(splash));
        assertEquals(StartActivity.class, start.getClass());
    }
}
