package de.ms4.deinteam.ui.sidebar.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Push settings: the device switch (SettingsFragment, a framework PreferenceFragment) above the
 * user's push categories (PushSettingsFragment).
 */
public class PushSettingsActivity extends FragmentHostActivity {

    private static final String TAG = PushSettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework fragment lives in the framework's fragment manager; it is restored there
        // after recreation.
        android.app.FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(R.id.settings_fragment_container) == null) {
            fm.beginTransaction().replace(R.id.settings_fragment_container, new SettingsFragment()).commit();
        }
    }

    @Override
    protected Fragment createFragment() {
        return new PushSettingsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_settings;
    }
}
