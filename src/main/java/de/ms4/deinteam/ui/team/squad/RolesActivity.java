package de.ms4.deinteam.ui.team.squad;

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
 * Hosts RolesFragment, which finishes this activity after a successful SAVE. The intent extras,
 * which carry the "teamUserId", become its arguments.
 */
public class RolesActivity extends MenuActivity {

    private static final String TAG = RolesActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(R.layout.activity_select_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // Without extras there is no team user whose roles could be edited.
        if (extras == null) {
            Log.e(TAG, "No bundle, closing Activity.");
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the restored fragment is reused rather than stacked.
            if (fm.findFragmentById(R.id.main_fragment_container) == null) {
                Fragment fragment = new RolesFragment();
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
