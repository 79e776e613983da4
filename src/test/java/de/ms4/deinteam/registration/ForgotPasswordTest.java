/*
 * Registers a user, gives the account an email and password on the server, and records locally
 * that credentials exist. It then opens the drawer's credentials screen and asks for a password
 * reset. The dialog's confirm button stays disabled for an incomplete address. With a full
 * address, the server's answer appears as a snackbar naming that address.
 */
package de.ms4.deinteam.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.state.UserCredentials;

import org.junit.Test;

/**
 * Job 4: the credentials screen of the drawer asks the server for a new password.
 */
public class ForgotPasswordTest extends RegistrationTestBase {

    @Test
    public void sendsANewPasswordToTheEmailAddress() {
        register("Pia", "TuS Forgot");
        // The POSTJob enables email and password login on the server for this account, so the
        // reset asks about a known address.
        schedule(POSTJob.TAG, POSTJob.getExtras(HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path,
                "{\"email\": \"pia@example.org\", \"password\": \"secret\"}"));
        // Marks the credentials as set locally; the credentials screen reads this state.
        new UserCredentials(app()).setCredentials(true, "pia@example.org");

        FragmentActivity main = (FragmentActivity) launch();
        FragmentActivity credentials = drawer(main, R.id.nav_credentials);
        click(credentials, R.id.resetPassword);
        View dialog = credentials.getSupportFragmentManager().findFragmentByTag("fragment_forgot_password").getView();
        EditText email = (EditText) dialog.findViewById(R.id.edit_email);
        email.setText("pia@");
        // An address with nothing after the @ keeps confirm disabled.
        assertFalse(dialog.findViewById(R.id.confirm).isEnabled());

        email.setText("pia@example.org");
        click(dialog, R.id.confirm);
        assertEquals("A new password has been sent to pia@example.org.", snackbar(credentials));
    }
}
