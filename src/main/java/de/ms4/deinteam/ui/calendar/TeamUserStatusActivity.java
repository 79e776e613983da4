package de.ms4.deinteam.ui.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts TeamUserStatusFragment, where the user sets his availability. The intent extras, which
 * carry TeamUserStatusFragment.KEY_TEAMUSER_ID, become its arguments.
 */
public class TeamUserStatusActivity extends MenuActivity {

    private static final String TAG = TeamUserStatusActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(R.layout.activity_select_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // Without extras there is no team user, so the activity closes.
        if (extras == null) {
            Log.e(TAG, "No bundle, closing Activity.");
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();

            // Adds the fragment only when the container is empty, so after recreation the restored
            // fragment is reused rather than stacked.
            if (fm.findFragmentById(R.id.main_fragment_container) == null) {
                Fragment fragment = new TeamUserStatusFragment();
                fragment.setArguments(extras);
                fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
            }
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
