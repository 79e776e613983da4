/*
 * Keeps a navigation drawer's header and its team menu entry in step with the signed-in user. A
 * HeaderHelper, built on the drawer layout and the header's id, handles the header, while the menu
 * title is set here through the NavigationView's menu. The update methods post their work to the
 * drawer layout, so it runs on the UI thread after earlier queued layout work.
 */
package de.ms4.deinteam.ui.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;

public class DrawerWrapper {

    private final Context applicationContext;
    private final DrawerLayout drawerLayout;
    private final HeaderHelper headerHelper;
    private MenuItem itemSelectTeam;

    public DrawerWrapper(Context context, DrawerLayout drawerLayout) {
        // Holds the application context rather than the context passed in, so an activity is not
        // kept by this wrapper.
        this.applicationContext = context.getApplicationContext();
        this.drawerLayout = drawerLayout;
        // The header is looked up by id inside the drawer layout when first needed, not here.
        headerHelper = new HeaderHelper(drawerLayout, R.id.nav_header_main);
    }

    public void setAppUserData(final Activity activity, final AppUser appUser) {
        // Posting defers the update to the drawer's message queue, so the header and menu views
        // can be reached there.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                TeamUser teamUser = appUser.getCurrentTeamUser();
                // Without a current team user, neither the header nor the menu title is touched.
                if (teamUser != null) {
                    headerHelper.setTeamUserData(activity, teamUser);

                    final Team team = teamUser.getTeam();
                    if (team != null) {
                        setText(itemSelectTeam, R.id.nav_team, team.getName());
                    } else {
                        setText(itemSelectTeam, R.id.nav_team, R.string.sidemenu_action_nav_select_team);
                    }
                }
            }
        });
    }

    public void clear() {
        headerHelper.clear(applicationContext);
    }

    public void close() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * When the given item is null, the item is looked up by id in the nav_view menu on every call.
     * An id that is missing leaves the title unchanged.
     */
    private void setText(MenuItem view, int resId, CharSequence text) {
        if (view == null) {
            Menu menu = ((NavigationView) drawerLayout.findViewById(R.id.nav_view)).getMenu();
            view = menu.findItem(resId);
        }
        if (view != null) {
            view.setTitle(text);
        }
    }

    /**
     * Same lookup as above, but the title is taken from a string resource id.
     */
    private void setText(MenuItem view, int resId, int stringId) {
        if (view == null) {
            Menu menu = ((NavigationView) drawerLayout.findViewById(R.id.nav_view)).getMenu();
            view = menu.findItem(resId);
        }
        if (view != null) {
            view.setTitle(stringId);
        }
    }

    public void applyTeamUser(final TeamUser teamUser) {
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                headerHelper.applyTeamUser(applicationContext, teamUser);
            }
        });
    }
}
