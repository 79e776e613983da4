package de.ms4.deinteam.ui.registration;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreateUserFragment for a new user who creates a team. The intent extras, if any, become its
 * arguments. No precondition is installed: the user has no API token yet.
 */
public class CreateUserActivity extends FragmentHostActivity {

    private static final String TAG = CreateUserActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new CreateUserFragment();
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
