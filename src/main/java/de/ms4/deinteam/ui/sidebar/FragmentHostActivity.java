package de.ms4.deinteam.ui.sidebar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts one fragment below a toolbar, as EditTeamLogoActivity does. The intent extras, if any,
 * become the fragment's arguments (null without extras).
 */
public abstract class FragmentHostActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(getLayoutId());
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
     * @return a new instance of the hosted fragment
     */
    protected abstract Fragment createFragment();

    /**
     * @return the layout: a toolbar and the container {@code main_fragment_container}
     */
    protected int getLayoutId() {
        return R.layout.activity_select_team;
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
