package de.ms4.deinteam.ui.sidebar.user;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts EditCredentialsFragment, where the user adds or changes email and password.
 */
public class EditCredentialsActivity extends FragmentHostActivity {

    private static final String TAG = EditCredentialsActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new EditCredentialsFragment();
    }
}
