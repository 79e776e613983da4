package de.ms4.deinteam.ui.statistics;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreateStatisticCategoryFragment. The intent extras, which carry "teamUserId" and
 * "teamId", become its arguments.
 */
public class CreateStatisticCategoryActivity extends FragmentHostActivity {

    private static final String TAG = CreateStatisticCategoryActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new CreateStatisticCategoryFragment();
    }

    /**
     * Without extras there is no team to add the category to, so the activity closes.
     */
    @Override
    protected boolean closesWithoutExtras() {
        return true;
    }
}
