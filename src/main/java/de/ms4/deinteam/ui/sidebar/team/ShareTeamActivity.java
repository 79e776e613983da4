package de.ms4.deinteam.ui.sidebar.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;
import de.ms4.deinteam.ui.registration.ShareTeamFragment;

/**
 * Hosts ShareTeamFragment in its show-only mode, opened from the sidebar. The intent extras, which
 * may name the team with ShareTeamFragment.TEAM_ID, become its arguments; without them the
 * fragment falls back to the first stored team.
 */
public class ShareTeamActivity extends FragmentHostActivity {

    private static final String TAG = ShareTeamActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new ShareTeamFragment();
    }

    /**
     * @return the intent extras, or an empty bundle without them: the fragment then falls back to
     * the first stored team
     */
    @Override
    protected Bundle getFragmentArguments() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle();
    }

    @Override
    protected boolean showsUpButton() {
        return false;
    }
}
