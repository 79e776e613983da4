package de.ms4.deinteam.ui.sidebar.settings;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts AdditionalOptionsFragment, where the user deletes the profile. Added to a container, the
 * dialog fragment shows as part of the screen.
 */
public class AdditionalOptionsActivity extends FragmentHostActivity {

    private static final String TAG = AdditionalOptionsActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new AdditionalOptionsFragment();
    }
}
