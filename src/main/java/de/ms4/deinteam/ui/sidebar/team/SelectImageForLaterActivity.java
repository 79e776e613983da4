package de.ms4.deinteam.ui.sidebar.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.media.EditImageFragment;

/**
 * Hosts an EditImageFragment and hands it this activity's intent extras as arguments. Started for
 * a result with EditImageFragment.KEY_STARTED_FOR_UUID, it returns the ImageHolder key of the
 * chosen picture: an avatar, team logo or message picture that is uploaded later.
 */
public class SelectImageForLaterActivity extends MenuActivity {
    private static final String TAG = SelectImageForLaterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No precondition is installed: a new user picks an avatar and a team logo before having
        // a token or a team.

        setContentView(R.layout.activity_select_team);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // With no extras the fragment would get no arguments, so the activity closes instead.
        if (bundle == null) {
            Log.e(TAG, "No bundle, closing Activity.");
            finish();
        }
        else {
            FragmentManager fm = getSupportFragmentManager();
            // A fragment is added only when the container is empty. After recreation the fragment
            // manager restores the old one, so no duplicate is stacked.
            Fragment editImageFragment = fm.findFragmentById(R.id.main_fragment_container);
            if (editImageFragment == null) {
                editImageFragment = new EditImageFragment();
                editImageFragment.setArguments(bundle);
                fm.beginTransaction()
                        .replace(R.id.main_fragment_container, editImageFragment)
                        .commit();
            }
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
