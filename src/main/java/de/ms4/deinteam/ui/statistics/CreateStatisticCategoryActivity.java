package de.ms4.deinteam.ui.statistics;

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
 * Hosts CreateStatisticCategoryFragment. The intent extras, which carry "teamUserId" and
 * "teamId", become its arguments.
 */
public class CreateStatisticCategoryActivity extends MenuActivity {

    private static final String TAG = CreateStatisticCategoryActivity.class.getSimpleName();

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
        // Without extras there is no team to add the category to, so the activity closes.
        if (extras == null) {
            Log.e(TAG, "No bundle, closing Activity.");
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();

            // Adds the fragment only when the container is empty, so after recreation the restored
            // fragment is reused rather than stacked.
            if (fm.findFragmentById(R.id.main_fragment_container) == null) {
                Fragment fragment = new CreateStatisticCategoryFragment();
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
