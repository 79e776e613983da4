package de.ms4.deinteam.ui.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts CreateUserFragment for a new user who creates a team. The intent extras, if any, become its
 * arguments. No precondition is installed: the user has no API token yet.
 */
public class CreateUserActivity extends MenuActivity {

    private static final String TAG = CreateUserActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, so after recreation the restored
        // fragment is reused rather than stacked.
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            Fragment fragment = new CreateUserFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
