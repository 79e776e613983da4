package de.ms4.deinteam.registration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.ms4.deinteam.domain.AppDatabase;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

import host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the registration screens as a user would, against the backend stand-in; the jobs they
 * schedule run through the host's job runner, and each test's app starts as a new process would
 * (host.FreshApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class RegistrationTestBase {

    @Before
    public void startBackend() {
        Host.startBackend();
        BackendServer.reset();
    }

    /** Another phone in the same test: no token, team, stored or loaded user. */
    static void newPhone() {
        FlowManager.init(new FlowConfig.Builder(app()).build());
        app().deleteDatabase(AppDatabase.NAME);
        ApiRegistrationState.getInstance(app()).erase();
        CurrentUserState.getInstance(app()).setTeamId(CurrentUserState.NO_TEAM_ID);
        CurrentUserState.getInstance(app()).setAppUserId(CurrentUserState.NO_APP_USER_ID);
        AppUserHolder.getInstance(app()).setExpired();
        AppUserHolder.getInstance(app()).getAppUserFromDb();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a user and creates a team through the app's own jobs; returns the stored team. */
    static Team registerWithTeam(String firstName, String teamName) {
        PersistableBundleCompat user = new PersistableBundleCompat();
        user.putString("firstName", firstName);
        user.putString("lastName", "Admin");
        schedule(ApiRegistrationJob.TAG, user);
        PersistableBundleCompat team = new PersistableBundleCompat();
        team.putString("name", teamName);
        team.putString("league", "Kreisliga");
        schedule(SaveTeamJob.TAG, team);
        return Team.fromDb(CurrentUserState.getInstance(app()).getTeamId());
    }

    static void schedule(String tag, PersistableBundleCompat extras) {
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(extras).build().schedule();
        Host.settle();
    }

    /** The app from its launcher, followed through the screens it opens by itself. */
    static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(intent, 0).get(0);
        Activity activity = open(intent.setClassName(app(), launcher.activityInfo.name));
        Host.settle();
        for (Intent next = next(activity); next != null; next = next(activity)) {
            activity = open(next);
        }
        return activity;
    }

    /** The activity of this app that a link opens, once the jobs it schedules have run. */
    static Activity follow(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        Activity activity = open(intent.setClassName(app(), info.activityInfo.name));
        Host.settle();
        return activity;
    }

    /** Builds the activity the intent names, as Android would. */
    static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main thread deliver what is posted to it; jobs wait for Host.settle(). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view and runs the jobs it schedules. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /** Presses a menu action of the toolbar. */
    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
