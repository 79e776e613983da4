/*
 * Fills in TextScreenActivity's two abstract hooks, so the base class shows the upper-cased FAQ
 * title and the answers text.
 */
package de.ms4.deinteam.ui.sidebar.settings;

import de.ms4.deinteam.R;

/**
 * Shows answers to frequent questions.
 */
public class FAQActivity extends TextScreenActivity {

    private static final String TAG = FAQActivity.class.getSimpleName();

    @Override
    protected int getTitleId() {
        return R.string.settings_faq;
    }

    @Override
    protected int getTextId() {
        return R.string.text_faq;
    }
}
