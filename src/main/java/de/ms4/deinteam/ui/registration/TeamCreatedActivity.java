package de.ms4.deinteam.ui.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Shown once a team has been created: hosts ShareTeamFragment with its headline and the button
 * to the main screen, so the new team can be shared first.
 */
public class TeamCreatedActivity extends MenuActivity {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(R.layout.activity_select_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            Fragment fragment = new ShareTeamFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
