package de.ms4.deinteam.squad;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.media.MediaTestBase;

import host.Host;

import org.junit.Before;

/**
 * Anna, who registered and founded "FC Test" through the app's own jobs (its admin), Alex Mate,
 * who joins from his own phone by the invitation link, and the team tab's squad.
 */
public abstract class SquadTestBase extends MediaTestBase {

    protected Activity main;

    @Before
    public void foundTeamWithAlex() throws Exception {
        teamId = register("Anna", "FC Test").getId();
        joinTeam(newUser("Alex", "Mate"));
    }

    /** Starts the app and opens the team tab's squad tile; returns the list. */
    protected RecyclerView openSquad() {
        main = launch();
        return list(openTile(main, 3, R.id.fragment_team_container, R.string.menu_team_squad), R.id.squad_list);
    }

    /** Opens the profile of the member in the squad list. */
    protected void openMember(String name) {
        click(row((RecyclerView) main.findViewById(R.id.squad_list), R.id.squad_teamuser_name, name));
    }

    /** A member as the app stored it after loading the team from the server, or null. */
    protected TeamUserForTeam reloaded(String name) {
        TeamUserForTeam.loadFromBackend(teamId);
        Host.settle();
        FlowCursorList<TeamUserForTeam> members = Team.fromDb(teamId).getTeamUsers();
        try {
            for (TeamUserForTeam member : members.getAll()) {
                if (name.equals(member.getName())) {
                    return member;
                }
            }
            return null;
        } finally {
            members.close();
        }
    }

    /** A finger lifted from the view, what its touch listener acts on. */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.settle();
    }
}
