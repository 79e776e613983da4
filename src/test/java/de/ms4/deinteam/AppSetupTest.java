package de.ms4.deinteam;

import android.graphics.Typeface;

import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.ms4.deinteam.ui.SplashActivity;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * CustomApplication.onCreate runs to its end: crash reporting, Facebook, the default font, the
 * database and the job manager are set up, and a BaseActivity gets its tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSetupTest {

    @Test
    public void applicationAndABaseActivityStartWithFontTrackerAndJobs() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).create().get();
        CustomApplication application = (CustomApplication) activity.getApplication();

        assertSame(application, CustomApplication.getContext());
        String fontPath = CalligraphyConfig.get().getFontPath();
        assertEquals("fonts/MerriweatherSans-BoldItalic.ttf", fontPath);
        assertNotNull(Typeface.createFromAsset(application.getAssets(), fontPath));
        assertNotNull(application.getDefaultTracker());
        assertNotNull(JobManager.instance());
    }
}
