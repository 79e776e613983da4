package de.ms4.deinteam.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.ui.sidebar.team.SelectImageForLaterActivity;

import host.Host;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

/**
 * Job 3: a user without a team yet picks a logo while creating one; it is kept for later, cropped
 * square, and uploaded once the team exists.
 */
public class PictureForLaterTest extends MediaTestBase {

    private static final int BLUE = 0xFF1565C0;

    @Test
    public void logoChosenBeforeTheTeamExistsIsUploadedWithIt() throws Exception {
        schedule(ApiRegistrationJob.TAG, "firstName", "Nina", "lastName", "Neu");
        Activity start = over(launch());
        click(start, R.id.walkthrough_button_create_team);
        Activity createUser = over(start);
        type(createUser, R.id.first_name, "Nina");
        type(createUser, R.id.last_name, "Neu");
        press(createUser, R.id.action_continue);

        Activity createTeam = over(createUser);
        click(createTeam, R.id.edit_avatar);
        Activity picker = over(createTeam);
        assertTrue(picker instanceof SelectImageForLaterActivity);
        // SAVE before a picture is chosen keeps the screen open.
        press(picker, R.id.action_save);
        assertFalse(picker.isFinishing());
        pick(picker, 120, 160, BLUE);
        press(picker, R.id.action_save);
        back(picker, createTeam);
        type(createTeam, R.id.team_name, "FC Later");
        type(createTeam, R.id.league, "Kreisliga");
        press(createTeam, R.id.action_save);

        // What the server holds, read back through the app's own load.
        AppUserHolder.getInstance(app).reloadAppUserFromBackend();
        Host.settle();
        Team team = AppUserHolder.getInstance(app).getAppUserFromDb().getCurrentTeam();
        assertEquals("FC Later", team.getName());
        Bitmap logo;
        try (InputStream in = new URL(team.getImageUrl()).openStream()) {
            logo = BitmapFactory.decodeStream(in);
        }
        assertEquals(120, logo.getWidth());
        assertEquals(120, logo.getHeight());
        assertTrue(near(BLUE, logo.getPixel(60, 60)));
    }
}
