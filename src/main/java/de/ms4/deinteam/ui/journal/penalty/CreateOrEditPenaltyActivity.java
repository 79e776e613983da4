package de.ms4.deinteam.ui.journal.penalty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts CreateOrEditPenaltyFragment. The intent extras, which carry the penalty id under
 * {@link CreateOrEditPenaltyFragment#KEY_PENALTY_ID}, become its arguments; without extras the
 * arguments stay null, which opens the create screen (any bundle means edit mode).
 */
public class CreateOrEditPenaltyActivity extends MenuActivity {

    private static final String TAG = CreateOrEditPenaltyActivity.class.getSimpleName();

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
            Fragment fragment = new CreateOrEditPenaltyFragment();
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
