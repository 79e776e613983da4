/*
 * Drives the drawer's credentials screen through three dialogs, each opened by dialog() from a
 * button and found by its fragment tag. Adding an email and password updates the info line and
 * hides the add button. A change-password attempt with a wrong current password ends with the
 * server's message as a snackbar. Changing the email updates the info line, and reloadAppUser()
 * confirms that the server stored the new address.
 */
package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.ms4.deinteam.R;

import org.junit.Test;

/**
 * Job 2: the credentials dialogs add an email and password, refuse a wrong current password with
 * the server's message, and change the email.
 */
public class CredentialsTest extends SidebarTestBase {

    @Test
    public void addsCredentialsRefusesWrongPasswordAndChangesEmail() {
        FragmentActivity credentials = drawer(R.id.nav_credentials);
        // Before any credentials exist, the info line shows the prompt to enter them.
        assertEquals(credentials.getString(R.string.title_enter_credentials), text(credentials, R.id.text_password_info));

        View add = dialog(credentials, R.id.addUserData, "fragment_add_creds");
        type(add, R.id.edit_email, "anna@example.org");
        type(add, R.id.edit_password, "secret");
        type(add, R.id.edit_confirm_password, "secret");
        click(add, R.id.confirm);
        assertEquals("Email address: anna@example.org", text(credentials, R.id.text_password_info));
        // Once credentials are set, the add button is hidden.
        assertEquals(View.GONE, credentials.findViewById(R.id.addUserData).getVisibility());

        View change = dialog(credentials, R.id.changePassword, "fragment_change_password");
        type(change, R.id.edit_old_password, "wrong");
        type(change, R.id.edit_password, "better");
        type(change, R.id.edit_confirm_password, "better");
        click(change, R.id.confirm);
        // The snackbar carries the server's message for the wrong current password.
        assertEquals("The password is wrong.", snackbar(credentials));

        View email = dialog(credentials, R.id.changeEmail, "fragment_change_email");
        type(email, R.id.edit_email_email, "annika@example.org");
        type(email, R.id.edit_email_password, "secret");
        click(email, R.id.confirm);
        assertEquals("Email address: annika@example.org", text(credentials, R.id.text_password_info));
        // Read back from the server, not only from the screen.
        assertEquals("annika@example.org", reloadAppUser().getEmail());
    }

    /**
     * Clicks the button, then looks up the dialog fragment by the tag the screen shows it under;
     * the returned view is where the fields are typed.
     */
    private static View dialog(FragmentActivity activity, int button, String tag) {
        click(activity, button);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
