package de.ms4.deinteam.ui.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.IOnBackDetector;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts StatisticsConfigurationFragment. The intent extras, which carry the date span and the
 * selected team user ids, become its arguments. Back and Up are handed to the fragment, which
 * returns the configuration as the activity result.
 */
public class StatisticsConfigurationActivity extends MenuActivity {

    private static final String TAG = StatisticsConfigurationActivity.class.getSimpleName();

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
        // Without extras there is no configuration to edit, so the activity closes.
        if (extras == null) {
            Log.e(TAG, "No bundle, closing Activity.");
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();

            // Adds the fragment only when the container is empty, so after recreation the restored
            // fragment is reused rather than stacked.
            if (fm.findFragmentById(R.id.main_fragment_container) == null) {
                Fragment fragment = new StatisticsConfigurationFragment();
                fragment.setArguments(extras);
                fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
            }
        }
    }

    /**
     * A fragment that detects Back finishes the activity itself, with its result.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment instanceof IOnBackDetector) {
            ((IOnBackDetector) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as Back, so it returns the configuration too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
