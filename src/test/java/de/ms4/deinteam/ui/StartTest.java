package de.ms4.deinteam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobApi;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.register.TransactionCategory;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.journal.transactions.JournalFragment;
import de.ms4.deinteam.ui.registration.StartActivity;

import host.Host;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start from its launcher against the backend stand-in: splash, walkthrough or main
 * screen, the drawer header, the tabs' tile menus, the current team and the background loads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity main;

    @Before
    public void startBackend() {
        Host.startBackend();
        BackendServer.reset();
    }

    /** Drops the app's static singletons, which outlive each test's application. */
    @After
    public void closeApp() throws ReflectiveOperationException {
        Object app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().unregister(field(CustomApplication.class, "requestEventDispatcher").get(app));
        field(ApiRegistrationState.class, "instance").set(null, null);
        field(CurrentUserState.class, "instance").set(null, null);
        field(JobManager.class, "instance").set(null, null);
        JobApi.V_24.invalidateCachedProxy();
        AppUserHolder holder = AppUserHolder.getInstance(RuntimeEnvironment.getApplication());
        field(AppUserHolder.class, "myContext").set(null, null);
        field(AppUserHolder.class, "appUser").set(holder, null);
        field(AppUserHolder.class, "isInBackendRequest").set(holder, false);
        field(AppUserHolder.class, "lastUpdateTimestamp").set(holder, 0L);
        ((android.support.v4.util.LongSparseArray<?>) field(ExpiryChecker.class, "LAST_CHECKED_COLLECTION").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Registers through the app's own jobs and creates the given teams; returns their ids. */
    private static long[] register(String... teams) {
        PersistableBundleCompat names = new PersistableBundleCompat();
        names.putString("firstName", "Anna");
        names.putString("lastName", "Admin");
        schedule(ApiRegistrationJob.TAG, names);
        long[] teamIds = new long[teams.length];
        for (int i = 0; i < teams.length; i++) {
            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putString("name", teams[i]);
            schedule(SaveTeamJob.TAG, extras);
            teamIds[i] = CurrentUserState.getInstance(RuntimeEnvironment.getApplication()).getTeamId();
        }
        return teamIds;
    }

    private static void schedule(String tag, PersistableBundleCompat extras) {
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(extras).build().schedule();
        Host.settle();
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    /** The screen the given one started, opened as Android would. */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private void startApp() throws ClassNotFoundException {
        main = follow(open(SplashActivity.class, null));
    }

    private static String texts(View view) {
        String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    private String teamItem() {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_team).getTitle().toString();
    }

    @Test
    public void newUserGetsTheWalkthrough() throws Exception {
        startApp();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredUserSeesFiveTabsAndTheDrawerHeader() throws Exception {
        register("FC Test");
        startApp();
        assertFalse(main.isFinishing());
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        assertTrue(texts(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)).contains("Anna"));
        assertEquals("FC Test", teamItem());
    }

    @Test
    public void journalTileOpensTheCashBook() throws Exception {
        register("FC Test");
        startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        Host.settle();
        View journalTab = ((ViewPagerAdapter) pager.getAdapter()).getFragmentAt(2).getView();
        View tile = journalTab.findViewById(R.id.navigation_menu_list);
        View cashBook = ((ViewGroup) tile).getChildAt(3);
        assertEquals(main.getString(R.string.menu_journal_journal), texts(cashBook).trim());
        cashBook.performClick();
        Host.settle();
        assertTrue(((ViewPagerAdapter) pager.getAdapter()).getFragmentAt(2).getChildFragmentManager()
                .findFragmentById(R.id.fragment_journal_container) instanceof JournalFragment);
    }

    @Test
    public void pushForAnotherTeamMakesItTheCurrentTeam() throws Exception {
        long[] teamIds = register("FC Test", "SV Second");
        startApp();
        // The loaded app user's current team user is the first team's.
        assertEquals(teamIds[0], CurrentUserState.getInstance(main).getTeamId());
        assertEquals("FC Test", teamItem());
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TEAM_ID, Long.toString(teamIds[1]));
        main = open(MainActivity.class, push);
        assertEquals(teamIds[1], CurrentUserState.getInstance(main).getTeamId());
        assertEquals("SV Second", teamItem());
    }

    @Test
    public void startLoadsTheTransactionCategories() throws Exception {
        register("FC Test");
        startApp();
        List<TransactionCategory> categories = new Select().from(TransactionCategory.class).queryList();
        assertFalse(categories.isEmpty());
    }
}
