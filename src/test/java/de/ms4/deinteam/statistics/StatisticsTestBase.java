package de.ms4.deinteam.statistics;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.MainActivity;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/**
 * The team tab's statistics and contest: Anna registers and founds a team through the app's own
 * jobs, Ben joins it from his own phone, and the main screen is started against the backend
 * stand-in.
 */
public abstract class StatisticsTestBase extends AppTestBase {

    protected ActivityController<MainActivity> main;

    @Before
    public void registerAndStart() throws Exception {
        main = startWithBen("FC Stats");
    }

    /** Opens the team tab and taps the tile with this text; returns the screen it opens. */
    protected Fragment openTile(int textId) {
        return openTile(main.get(), 3, R.id.fragment_team_container, textId);
    }
}
