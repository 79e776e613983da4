package de.ms4.deinteam.ui.registration;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Shown once a team has been created: hosts ShareTeamFragment with its headline and the button
 * to the main screen, so the new team can be shared first.
 */
public class TeamCreatedActivity extends FragmentHostActivity {

    private static final String TAG = TeamCreatedActivity.class.getSimpleName();

    /**
     * The intent for the team with the given id; the id travels as ShareTeamFragment.TEAM_ID.
     */
    public static Intent createIntent(Context context, long teamId) {
        Intent intent = new Intent(context, TeamCreatedActivity.class);
        intent.putExtra(ShareTeamFragment.TEAM_ID, teamId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new ShareTeamFragment();
    }

    @Override
    protected boolean showsUpButton() {
        return false;
    }
}
