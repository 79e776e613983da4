/*
 * Opens the drawer's settings, checks the version line, then opens several information tiles by
 * their index. Each screen must show its title in the action bar in upper case, and the matching
 * text in its content view.
 */
package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import de.ms4.deinteam.R;

import org.junit.Test;

/**
 * Job 5: the settings menu shows the app's version and opens the information screens, each with
 * its title and text.
 */
public class SettingsMenuTest extends SidebarTestBase {

    @Test
    public void opensTheInformationScreens() {
        FragmentActivity settings = drawer(R.id.nav_settings);
        assertEquals("Version 1.0", text(settings, R.id.version));

        // Each row holds a tile index, the title string and the content string; tiles 0, 2 and 3
        // are not opened here.
        int[][] tiles = {
                {1, R.string.settings_contact, R.string.text_contact},
                {4, R.string.settings_faq, R.string.text_faq},
                {5, R.string.title_data_protection, R.string.text_privacy_policy},
                {6, R.string.title_license, R.string.text_license}};
        for (int[] tile : tiles) {
            Activity screen = open(tile(settings, tile[0]));
            // The action bar title is compared in upper case.
            assertEquals(screen.getString(tile[1]).toUpperCase(), ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString());
            assertEquals(screen.getString(tile[2]), text(screen, R.id.text_screen_content));
        }
    }
}
