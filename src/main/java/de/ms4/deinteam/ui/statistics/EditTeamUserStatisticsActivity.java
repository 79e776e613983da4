package de.ms4.deinteam.ui.statistics;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts EditTeamUserStatisticsFragment. The intent extras, which carry "teamUserStatisticsId",
 * become its arguments.
 */
public class EditTeamUserStatisticsActivity extends FragmentHostActivity {

    private static final String TAG = EditTeamUserStatisticsActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new EditTeamUserStatisticsFragment();
    }

    /**
     * Without extras there is no value to edit, so the activity closes.
     */
    @Override
    protected boolean closesWithoutExtras() {
        return true;
    }
}
