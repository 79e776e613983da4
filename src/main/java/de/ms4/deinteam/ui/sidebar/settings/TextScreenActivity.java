package de.ms4.deinteam.ui.sidebar.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.BaseActivity;

/**
 * A screen that shows one text below a toolbar with its title. The settings menu's information
 * screens (contact, FAQ, privacy policy, licenses) are its subclasses.
 */
public abstract class TextScreenActivity extends BaseActivity {

    private static final String TAG = TextScreenActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getString(getTitleId()).toUpperCase());
        }

        ((TextView) findViewById(R.id.text_screen_content)).setText(getTextId());
    }

    /**
     * @return the string resource of the screen's title
     */
    protected abstract int getTitleId();

    /**
     * @return the string resource of the text shown
     */
    protected abstract int getTextId();

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
