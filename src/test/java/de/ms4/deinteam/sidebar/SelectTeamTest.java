/*
 * Creates a second team and reloads the user so it becomes current, then opens the drawer's team
 * list. The current team's checkbox is touched and stays ticked, while ticking the other team's
 * box makes it current, and the drawer's team item shows its name. Editing the other card through
 * its pen, typing fields and picking a place, then tapping the pen again, saves the name, league
 * and address. reloadAppUser() confirms the saved values from the server.
 */
package de.ms4.deinteam.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.state.CurrentUserState;

import host.Host;

import org.junit.Test;

/**
 * Job 3: the team list switches the current team (the main screen follows) and saves a team's
 * name, league and address to the server.
 */
public class SelectTeamTest extends SidebarTestBase {

    @Test
    public void switchesTeamAndSavesTeamData() {
        // The id is read before the second team is created, because afterwards the current team
        // changes.
        long first = CurrentUserState.getInstance(app()).getTeamId();
        createTeam("SV Zwei");
        // After the reload the new team is current, and its card comes first in the list.
        reloadAppUser();
        FragmentActivity teams = drawer(R.id.nav_team);
        ViewGroup cards = (ViewGroup) teams.findViewById(R.id.container_select_team);
        assertEquals(2, cards.getChildCount());
        View current = cards.getChildAt(0);
        View other = cards.getChildAt(1);
        assertEquals("SV Zwei", text(current, R.id.select_team_name));

        // The current team's box can't be unticked.
        CheckBox box = (CheckBox) current.findViewById(R.id.cb_select_team_active_team);
        // Real touch events, not setChecked, so the box's own touch handling decides; a ticked
        // current box stays ticked.
        touch(box);
        assertTrue(box.isChecked());

        ((CheckBox) other.findViewById(R.id.cb_select_team_active_team)).setChecked(true);
        Host.settle();
        // Ticking the other box switched the current team back to the first one.
        assertEquals(first, CurrentUserState.getInstance(app()).getTeamId());
        // The drawer's team item now carries the first team's name.
        assertEquals("FC Side", ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_team).getTitle().toString());

        click(other, R.id.iv_select_team_edit_team);
        type(other, R.id.select_team_edit_name, "FC Side United");
        type(other, R.id.select_team_edit_league, "Bezirksliga");
        // The pen is tapped as soon as the place is picked.
        pickPlace(teams, other, "Sportplatz am Lindenweg");
        click(other, R.id.iv_select_team_edit_team);
        // The saved team is looked up by the first team's id in the user reloaded from the server.
        Team team = reloadAppUser().getTeam(first);
        assertEquals("FC Side United / Bezirksliga / Sportplatz am Lindenweg",
                team.getName() + " / " + team.getLeague() + " / " + team.getAddress().getName());
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at (1, 1) with the same timestamp and no meta state form a tap;
        // Host.settle() then lets its handling run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.settle();
    }
}
