/*
 * Supplies the two string resources that TextScreenActivity's onCreate reads: the title, which
 * goes upper-cased into the toolbar, and the licenses text for the content view.
 */
package de.ms4.deinteam.ui.sidebar.license;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.sidebar.settings.TextScreenActivity;

/**
 * Shows the licenses of the libraries the app uses.
 */
public class LicenseActivity extends TextScreenActivity {

    private static final String TAG = LicenseActivity.class.getSimpleName();

    @Override
    protected int getTitleId() {
        return R.string.title_license;
    }

    @Override
    protected int getTextId() {
        return R.string.text_license;
    }
}
