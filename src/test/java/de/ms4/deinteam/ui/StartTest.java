package de.ms4.deinteam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.register.TransactionCategory;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.journal.transactions.JournalFragment;
import de.ms4.deinteam.ui.registration.StartActivity;

import host.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** Registers through the app's own jobs and creates the given teams. */
    private static void register(String... teams) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("firstName", "Anna");
        extras.putString("lastName", "Admin");
        schedule(ApiRegistrationJob.TAG, extras);
        for (String team : teams) {
            extras.putString("name", team);
            schedule(SaveTeamJob.TAG, extras);
        }
    }

    private static long teamId(String name) {
        return new Select().from(Team.class).where(Team_Table.name.eq(name)).querySingle().getId();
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
    public void stoppedServerShowsItsMessageAndAnOldBuildIsOfferedTheStore() {
        BackendServer.setStatus(false, "Down for maintenance", 0, "");
        open(SplashActivity.class, null);
        assertEquals("Down for maintenance", message(ShadowDialog.getLatestDialog()));
        BackendServer.setStatus(true, "", 2, "Please update");
        Activity splash = open(SplashActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=de.ms4.deinteam", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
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
        View tiles = journalTab.findViewById(R.id.navigation_menu_list);
        View cashBook = ((ViewGroup) tiles).getChildAt(3);
        assertEquals(main.getString(R.string.menu_journal_journal), texts(cashBook).trim());
        cashBook.performClick();
        Host.settle();
        assertTrue(((ViewPagerAdapter) pager.getAdapter()).getFragmentAt(2).getChildFragmentManager()
                .findFragmentById(R.id.fragment_journal_container) instanceof JournalFragment);
    }

    @Test
    public void pushForAnotherTeamMakesItTheCurrentTeam() throws Exception {
        register("FC Test", "SV Second");
        startApp();
        assertEquals(teamId("FC Test"), CurrentUserState.getInstance(main).getTeamId());
        assertEquals("FC Test", teamItem());
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TEAM_ID, Long.toString(teamId("SV Second")));
        main = open(MainActivity.class, push);
        assertEquals(teamId("SV Second"), CurrentUserState.getInstance(main).getTeamId());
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
