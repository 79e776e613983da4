package de.ms4.deinteam.ui.journal.defaultPenalty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts CreateOrEditDefaultPenaltyFragment. The intent extras, which carry the catalogue entry's
 * id under "penaltyDescription", become its arguments; without extras the arguments stay null,
 * which opens the create screen (any bundle means edit mode).
 */
public class CreateOrEditDefaultPenaltyActivity extends MenuActivity {

    private static final String TAG = CreateOrEditDefaultPenaltyActivity.class.getSimpleName();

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
            Fragment fragment = new CreateOrEditDefaultPenaltyFragment();
            // getExtras() is null for an intent without extras.
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
