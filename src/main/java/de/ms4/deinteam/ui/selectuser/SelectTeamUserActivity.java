package de.ms4.deinteam.ui.selectuser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.IOnBackDetector;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts a team user picker. The intent extras, which carry the preselected ids under
 * SelectTeamUsersFragment.KEY_SELECTED_USER_IDS, become the fragment's arguments. Back and Up are
 * handed to the fragment, which returns the selection as the activity result.
 */
public class SelectTeamUserActivity extends MenuActivity {

    private static final String TAG = SelectTeamUserActivity.class.getSimpleName();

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

        FragmentManager fm = getSupportFragmentManager();

        // Adds the fragment only when the container is empty, so after recreation the restored
        // fragment is reused rather than stacked.
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            Fragment fragment = createFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        }
    }

    /**
     * Subclasses host their own picker by overriding this.
     *
     * @return a new instance of the hosted fragment
     */
    public Fragment createFragment() {
        return new SelectTeamUsersFragment();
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
        // Up acts as Back, so it returns the selection too.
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
