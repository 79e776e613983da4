package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.ms4.deinteam.gcm.GCMInstanceIDListenerService;
import de.ms4.deinteam.gcm.GCMListenerService;
import de.ms4.deinteam.gcm.GCMRegistrationIntentService;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 7: a push message for another team shows a notification; tapping it opens the main screen
 * on that team's dashboard. A token refresh registers again.
 */
public class PushMessageTest extends SidebarTestBase {

    @Test
    public void notificationOpensTheTeamsDashboard() {
        long first = CurrentUserState.getInstance(app()).getTeamId();
        createTeam("SV Push");
        reloadAppUser();

        // A message for no team in particular opens the main screen as it is.
        assertFalse(receive(new Intent()).hasExtra("teamId"));

        Intent tap = receive(new Intent().putExtra("teamId", String.valueOf(first)));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        open(tap);
        assertEquals(first, CurrentUserState.getInstance(app()).getTeamId());

        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID");
        Robolectric.buildService(GCMInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
    }

    /** Play services hand a message to the app; returns the intent its notification opens. */
    private static Intent receive(Intent data) {
        Bundle notification = new Bundle();
        notification.putString("title", "FC Side");
        notification.putString("body", "Training moved to 7 pm");
        Intent message = data.setAction("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/global").putExtra("notification", notification);
        Robolectric.buildService(GCMListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Training moved to 7 pm", shadowOf(shown).getContentText());
        return shadowOf(shown.contentIntent).getSavedIntent();
    }
}
