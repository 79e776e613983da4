package de.ms4.deinteam.ui.selectuser;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts a team user picker. The intent extras, which carry the preselected ids under
 * SelectTeamUsersFragment.KEY_SELECTED_USER_IDS, become the fragment's arguments. Back and Up are
 * handed to the fragment, which returns the selection as the activity result.
 */
public class SelectTeamUserActivity extends FragmentHostActivity {

    private static final String TAG = SelectTeamUserActivity.class.getSimpleName();

    /**
     * Subclasses host their own picker by overriding this.
     *
     * @return a new instance of the hosted fragment
     */
    @Override
    public Fragment createFragment() {
        return new SelectTeamUsersFragment();
    }
}
