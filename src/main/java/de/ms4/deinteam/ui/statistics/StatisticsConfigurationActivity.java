package de.ms4.deinteam.ui.statistics;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts StatisticsConfigurationFragment. The intent extras, which carry the date span and the
 * selected team user ids, become its arguments. Back and Up are handed to the fragment, which
 * returns the configuration as the activity result.
 */
public class StatisticsConfigurationActivity extends FragmentHostActivity {

    private static final String TAG = StatisticsConfigurationActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new StatisticsConfigurationFragment();
    }

    /**
     * Without extras there is no configuration to edit, so the activity closes.
     */
    @Override
    protected boolean closesWithoutExtras() {
        return true;
    }
}
