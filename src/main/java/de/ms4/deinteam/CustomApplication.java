/*
 * Sets up the app process on start: it initializes crash reporting, the Facebook SDK, the default
 * font, DBFlow, the event bus dispatcher and the job manager, then cancels any pending jobs and
 * schedules loading of transaction categories. It keeps the application context in a static field
 * for getContext and builds the analytics tracker lazily on first request. The name of the most
 * recent activity lifecycle callback is kept in stateOfLifeCycle, and onTrimMemory reads it to set
 * wasInBackground. Both memory callbacks empty the image cache.
 */
package de.ms4.deinteam;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.ms4.deinteam.job.LoadTransactionCategoriesJob;
import de.ms4.deinteam.job.MS4JobCreator;
import de.ms4.deinteam.ui.util.ImageCache;
import de.ms4.deinteam.ui.util.ImageHolder;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CustomApplication extends Application implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private static final String TAG = "CustomApplication";
    private static final ImageHolder IMAGE_HOLDER = ImageHolder.getInstance();
    private static Context context;
    private RequestEventDispatcher requestEventDispatcher;
    private Tracker mTracker;
    private String stateOfLifeCycle = "";
    public boolean wasInBackground = false;

    /**
     * Get context.
     *
     * @return the context
     */
    public static Context getContext() {
        // The static context is only assigned in onCreate, so any call made before onCreate has
        // run throws instead of returning null.
        if (context != null) {
            return context;
        } else {
            throw new IllegalStateException("Application has not been initialized yet.");
        }
    }

    /**
     * Returns the GA tracker.
     *
     * @return the tracker to use
     */
    public synchronized Tracker getDefaultTracker() {
        // The method is synchronized so that callers on different threads create only one tracker
        // and share it.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Ensure api token.
     */
    public static void ensureApiToken() {
        // The registration job gets a dash as first and last name in its extras; it runs within a
        // 20 to 1000 ms window, only on a connected network, and retries with exponential backoff
        // starting at 150 ms.
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("firstName", "-");
        extras.putString("lastName", "-");
        new JobRequest.Builder("api_registration_job_t")
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(150L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(extras)
                .build()
                .schedule();


    }

    @Override
    public void onCreate() {

        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/MerriweatherSans-BoldItalic.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Assigned after the libraries above are initialized, so getContext still throws if those
        // initializers call it.
        context = getApplicationContext();
        requestEventDispatcher = new RequestEventDispatcher();
        EventBus.getDefault().register(requestEventDispatcher);
        registerActivityLifecycleCallbacks(this);
        FlowConfig flowConfig = new FlowConfig.Builder(this).build(); // create a config instance
        FlowManager.init(flowConfig); // init FlowManager with the config
        JobManager jobManager = JobManager.create(this);
        jobManager.setVerbose(false);
        jobManager.addJobCreator(new MS4JobCreator());
        // cancelAll runs after the job creator is registered but before loadTransactionCategories,
        // so the category job scheduled on the next line is not cancelled; the log shows how many
        // jobs were dropped.
        Log.d(TAG, "Jobs canceled: " + JobManager.instance().cancelAll());
        loadTransactionCategories();

    }

    /**
     * Loads all transaction categories.
     */
    public void loadTransactionCategories() {
        LoadTransactionCategoriesJob.schedule();
    }

    @Override
    public void onLowMemory() {
        ImageCache.getInstance().evictAll();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        ImageCache.getInstance().evictAll();
        // Only a trim that comes right after onActivityStopped marks the app as backgrounded: Stop
        // then trim gives true, while Pause then trim leaves the flag unchanged.
        if (stateOfLifeCycle.equals("Stop")) {
            wasInBackground = true;
        }
        super.onTrimMemory(level);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every activity is locked to portrait as soon as it is created, and wasInBackground is
        // reset because the app is visible again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        wasInBackground = false;
        stateOfLifeCycle = "Create";
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateOfLifeCycle = "Start";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle = "Resume";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle = "Pause";
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle = "Stop";
    }

    /**
     * Nothing is saved here, and stateOfLifeCycle keeps its previous value.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity clears the background flag, so a later trim only sets it again
        // after another onActivityStopped.
        wasInBackground = false;
        stateOfLifeCycle = "Destroy";
    }
}
