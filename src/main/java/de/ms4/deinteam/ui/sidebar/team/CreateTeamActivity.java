package de.ms4.deinteam.ui.sidebar.team;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.FragmentHostActivity;
import de.ms4.deinteam.ui.registration.CreateTeamFragment;

/**
 * Hosts CreateTeamFragment, opened after registration and from the team list. The intent extras,
 * which may carry the avatar chosen during registration, become its arguments. No precondition is
 * installed: during registration the user has no team yet.
 */
public class CreateTeamActivity extends FragmentHostActivity {

    private static final String TAG = CreateTeamActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new CreateTeamFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_team;
    }

    @Override
    protected boolean installsPrecondition() {
        return false;
    }

    @Override
    protected boolean showsUpButton() {
        return false;
    }
}
