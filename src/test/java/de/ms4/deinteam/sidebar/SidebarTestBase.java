package de.ms4.deinteam.sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobApi;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.SplashActivity;

import host.Host;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A user registered with a team through the app's own jobs, on a new phone, and the app started
 * into its main screen; the drawer's screens are opened from there. Jobs run through the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SidebarTestBase.NewProcess.class)
public abstract class SidebarTestBase {

    /**
     * The app as a new process starts it: Robolectric keeps static state from test to test, so
     * the app's singletons, still bound to the last test's app, are dropped first.
     */
    public static class NewProcess extends CustomApplication {
        @Override
        public void onCreate() {
            try {
                set(EventBus.class, null, "defaultInstance", null);
                set(JobManager.class, null, "instance", null);
                for (JobApi api : JobApi.values()) {
                    api.invalidateCachedProxy();
                }
                set(ApiRegistrationState.class, null, "instance", null);
                set(CurrentUserState.class, null, "instance", null);
                set(AppUserHolder.class, null, "myContext", null);
                AppUserHolder holder = AppUserHolder.getInstance(this);
                set(AppUserHolder.class, holder, "appUser", null);
                set(AppUserHolder.class, holder, "isInBackendRequest", false);
                set(AppUserHolder.class, holder, "lastUpdateTimestamp", 0L);
                if (!EventBus.getDefault().isRegistered(holder)) {
                    EventBus.getDefault().register(holder);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        }
    }

    /** The main screen, reached from the launcher. */
    ActivityController<Activity> mainController;
    FragmentActivity main;

    @Before
    public void startWithTeam() {
        Host.startBackend();
        PersistableBundleCompat user = new PersistableBundleCompat();
        user.putString("firstName", "Anna");
        user.putString("lastName", "Admin");
        schedule(ApiRegistrationJob.TAG, user);
        createTeam("FC Side");
        mainController = open(next(open(new Intent(app(), SplashActivity.class)).get()));
        main = (FragmentActivity) mainController.get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates a team through the app's job; the creator becomes its admin. */
    static void createTeam(String name) {
        PersistableBundleCompat team = new PersistableBundleCompat();
        team.putString("name", name);
        team.putString("league", "Kreisliga");
        schedule(SaveTeamJob.TAG, team);
    }

    static void schedule(String tag, PersistableBundleCompat extras) {
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(extras).build().schedule();
        Host.settle();
    }

    /** What the server holds now, read back through the app's own load of the app user. */
    static AppUser reloadAppUser() {
        AppUserHolder.getInstance(app()).reloadAppUserFromBackend();
        Host.settle();
        return AppUserHolder.getInstance(app()).getAppUserFromDb();
    }

    /** Opens a screen of the drawer. */
    FragmentActivity drawer(int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return (FragmentActivity) open(next(main)).get();
    }

    /** Clicks a tile of a navigation menu and returns the intent of the screen it opens. */
    static Intent tile(Activity activity, int position) {
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.navigation_menu_list);
        tiles.scrollToPosition(position);
        Host.settle();
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
        return next(activity);
    }

    /** Builds the activity the intent names, as Android would, and runs what it schedules. */
    static ActivityController<Activity> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Host.settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        Host.settle();
    }

    /** Presses a menu action of the toolbar. */
    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        Host.settle();
    }

    static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
