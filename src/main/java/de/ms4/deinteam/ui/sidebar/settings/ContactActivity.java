package de.ms4.deinteam.ui.sidebar.settings;

import de.ms4.deinteam.R;

/**
 * Shows how to reach the team behind the app.
 */
public class ContactActivity extends TextScreenActivity {

    private static final String TAG = ContactActivity.class.getSimpleName();

    @Override
    protected int getTitleId() {
        return R.string.settings_contact;
    }

    @Override
    protected int getTextId() {
        return R.string.text_contact;
    }
}
