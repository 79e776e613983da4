package de.ms4.deinteam.ui.team.poll;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreatePollFragment. The poll is created for the current team, so no extras are needed.
 */
public class CreatePollActivity extends FragmentHostActivity {

    private static final String TAG = CreatePollActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return CreatePollFragment.newInstance();
    }
}
