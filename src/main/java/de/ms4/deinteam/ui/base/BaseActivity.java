/*
 * Base activity that wraps its context with CalligraphyContextWrapper and sends a Google Analytics
 * screen view on every resume when a subclass supplies a tracking name. onCreate fetches the
 * tracker from CustomApplication, so trackScreenName must not run before onCreate.
 */
package de.ms4.deinteam.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.ms4.deinteam.CustomApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    private Tracker mTracker;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomApplication application = (CustomApplication) getApplication();
        // The cast requires the app's Application class to be CustomApplication; any other class
        // makes it throw ClassCastException.
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackActivity(this);
    }

    protected void trackActivity(BaseActivity activity) {
        String screenName = activity.getTrackingName();
        if(screenName != null)
            trackScreenName(screenName);

    }

    public void trackScreenName(String trackingName) {
        // Sets the screen name on the tracker, and the screen-view hit sent next carries it.
        mTracker.setScreenName(trackingName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The default null means no screen view is sent; subclasses override this to enable tracking.
     */
    protected String getTrackingName() {
        return null;
    }

}
