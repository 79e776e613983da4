package de.ms4.deinteam.ui.calendar;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts TeamUserStatusFragment, where the user sets his availability. The intent extras, which
 * carry TeamUserStatusFragment.KEY_TEAMUSER_ID, become its arguments.
 */
public class TeamUserStatusActivity extends FragmentHostActivity {

    private static final String TAG = TeamUserStatusActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new TeamUserStatusFragment();
    }

    /**
     * Without extras there is no team user, so the activity closes.
     */
    @Override
    protected boolean closesWithoutExtras() {
        return true;
    }
}
