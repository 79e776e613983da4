/*
 * Opens the drawer's settings, then its first tile, the push settings. With the news switch turned
 * off, the save is checked against the user reloaded from the server. Turning off the device-wide
 * push preference disables the category switches. Pausing the screen then starts the registration
 * service with the delete action. The screen is started through an ActivityController so the test
 * can drive its pause.
 */
package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.app.FragmentActivity;
import android.widget.Switch;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.gcm.GCMRegistrationIntentService;
import de.ms4.deinteam.ui.sidebar.settings.SettingsFragment;

import host.Host;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 4: the push settings save the user's categories to the server; the device switch turned off
 * disables them and deletes the push registration.
 */
public class PushSettingsTest extends SidebarTestBase {

    @Test
    public void savesCategoriesAndDeviceSwitchDeletesRegistration() {
        FragmentActivity settings = drawer(R.id.nav_settings);
        // start() returns the controller rather than the activity, because the pause at the end
        // must go through it.
        ActivityController<Activity> push = start(tile(settings, 0));
        Activity screen = push.get();
        Switch news = (Switch) screen.findViewById(R.id.setting_push_news);
        // News push starts enabled and on.
        assertTrue(news.isEnabled() && news.isChecked());

        news.setChecked(false);
        press(screen, R.id.action_save);
        AppUser user = reloadAppUser();
        assertFalse(user.isNewsPushEnabled());
        // Only news was switched off; calendar push is still on when read back from the server.
        assertTrue(user.isCalendarPushEnabled());

        // The device switch off: the categories can't be changed, and leaving deletes the token.
        PreferenceFragment device = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.settings_fragment_container);
        ((SwitchPreference) device.findPreference(SettingsFragment.KEY_PREF_PUSH)).setChecked(false);
        // Host.settle() lets the preference change reach the screen before the calendar switch is
        // checked.
        Host.settle();
        assertFalse(((Switch) screen.findViewById(R.id.setting_push_calendar)).isEnabled());
        push.pause();
        // The delete action is sent on pause, not when the switch changes, so the pause must come
        // before this check.
        assertEquals(GCMRegistrationIntentService.DELETE_INSTANCEID, shadowOf(screen).getNextStartedService().getAction());
    }
}
