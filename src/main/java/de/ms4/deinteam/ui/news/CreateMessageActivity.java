package de.ms4.deinteam.ui.news;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreateMessageFragment. The intent extras, teamUserId and teamId, become its arguments.
 * onActivityResult is not overridden, so the picture chosen for the message reaches the fragment
 * that asked for it.
 */
public class CreateMessageActivity extends FragmentHostActivity {

    private static final String TAG = CreateMessageActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new CreateMessageFragment();
    }

    /**
     * Without extras there is no team to write to, so the activity closes.
     */
    @Override
    protected boolean closesWithoutExtras() {
        return true;
    }
}
