package de.ms4.deinteam.ui.team.squad;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts RolesFragment, which finishes this activity after a successful SAVE. The intent extras,
 * which carry the "teamUserId", become its arguments; without them there is no team user whose
 * roles could be edited, and the activity closes.
 */
public class RolesActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new RolesFragment();
    }

    @Override
    protected boolean closesWithoutExtras() {
        return true;
    }
}
