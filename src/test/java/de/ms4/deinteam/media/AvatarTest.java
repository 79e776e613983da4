package de.ms4.deinteam.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.ui.sidebar.user.EditTeamUserAvatarActivity;

import host.Host;

import org.junit.Test;

/**
 * Job 1: the avatar in the drawer header opens the picture screen; the cropped picture is
 * uploaded, and the header shows it, loaded from the server.
 */
public class AvatarTest extends MediaTestBase {

    private static final int RED = 0xFFD32F2F;

    @Test
    public void avatarChosenInTheHeaderIsUploadedAndShown() throws Exception {
        register("Anna", "FC Test");
        Activity main = launch();
        click(main, R.id.header_image_avatar);
        Activity editor = over(main);
        assertTrue(editor instanceof EditTeamUserAvatarActivity);
        // SAVE before a picture is chosen keeps the screen open.
        press(editor, R.id.action_save);
        assertFalse(editor.isFinishing());

        pick(editor, 160, 120, RED);
        press(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        back(editor, main);
        int shown = shownColor((ImageView) main.findViewById(R.id.header_image_avatar));
        assertTrue(Integer.toHexString(shown), near(RED, shown));

        // What the server holds, read back through the app's own load.
        AppUserHolder.getInstance(app).reloadAppUserFromBackend();
        Host.settle();
        assertNotNull(AppUserHolder.getInstance(app).getAppUserFromDb().getCurrentTeamUser().getImageUrl());
    }
}
