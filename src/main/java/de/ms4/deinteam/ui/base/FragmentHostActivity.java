package de.ms4.deinteam.ui.base;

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

/**
 * Hosts one fragment below a toolbar, as EditTeamLogoActivity does. The intent extras, if any,
 * become the fragment's arguments (null without extras). A hosted fragment that is an
 * IOnBackDetector handles Back and Up itself.
 */
public abstract class FragmentHostActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (installsPrecondition()) {
            PreconditionActivityNavigatorFragment.install(this);
        }

        setContentView(getLayoutId());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (showsUpButton() && supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A host whose fragment has nothing to show without extras closes instead.
        if (closesWithoutExtras() && getIntent().getExtras() == null) {
            Log.e(getClass().getSimpleName(), "No bundle, closing Activity.");
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        // Adds the fragment only when the container is empty, so after recreation the restored
        // fragment is reused rather than stacked.
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            Fragment fragment = createFragment();
            fragment.setArguments(getFragmentArguments());
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        }
    }

    /**
     * @return a new instance of the hosted fragment
     */
    protected abstract Fragment createFragment();

    /**
     * @return the layout: a toolbar and the container {@code main_fragment_container}
     */
    protected int getLayoutId() {
        return R.layout.activity_select_team;
    }

    /**
     * @return the arguments of a newly created fragment; by default the intent extras, null
     * without extras
     */
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    /**
     * @return true if the activity closes, without a fragment, when its intent has no extras;
     * false by default
     */
    protected boolean closesWithoutExtras() {
        return false;
    }

    /**
     * @return true if PreconditionActivityNavigatorFragment guards the activity; false for screens
     * shown before the user has an API token or a team. True by default.
     */
    protected boolean installsPrecondition() {
        return true;
    }

    /**
     * @return true if the toolbar shows the Up button; true by default
     */
    protected boolean showsUpButton() {
        return true;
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
        // For a fragment that detects Back, Up acts as Back, so it returns the fragment's result
        // too.
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container) instanceof IOnBackDetector) {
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
