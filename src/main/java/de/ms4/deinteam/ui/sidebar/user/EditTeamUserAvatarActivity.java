/*
 * Hosts EditImageFragment in the main container and passes it the launching intent's extras as
 * arguments, under a toolbar with an up button. Without extras it logs an error and finishes,
 * since the fragment would have nothing to edit.
 */
package de.ms4.deinteam.ui.sidebar.user;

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

public class EditTeamUserAvatarActivity extends MenuActivity {
    private static final String TAG = EditTeamUserAvatarActivity.class.getSimpleName();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreconditionActivityNavigatorFragment.install(this);
        setContentView(R.layout.activity_edit_user);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Log.e(TAG, "No bundle, closing Activity.");
            finish();
        }
        else {
            FragmentManager fm = getSupportFragmentManager();
            // The fragment is added only when the container is empty. After recreation, such as a
            // rotation, the restored fragment and its state are kept instead of being replaced.
            if (fm.findFragmentById(R.id.main_fragment_container) == null) {
                Fragment fragment = new EditImageFragment();
                fragment.setArguments(bundle);
                fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
            }
        }
    }

    /**
     * The simple class name is used as the tracking name.
     */
    @Override protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
