package de.ms4.deinteam.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import de.ms4.deinteam.Constants;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.navigation.ShowDashboardEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.event.user.UploadTeamUserImageEvent;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.state.UserCredentials;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.registration.ShareTeamFragment;
import de.ms4.deinteam.ui.sidebar.settings.AdditionalOptionsActivity;
import de.ms4.deinteam.ui.sidebar.settings.SettingsActivity;
import de.ms4.deinteam.ui.sidebar.team.SelectTeamActivity;
import de.ms4.deinteam.ui.sidebar.team.ShareTeamActivity;
import de.ms4.deinteam.ui.sidebar.user.EditCredentialsActivity;
import de.ms4.deinteam.ui.sidebar.user.EditUserProfileActivity;
import de.ms4.deinteam.ui.util.DrawerWrapper;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the five tabs of {@link MainFragment} below a toolbar, and the navigation
 * drawer with the current user's header and the sidebar screens. Started with a {@link #EXTRA_TEAM_ID}
 * (a push message), it shows that team's dashboard.
 */
public class MainActivity extends MenuActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * String extra: the id of the team whose dashboard is shown.
     */
    public static final String EXTRA_TEAM_ID = "teamId";

    private static final String TAG = MainActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private DrawerWrapper drawerWrapper;
    private String pendingTeamId;
    private boolean isNewStart;

    /**
     * Opens the app's page in the store: the store app if there is one, else its web page.
     *
     * @param context any context; outside an activity a new task is started
     */
    public static void showAppStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerWrapper = new DrawerWrapper(this, drawerLayout);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            fm.beginTransaction().replace(R.id.main_fragment_container, MainFragment.newInstance()).commit();
        }

        isNewStart = savedInstanceState == null;
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The precondition check finishes this activity for a user without token or team.
        if (isFinishing()) {
            return;
        }
        updateDrawer();
        if (isNewStart) {
            isNewStart = false;
            nagForCredentials();
        }
        // Posted here, once MainFragment has subscribed.
        if (pendingTeamId != null) {
            EventBus.getDefault().post(new ShowDashboardEvent(pendingTeamId));
            pendingTeamId = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerWrapper.close();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment instanceof MainFragment && ((MainFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Class<? extends Activity> screen;
        switch (item.getItemId()) {
            case R.id.nav_profile:
                screen = EditUserProfileActivity.class;
                break;
            case R.id.nav_credentials:
                screen = EditCredentialsActivity.class;
                break;
            case R.id.nav_team:
                screen = SelectTeamActivity.class;
                break;
            case R.id.nav_share_team:
                screen = ShareTeamActivity.class;
                break;
            case R.id.nav_settings:
                screen = SettingsActivity.class;
                break;
            case R.id.nav_additional_options:
                screen = AdditionalOptionsActivity.class;
                break;
            default:
                Log.d(TAG, "Unknown drawer item: " + item.getItemId());
                return false;
        }
        drawerWrapper.close();
        Intent intent = new Intent(this, screen);
        if (screen == ShareTeamActivity.class) {
            // The share screen shows the current team, not the first stored one.
            intent.putExtra(ShareTeamFragment.TEAM_ID, CurrentUserState.getInstance(this).getTeamId());
        }
        startActivity(intent);
        return true;
    }

    /**
     * A reload of the app user from the server refreshes the drawer header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        if (loadAppUserEvent.success && loadAppUserEvent.source == LoadAppUserEvent.Source.NETWORK) {
            updateDrawer();
        }
    }

    /**
     * Another team was chosen: the drawer shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
        updateDrawer();
    }

    /**
     * A new avatar was uploaded and stored: the drawer header shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadTeamUserImageEvent(UploadTeamUserImageEvent uploadTeamUserImageEvent) {
        updateDrawer();
    }

    private void readIntent(Intent intent) {
        pendingTeamId = intent.getStringExtra(EXTRA_TEAM_ID);
        if (intent.getAction() != null) {
            Log.d(TAG, "Started for action " + intent.getAction());
        }
    }

    /**
     * Fills the drawer header and the team item from the current app user (a stale one is
     * reloaded from the server, which updates the drawer again).
     */
    private void updateDrawer() {
        AppUserHolder.getInstance(this).requestAppUser(this, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser == null) {
                    drawerWrapper.clear();
                } else {
                    drawerWrapper.setAppUserData(MainActivity.this, appUser);
                    drawerWrapper.applyTeamUser(appUser.getCurrentTeamUser());
                }
            }
        });
    }

    /**
     * Every {@link Constants#NO_CREDENTIALS_NAG_FREQUENCY}th start without an email and password,
     * the user is asked to add them; OK opens the credentials screen.
     */
    private void nagForCredentials() {
        UserCredentials userCredentials = new UserCredentials(this);
        userCredentials.incrementNoCredentialsCount();
        if (!userCredentials.hasCredentials()
                && userCredentials.getNoCredentialsCount() >= Constants.NO_CREDENTIALS_NAG_FREQUENCY) {
            userCredentials.resetNoCredentialsCount();
            SnackbarUtil.showSnackbar(this, R.string.no_credentials_nag, null, new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this, EditCredentialsActivity.class));
                }
            });
        }
    }
}
