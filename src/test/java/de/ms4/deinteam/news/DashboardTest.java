package de.ms4.deinteam.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.util.ImageHolder;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The news tab: the team's news merged into one list, posting a message with a picture, and
 * deleting one.
 */
public class DashboardTest extends NewsTestBase {

    @Test
    public void dashboardLoadsTheTeamsNewsAndRefreshesOnce() throws Exception {
        postMessage("Training moved to 7 pm");
        createPoll("Team dinner?", "Friday", "Saturday");
        // The app opens again once the stored user is older than AppUser.TIMEOUT: the user is
        // reloaded, and the team without news yet gets its initial data, dates included.
        AppUserHolder.getInstance(app).setExpired();
        main = startApp();
        View news = main.findViewById(R.id.news_list);
        String shown = texts(news);
        assertEquals("FC Test\n", texts(main.findViewById(R.id.news_team_name)));
        assertTrue(shown, shown.contains("Training moved to 7 pm") && shown.contains("TEAM DINNER?"));
        assertFalse(shown, shown.contains(app.getString(R.string.unknown)));

        postMessage("Bring your boots");
        assertFalse(texts(news).contains("Bring your boots"));
        // A second REFRESH while the first still runs starts no second set of loads.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(spinner.isRefreshing());
        assertEquals(5, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        Host.settle();
        assertFalse(spinner.isRefreshing());
        assertTrue(texts(news).contains("Bring your boots"));
    }

    @Test
    public void adminPostsAMessageWithAPicture() throws Exception {
        main = startApp();
        press(main, R.id.action_add);
        Activity create = follow(main);
        // SAVE with no text sends nothing.
        press(create, R.id.action_save);
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.et_message)).setText("We won 3-1!");
        create.findViewById(R.id.button_add_image).performClick();
        // The picture screen answers with the key under which it keeps the chosen picture.
        Intent pick = shadowOf(create).getNextStartedActivity();
        Intent picked = new Intent().putExtra(EditImageFragment.KEY_IMAGE_UUID,
                ImageHolder.getInstance().set(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, picked);
        press(create, R.id.action_save);
        assertTrue(create.isFinishing());
        View row = row(main.findViewById(R.id.news_list), "We won 3-1!");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_message_image).getVisibility());
    }

    @Test
    public void adminDeletesAMessage() throws Exception {
        postMessage("Keep this");
        postMessage("Delete this");
        main = startApp();
        View news = main.findViewById(R.id.news_list);
        longPress(news, "Delete this");
        row(news, "Delete this").findViewById(R.id.action_overlay).performClick();
        Host.settle();
        // Everything the backend still has, read back through the app's own load.
        Message.loadFromBackend(teamId(), null);
        Host.settle();
        String shown = texts(news);
        assertTrue(shown, shown.contains("Keep this"));
        assertFalse(shown, shown.contains("Delete this"));
    }

    /** The send job gives up after three tries, so the progress ends and SAVE can be tried again. */
    @Test
    public void sendingToAnUnreachableServerEndsTheProgress() throws Exception {
        main = startApp();
        press(main, R.id.action_add);
        Activity create = follow(main);
        ((EditText) create.findViewById(R.id.et_message)).setText("Anyone there?");
        BackendServer.stop();
        try {
            press(create, R.id.action_save);
            // The job tries three times, one retry a settle.
            Host.settle();
            Host.settle();
        } finally {
            Host.startBackend();
        }
        assertFalse(create.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
