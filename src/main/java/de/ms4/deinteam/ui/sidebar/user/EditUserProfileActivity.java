package de.ms4.deinteam.ui.sidebar.user;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts EditUserProfileFragment, the drawer's profile screen. It closes itself once every part
 * of the profile has been saved.
 */
public class EditUserProfileActivity extends FragmentHostActivity {

    private static final String TAG = EditUserProfileActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new EditUserProfileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user;
    }
}
