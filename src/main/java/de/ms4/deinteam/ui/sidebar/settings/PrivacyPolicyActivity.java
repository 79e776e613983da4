/*
 * Returns the two string resources that TextScreenActivity's onCreate reads: the title, which is
 * upper-cased into the toolbar, and the policy text.
 */
package de.ms4.deinteam.ui.sidebar.settings;

import de.ms4.deinteam.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyPolicyActivity extends TextScreenActivity {

    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();

    @Override
    protected int getTitleId() {
        return R.string.title_data_protection;
    }

    @Override
    protected int getTextId() {
        return R.string.text_privacy_policy;
    }
}
