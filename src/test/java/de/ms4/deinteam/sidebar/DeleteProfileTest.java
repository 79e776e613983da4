package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.ui.SplashActivity;
import de.ms4.deinteam.ui.registration.StartActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6: deleting the profile, once cancelled, then confirmed: the server deletes the user, the
 * token and local data are gone, and the app starts over at the walkthrough.
 */
public class DeleteProfileTest extends SidebarTestBase {

    @Test
    public void deletesProfileAndStartsOver() {
        FragmentActivity options = drawer(R.id.nav_additional_options);

        click(options, R.id.delete_profile);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ApiRegistrationState.getInstance(app()).hasToken());

        click(options, R.id.delete_profile);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ApiRegistrationState.getInstance(app()).hasToken());
        assertNull(new Select().from(AppUser.class).querySingle());
        assertTrue(options.isFinishing());

        FragmentActivity splash = (FragmentActivity) open(next(options)).get();
        assertEquals(SplashActivity.class, splash.getClass());
        FragmentActivity start = (FragmentActivity) open(next(open(next(splash)).get())).get();
        assertEquals(StartActivity.class, start.getClass());
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.settle();
    }
}
