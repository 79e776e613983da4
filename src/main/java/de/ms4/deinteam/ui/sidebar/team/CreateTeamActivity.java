package de.ms4.deinteam.ui.sidebar.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.registration.CreateTeamFragment;

/**
 * Hosts CreateTeamFragment, opened after registration and from the team list. The intent extras,
 * which may carry the avatar chosen during registration, become its arguments. No precondition is
 * installed: during registration the user has no team yet.
 */
public class CreateTeamActivity extends MenuActivity {

    private static final String TAG = CreateTeamActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, so after recreation the restored
        // fragment is reused rather than stacked.
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            Fragment fragment = new CreateTeamFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
