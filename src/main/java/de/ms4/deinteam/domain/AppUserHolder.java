/*
 * Keeps one process-wide cache of the signed-in AppUser and coordinates loading it from the
 * database and refreshing it from the backend. requestAppUser serves the cached user or loads it
 * asynchronously by the current token, and starts a backend reload when the last update is older
 * than AppUser.TIMEOUT or a reload is forced. When the EventBus delivers a LoadAppUserEvent from
 * the network, the cache is dropped, the timestamp is renewed, and queued team-activation
 * runnables are replayed. Save methods persist locally and can schedule update jobs.
 */
package de.ms4.deinteam.domain;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.job.UpdateAppUserJob;
import de.ms4.deinteam.job.UpdatePushActivationJob;
import de.ms4.deinteam.job.team.UpdateTeamUserJob;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppUserHolder {

    /**
     * Constructed eagerly, and it registers itself with the default EventBus so onLoadAppUserEvent
     * receives events for the life of the process.
     */
    private static final AppUserHolder INSTANCE = new AppUserHolder();
    /**
     * Only the first call to getInstance sets this, storing the application context so no Activity
     * is kept alive. It is later used to read the API token.
     */
    private static Context myContext;
    private static final String TAG = AppUserHolder.class.getSimpleName();
    private volatile AppUser appUser;
    /**
     * Set when a backend reload starts and cleared only by a network LoadAppUserEvent. This
     * prevents a second reload from being scheduled while one is in flight.
     */
    private boolean isInBackendRequest;


    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Starts at zero, so the first requestAppUser always counts as stale and triggers a backend
     * reload.
     */
    private long lastUpdateTimestamp = 0;


    private AppUserHolder() {
        EventBus.getDefault().register(this);
    }

    public static AppUserHolder getInstance(Context context) {
        if (myContext == null) myContext = context.getApplicationContext();
        return INSTANCE;
    }

    public synchronized void requestAppUser(@Nullable Activity activity, @Nullable AsyncObjectLoader.SingleResultRunnable<AppUser> resultRunnable) {
        requestAppUser(activity, false, resultRunnable);
    }

    /**
     * A cached user is delivered synchronously on the caller's thread, while a cache miss delivers
     * it later through the async loader, possibly as null. The backend check runs in both cases.
     */
    public synchronized void requestAppUser(@Nullable Activity activity, boolean forceReload, @Nullable AsyncObjectLoader.SingleResultRunnable<AppUser> resultRunnable) {

        if (appUser == null) {
            getAppUserFromDb(activity, resultRunnable);
        } else {
            if (resultRunnable != null) {
                resultRunnable.setResult(appUser);
                resultRunnable.run();
            }
        }

        if (!this.isInBackendRequest && (this.isStale() || forceReload)) {

            reloadAppUserFromBackend();
        }
    }


    @Nullable
    public AppUser getAppUserFromDb() {
        // Reads synchronously on the calling thread and overwrites the cache, even with null when
        // no row matches the current token.
        appUser = new Select()
                .from(AppUser.class)
                .where(AppUser_Table.authToken.eq(ApiRegistrationState.getInstance(myContext).getToken()))
                .querySingle();
        return appUser;
    }

    private void getAppUserFromDb(@Nullable Activity activity, @Nullable final AsyncObjectLoader.SingleResultRunnable<AppUser> runnable) {

        final AsyncObjectLoader<AppUser> asyncObjectLoader;
        if (activity == null) {
            asyncObjectLoader = new AsyncObjectLoader<>();
        } else {
            asyncObjectLoader = new AsyncObjectLoader<>(activity);
        }

        asyncObjectLoader.querySingleWhere(
                AppUser_Table.authToken.eq(ApiRegistrationState.getInstance(myContext).getToken()),
                AppUser.class, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                    @Override
                    public void run() {
                        AppUserHolder.this.appUser = getResult();
                        if (runnable != null) {
                            runnable.setResult(AppUserHolder.this.appUser);
                            runnable.run();
                        }

                        if (AppUserHolder.this.appUser != null) {
                            // The event is posted with source DATABASE, which onLoadAppUserEvent
                            // ignores, so a database load never triggers another reload or replays
                            // the pending runnables.
                            EventBus.getDefault().post(new LoadAppUserEvent(AppUserHolder.this.appUser.getId(), LoadAppUserEvent.Source.DATABASE, true, null));
                        }
                    }
                });


    }

    /**
     * The local save happens whether or not a job is scheduled. Renewing the timestamp means
     * requestAppUser will not reload for the next fifteen minutes unless forced.
     */
    public void save(AppUser appUser, String password, boolean sendToBackend) {
        if (sendToBackend) {
            new JobRequest.Builder("UpdateAppUserJob")
                    .setExecutionWindow(20, 1000)
                    .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(UpdateAppUserJob.getExtras(appUser, password))
                    .build().schedule();
        }

        appUser.save();

        this.setLastUpdateTimeToNow();

    }


    public void save(TeamUser teamUser, boolean sendToBackend) {

        if (sendToBackend) {
            new JobRequest.Builder("UpdateTeamUserJob")
                    .setExecutionWindow(20, 1000)
                    .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(UpdateTeamUserJob.getExtras(teamUser))
                    .build().schedule();
        }
        teamUser.save();
        // Reloads the cached AppUser asynchronously so later requests see the saved team user. No
        // callback is passed.
        getAppUserFromDb(null, null);
    }


    /**
     * Only schedules the backend job. The flags on the cached AppUser are not changed here.
     */
    public void savePushActivations(boolean newsPushEnabled, boolean calendarPushEnabled, boolean cashPushEnabled, boolean teamPushEnabled, boolean gamePushEnabled) {

        new JobRequest.Builder("UpdatePushActivation")
                .setExecutionWindow(20, 1000)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(UpdatePushActivationJob.getExtras(newsPushEnabled, calendarPushEnabled, cashPushEnabled, teamPushEnabled, gamePushEnabled))
                .build().schedule();

    }

    private boolean isStale() {
        // For example, with a timestamp of zero the difference is the full current epoch time, far
        // above the 900000 ms timeout, so the result is true.
        return System.currentTimeMillis() - this.lastUpdateTimestamp > AppUser.TIMEOUT.toMillis();
    }

    @Subscribe
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        if (loadAppUserEvent.source == LoadAppUserEvent.Source.NETWORK) {
            this.isInBackendRequest = false;
            this.setLastUpdateTimeToNow();
            // Dropping the cache forces the next requestAppUser, including those made by the
            // pending runnables, to read the newly stored user from the database.
            this.appUser = null;
            runPending();
        }
    }

    private void runPending() {
        // Each runnable is removed after it runs, so it executes only once, on the next network
        // load.
        for (Iterator<Runnable> iterator = pending.iterator(); iterator.hasNext(); ) {
            Runnable runnable = iterator.next();
            runnable.run();
            iterator.remove();
        }
    }

    private void setLastUpdateTimeToNow() {
        this.lastUpdateTimestamp = System.currentTimeMillis();
    }

    public void setExpired() {
        this.lastUpdateTimestamp = 0;
    }

    /**
     * When the user or its membership in that team is not loaded yet, the request is queued until
     * the next network load. Otherwise the team user is selected immediately and reported to the
     * backend.
     */
    public void setTeamActive(long teamId) {
        if (appUser == null) {
            pending.add(new SetCurrentTeamUserForTeamRunnable(teamId));
        } else {
            final TeamUser teamUser = appUser.getTeamUserByTeamId(teamId);
            if (teamUser == null) {
                pending.add(new SetCurrentTeamUserForTeamRunnable(teamId));
            } else {

                appUser.setCurrentTeamUserId(teamUser.getId(), true);
            }
        }

    }

    public void reloadAppUserFromBackend() {
        this.isInBackendRequest = true;
        AppUser.loadFromBackend();
    }

    private class SetCurrentTeamUserForTeamRunnable implements Runnable {

        private final long teamId;

        private SetCurrentTeamUserForTeamRunnable(long teamId) {
            this.teamId = teamId;
        }

        @Override
        public void run() {
            // Because onLoadAppUserEvent has just cleared the cache, this request loads the user
            // from the database before the team lookup. A missing user or team user is only
            // logged.
            requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                @Override
                public void run() {
                    AppUser appUser = this.getResult();
                    if (appUser != null) {
                        TeamUser teamUser = appUser.getTeamUserByTeamId(SetCurrentTeamUserForTeamRunnable.this.teamId);
                        if (teamUser != null) {

                            appUser.setCurrentTeamUserId(teamUser.getId(), true);
                        } else {
                            Log.d(TAG, "Pending Runnable failed: no TeamUser");
                        }

                    } else {
                        Log.d(TAG, "Pending Runnable failed: no AppUser");
                    }
                }
            });
        }
    }

}
