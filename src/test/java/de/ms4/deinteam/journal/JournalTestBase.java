package de.ms4.deinteam.journal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.selectuser.SelectTeamUserActivity;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/**
 * The journal's tests: Anna registers and founds "FC Journal" through the app's own jobs, Ben
 * joins it from his own phone, and the app's main screen is started against the backend
 * stand-in.
 */
public abstract class JournalTestBase extends AppTestBase {

    protected ActivityController<MainActivity> main;

    @Before
    public void registerAndStart() throws Exception {
        main = startWithBen("FC Journal");
    }

    /** The member's team user id, from the members the app stored ("Anna Admin", "Ben Back"). */
    protected static long member(String name) {
        return SQLite.select().from(TeamUserForTeam.class).where(TeamUserForTeam_Table.name.eq(name)).querySingle().getId();
    }

    /** Opens the journal tab and taps the tile with this text; returns the screen it opens. */
    protected Fragment openTile(int textId) {
        return openTile(main.get(), 2, R.id.fragment_journal_container, textId);
    }

    protected static void click(RecyclerView list, int viewId, String text) {
        row(list, viewId, text).performClick();
    }

    /** The screen's own fragment. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(ActivityController<?> screen) {
        return (F) ((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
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
        close(picker);
    }
}
