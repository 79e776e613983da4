/*
 * FragmentHostActivity calls createFragment to get the screen's content; here it supplies a new
 * SelectTeamFragment and keeps every other host default.
 */
package de.ms4.deinteam.ui.sidebar.team;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts SelectTeamFragment, the list of the user's teams.
 */
public class SelectTeamActivity extends FragmentHostActivity {

    private static final String TAG = SelectTeamActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new SelectTeamFragment();
    }
}
