package de.ms4.deinteam.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.ui.SplashActivity;

import host.Host;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/**
 * A user registered with a team through the app's own jobs, on a new phone, and the app started
 * into its main screen; the drawer's screens are opened from there.
 */
public abstract class SidebarTestBase extends AppTestBase {

    /** The main screen, reached from the launcher. */
    ActivityController<Activity> mainController;
    FragmentActivity main;

    @Before
    public void startWithTeam() {
        register("Anna", "FC Side");
        mainController = start(next(open(new Intent(app(), SplashActivity.class))));
        main = (FragmentActivity) mainController.get();
    }

    /** What the server holds now, read back through the app's own load of the app user. */
    static AppUser reloadAppUser() {
        AppUserHolder.getInstance(app()).reloadAppUserFromBackend();
        Host.settle();
        return AppUserHolder.getInstance(app()).getAppUserFromDb();
    }

    /** Opens a screen of the drawer. */
    FragmentActivity drawer(int itemId) {
        return drawer(main, itemId);
    }

    /** Clicks a tile of a navigation menu and returns the intent of the screen it opens. */
    static Intent tile(Activity activity, int position) {
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.navigation_menu_list);
        tiles.scrollToPosition(position);
        Host.settle();
        click(tiles.findViewHolderForAdapterPosition(position).itemView);
        return next(activity);
    }
}
