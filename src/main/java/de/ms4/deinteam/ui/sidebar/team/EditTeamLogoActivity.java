/*
 * Screen that hosts EditImageFragment to change a team's logo. It passes the launching intent's
 * extras through as the fragment's arguments; when EditTeamFragment opens it, these carry the team
 * id.
 */
package de.ms4.deinteam.ui.sidebar.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.media.EditImageFragment;

public class EditTeamLogoActivity extends MenuActivity {

    private static final String TAG = EditTeamLogoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(R.layout.activity_select_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // Without extras the fragment would have no team id, so the activity closes immediately.
        if(extras == null){
            Log.e(TAG, "No bundle, closing Activity.");
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();

            // The fragment is added only when the container is empty, so after the activity is
            // recreated the restored fragment is kept rather than duplicated.
            if (fm.findFragmentById(R.id.main_fragment_container) == null) {
                Fragment fragment = new EditImageFragment();
                fragment.setArguments(extras);
                fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
            }
        }
    }

    @Override
    protected String getTrackingName() {
        // Reports the class's simple name as the tracking name.
        return getClass().getSimpleName();
    }
}
