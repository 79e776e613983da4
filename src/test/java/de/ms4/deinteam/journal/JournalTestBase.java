package de.ms4.deinteam.journal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobApi;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.R;
import de.ms4.deinteam.api.PostService;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.ViewPagerAdapter;
import de.ms4.deinteam.ui.selectuser.SelectTeamUserActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.Host;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The journal's tests: Anna registers and founds "FC Journal" through the app's own jobs, Ben
 * joins it from his own phone, and the app's main screen is started against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = JournalTestBase.FreshApp.class)
public abstract class JournalTestBase {

    /**
     * The app as Android starts it. Robolectric keeps one JVM's static state from test to test,
     * so the app's process-wide singletons (still bound to the previous test's app) are cleared
     * first, as a new process would have them.
     */
    public static class FreshApp extends CustomApplication {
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
                ((List<?>) get(AppUserHolder.class, holder, "pending")).clear();
                if (!EventBus.getDefault().isRegistered(holder)) {
                    EventBus.getDefault().register(holder);
                }
                ((LongSparseArray<?>) get(ExpiryChecker.class, null, "LAST_CHECKED_COLLECTION")).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected long teamId;
    protected ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() {
        Host.startBackend();
    }

    @Before
    public void registerAndStart() throws Exception {
        BackendServer.reset();
        schedule(ApiRegistrationJob.TAG, "firstName", "Anna", "lastName", "Admin");
        Host.settle();
        schedule(SaveTeamJob.TAG, "name", "FC Journal", "league", "Kreisliga");
        Host.settle();
        teamId = CurrentUserState.getInstance(app).getTeamId();
        String shareId = Uri.parse(Team.fromDb(teamId).getShareUrl()).getQueryParameter("shareID");
        JSONObject ben = call("api/appUser/createNewAppUser", "REGISTRATION_TOKEN_PLACEHOLDER",
                new JSONObject().put("firstName", "Ben").put("lastName", "Back"));
        call("api/team/createTeamUser", ben.getString("authToken"), new JSONObject().put("shareID", shareId));
        TeamUserForTeam.loadFromBackend(teamId);
        Host.settle();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
    }

    private static void schedule(String tag, String... extras) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(bundle).build().schedule();
    }

    private JSONObject call(String path, String token, JSONObject body) throws Exception {
        return new HttpClient.Builder(app).path(path).token(token).body(body).build().post();
    }

    /** What another phone of Anna's sends to the backend (data the app then loads). */
    protected JSONObject post(String path, JSONObject body) throws Exception {
        return call(path, ApiRegistrationState.getInstance(app).getToken(), body.put("teamId", teamId));
    }

    /** The member's team user id, from the members the app stored ("Anna Admin", "Ben Back"). */
    protected static long member(String name) {
        return SQLite.select().from(TeamUserForTeam.class).where(TeamUserForTeam_Table.name.eq(name)).querySingle().getId();
    }

    /** Opens the journal tab and taps the tile with this text; returns the screen it opens. */
    protected Fragment openTile(int textId) {
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        Fragment journal = ((ViewPagerAdapter) pager.getAdapter()).getFragmentAt(2);
        Host.settle();
        click((RecyclerView) journal.getView().findViewById(R.id.navigation_menu_list), R.id.navigation_menu_item_text, app.getString(textId));
        Host.settle();
        return journal.getChildFragmentManager().findFragmentById(R.id.fragment_journal_container);
    }

    /** Lays the list out in full and returns its rows. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of one view of every row, in list order. */
    protected static List<String> texts(RecyclerView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** The first row whose view shows the text. */
    protected static View row(RecyclerView list, int viewId, String text) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(viewId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    protected static void click(RecyclerView list, int viewId, String text) {
        row(list, viewId, text).performClick();
    }

    /** Starts the screen the app opened last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> ActivityController<A> next() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        Host.settle();
        return controller;
    }

    /** Presses a menu action of the screen, then lets the app work. */
    protected static void press(Activity activity, int actionId) {
        shadowOf(activity).clickMenuItem(actionId);
        Host.settle();
    }

    /** The screen's own fragment. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(ActivityController<?> screen) {
        return (F) ((android.support.v4.app.FragmentActivity) screen.get()).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
    }

    /** Taps the form's members, selects them all in the picker and comes back with them. */
    protected void chooseAllMembers(ActivityController<?> form) throws Exception {
        Fragment users = fragment(form).getChildFragmentManager().findFragmentById(R.id.fragment_display_users);
        users.getView().performClick();
        Intent request = shadowOf(app).peekNextStartedActivity();
        ActivityController<SelectTeamUserActivity> picker = next();
        press(picker.get(), R.id.action_select_all);
        picker.get().onBackPressed();
        shadowOf(form.get()).receiveResult(request, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        closeFinished(picker);
        Host.settle();
    }

    /** A finished screen goes the way Android takes it. */
    protected static void closeFinished(ActivityController<?> screen) {
        if (screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
    }

    /** Runs the POSTs the app handed to its PostService, as Android would run the service. */
    protected void runPostService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PostService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(PostService.class, intent).create().handleIntent();
            }
        }
        Host.settle();
    }

    private static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
