package de.ms4.deinteam.ui.sidebar.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.registration.ShareTeamFragment;

/**
 * Hosts ShareTeamFragment in its show-only mode, opened from the sidebar. The intent extras, which
 * may name the team with ShareTeamFragment.TEAM_ID, become its arguments; without them the
 * fragment falls back to the first stored team.
 */
public class ShareTeamActivity extends MenuActivity {

    private static final String TAG = ShareTeamActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(R.layout.activity_select_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = new ShareTeamFragment();
            fragment.setArguments(extras != null ? extras : new Bundle());
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
