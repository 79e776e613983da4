/*
 * Starts the app from a fresh or a registered state and checks where it lands. The tests cover the
 * activity startApp returns, the splash's dialogs driven by BackendServer.setStatus, the tabs and
 * drawer contents, a push intent that switches the current team, and the categories stored by the
 * start's background loads. teamId reads the local database and teamItem reads the drawer's team
 * entry, so both only make sense after register and a start.
 */
package de.ms4.deinteam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.register.TransactionCategory;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.journal.transactions.JournalFragment;
import de.ms4.deinteam.ui.registration.StartActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start from its launcher against the backend stand-in: splash, walkthrough or main
 * screen, the drawer header, the tabs' tile menus, the current team and the background loads.
 */
public class StartTest extends AppTestBase {

    /**
     * The activity under test, set anew by each test and read by teamItem.
     */
    private Activity main;

    private static long teamId(String name) {
        // querySingle gives null for an unknown name, so getId would throw; call this only for
        // teams registered in the test.
        return new Select().from(Team.class).where(Team_Table.name.eq(name)).querySingle().getId();
    }

    private String teamItem() {
        // The drawer's team item carries the current team's name as its title.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_team).getTitle().toString();
    }

    @Test
    public void newUserGetsTheWalkthrough() {
        // Without a registration the main screen finishes at once and hands over to the
        // registration start screen.
        main = startApp();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.isFinishing());
        assertEquals(StartActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void stoppedServerShowsItsMessageAndAnOldBuildIsOfferedTheStore() {
        BackendServer.setStatus(false, "Down for maintenance", 0, "");
        open(new Intent(app(), SplashActivity.class));
        assertEquals("Down for maintenance", message(ShadowDialog.getLatestDialog()));
        // The second status keeps the server running with another message, and the dialog's
        // positive button is expected to lead to the market link for the app's package.
        BackendServer.setStatus(true, "", 2, "Please update");
        Activity splash = open(new Intent(app(), SplashActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update", message(dialog));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=de.ms4.deinteam", next(splash).getDataString());
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the platform dialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void registeredUserSeesFiveTabsAndTheDrawerHeader() {
        register("Anna", "FC Test");
        main = startApp();
        assertFalse(main.isFinishing());
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        // The header is searched as a whole through texts, so Anna's name may sit in any of its
        // views.
        assertTrue(texts(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)).contains("Anna"));
        assertEquals("FC Test", teamItem());
    }

    @Test
    public void journalTileOpensTheCashBook() {
        register("Anna", "FC Test");
        main = startApp();
        View tiles = tab(main, 2).getView().findViewById(R.id.navigation_menu_list);
        // The cash book is expected as the fourth child, index 3, of the journal tab's tile list,
        // so that row must already be laid out.
        View cashBook = ((ViewGroup) tiles).getChildAt(3);
        // trim drops the spacing around the tile's text.
        assertEquals(main.getString(R.string.menu_journal_journal), texts(cashBook).trim());
        click(cashBook);
        // The journal fragment goes into the tab's child fragment manager, not the activity's.
        assertTrue(tab(main, 2).getChildFragmentManager()
                .findFragmentById(R.id.fragment_journal_container) instanceof JournalFragment);
    }

    @Test
    public void pushForAnotherTeamMakesItTheCurrentTeam() {
        register("Anna", "FC Test", "SV Second");
        main = startApp();
        // With two teams registered, FC Test is expected to be current after the start.
        assertEquals(teamId("FC Test"), CurrentUserState.getInstance(main).getTeamId());
        assertEquals("FC Test", teamItem());
        // The extra holds the team id as a String, so the activity must parse it.
        Intent push = new Intent(app, MainActivity.class)
                .putExtra(MainActivity.EXTRA_TEAM_ID, Long.toString(teamId("SV Second")));
        // Opening the main screen again with the extra switches both the stored current team and
        // the drawer's title.
        main = open(push);
        assertEquals(teamId("SV Second"), CurrentUserState.getInstance(main).getTeamId());
        assertEquals("SV Second", teamItem());
    }

    @Test
    public void startLoadsTheTransactionCategories() {
        register("Anna", "FC Test");
        main = startApp();
        // Reading the table directly shows that the start's background load stored categories
        // without any screen asking for them.
        List<TransactionCategory> categories = new Select().from(TransactionCategory.class).queryList();
        assertFalse(categories.isEmpty());
    }
}
