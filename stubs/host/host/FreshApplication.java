/*
 * The host's part, not the app: on Android every start of the app is a new process with fresh
 * static state. Robolectric runs every test in one JVM and keeps the statics of the test before,
 * so this application (named in src/test/resources/robolectric.properties) drops the app's and
 * its libraries' singletons before CustomApplication.onCreate runs, as a new process would.
 * Robolectric's geocoder says it is present but nothing answers it, so a lookup blocks until it
 * times out: this host has none, as a phone without one.
 */
package host;

import android.support.v4.util.LongSparseArray;

import com.evernote.android.job.util.JobApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.evernote.android.job.JobManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.game.CurrentGameDataHolder;

/**
 * CustomApplication started as in a new process.
 */
public class FreshApplication extends CustomApplication {

    @Override
    public void onCreate() {
        ShadowGeocoder.setIsPresent(false);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        for (JobApi api : JobApi.values()) {
            api.invalidateCachedProxy();
        }
        ReflectionHelpers.setStaticField(ApiRegistrationState.class, "instance", null);
        ReflectionHelpers.setStaticField(CurrentUserState.class, "instance", null);
        ReflectionHelpers.setStaticField(CurrentGameDataHolder.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        ReflectionHelpers.<LongSparseArray<?>>getStaticField(ExpiryChecker.class, "LAST_CHECKED_COLLECTION").clear();
        // AppUserHolder's instance is final: its state is reset and it joins the new EventBus.
        ReflectionHelpers.setStaticField(AppUserHolder.class, "myContext", null);
        AppUserHolder holder = ReflectionHelpers.getStaticField(AppUserHolder.class, "INSTANCE");
        ReflectionHelpers.setField(holder, "appUser", null);
        ReflectionHelpers.setField(holder, "isInBackendRequest", false);
        ReflectionHelpers.setField(holder, "lastUpdateTimestamp", 0L);
        ReflectionHelpers.<List<?>>getField(holder, "pending").clear();
        if (!EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().register(holder);
        }
        super.onCreate();
    }
}
