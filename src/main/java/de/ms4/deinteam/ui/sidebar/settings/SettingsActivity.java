package de.ms4.deinteam.ui.sidebar.settings;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts SettingsDialogFragment, the menu of settings and information screens.
 */
public class SettingsActivity extends FragmentHostActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new SettingsDialogFragment();
    }
}
