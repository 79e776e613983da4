/*
 * Drives the squad screen to remove a member through the profile's remove button and a
 * confirmation dialog. It checks both the list on screen and the server's copy, which reloaded
 * reads back. The second half reuses the same launched screen to try the same with the last admin.
 */
package de.ms4.deinteam.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import de.ms4.deinteam.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: an admin removes a mate after confirming; the squad no longer lists them. The team's
 * only admin can't be removed.
 */
public class RemoveMemberTest extends SquadTestBase {

    @Test
    public void adminRemovesAMate() {
        openSquad();
        openMember("Alex Mate");
        click(main, R.id.edit_teamuser_remove);
        press(DialogInterface.BUTTON_POSITIVE);
        // The squad list is read from whatever fragment shown() returns after the dialog, so the
        // list must have refreshed without the tile being reopened; only Anna remains.
        assertEquals(Collections.singletonList("Anna Admin"), texts(list(shown(), R.id.squad_list), R.id.squad_teamuser_name));
        // reloaded loads the team from the server again, so null here means the removal reached
        // the backend, not only the local list.
        assertNull(reloaded("Alex Mate"));

        openMember("Anna Admin");
        click(main, R.id.edit_teamuser_remove);
        // texts gathers every text in the dialog's window, so the check passes whichever view
        // holds the admin message.
        String dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains(app.getString(R.string.squad_member_delete_admin_message)));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming anyway still leaves Anna stored after a fresh load.
        assertNotNull(reloaded("Anna Admin"));
    }
}
