/*
 * Opens from an invitation link and joins the user to the team it names by scheduling a
 * CreateTeamUserJob for the link's share id. The team name and share id go, from the URI query, to
 * a CreateUserFragment in invite mode. Once the app user has loaded, the hasAppUser flag decides
 * whether the job starts from the load callback or later from onUpdateAppUserEvent, after the
 * fragment has registered the user.
 */
package de.ms4.deinteam.ui.registration;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.android.job.JobRequest;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.user.UpdateAppUserEvent;
import de.ms4.deinteam.job.team.CreateTeamUserJob;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcceptInvitationActivity extends MenuActivity {

    private static final String TAG = AcceptInvitationActivity.class.getSimpleName();

    /**
     * Read once in onCreate and passed to the job as its extra; null when the URI has neither
     * share id parameter.
     */
    private String shareId;
    /**
     * Stays false until the app user load finds team users, and while it is false
     * onUpdateAppUserEvent is the path that schedules the job.
     */
    private boolean hasAppUser;
    /**
     * Only set when this activity adds the fragment; if a fragment is already in the container,
     * this stays null and showProgress is skipped.
     */
    private CreateUserFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_team);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Uri uri = getIntent().getData();
        // Without a data URI there is no team or share id to join, so the activity closes at once.
        if (uri == null) {
            Log.e(TAG, "No URI in Intent for Activity which expects URI.");
            finish();
        } else {
            shareId = getShareId(uri);

            FragmentManager fm = getSupportFragmentManager();
            // On recreation the fragment manager already holds the old fragment, and this check
            // keeps a second one from being added.
            if (fm.findFragmentById(R.id.main_fragment_container) == null) {
                fragment = new CreateUserFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("invite", true);
                bundle.putString("teamName", getTeamName(uri));
                bundle.putString("shareId", getShareId(uri));
                fragment.setArguments(bundle);
                fm.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                // Runs the commit right away, so the fragment is attached before the app user
                // callback can call showProgress on it.
                fm.executePendingTransactions();
            }

            AppUserHolder.getInstance(this).requestAppUser(this, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                @Override
                public void run() {
                    AppUser appUser = getResult();
                    // A user that already has at least one team user joins at once. A new user
                    // registers in the fragment first, and joins in onUpdateAppUserEvent.
                    hasAppUser = appUser != null && !appUser.getTeamUsers().isEmpty();
                    if (hasAppUser) {
                        startCreateTeamUserJob();
                    }
                }
            });
        }
    }

    private String getTeamName(Uri uri) {
        return uri.getQueryParameter("teamName");
    }

    private String getShareId(Uri uri) {
        String value = uri.getQueryParameter("shareId");
        // Accepts both spellings: a link with "?shareID=abc" and no "shareId" gives "abc", and an
        // empty "shareId" also falls back.
        if (TextUtils.isEmpty(value)) {
            value = uri.getQueryParameter("shareID");
        }
        return value;
    }

    private void startCreateTeamUserJob() {
        //change fragment to progress
        if (fragment != null) {
            fragment.showProgress();
        }

        // The job needs a connected network and retries with linear backoff starting from 200; the
        // share id travels in its extras.
        new JobRequest.Builder("CreateTeamUserJob")
                .setExecutionWindow(20, 5 * 60)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.LINEAR)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(CreateTeamUserJob.getBundle(shareId))
                .build()
                .schedule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppUserEvent(UpdateAppUserEvent updateAppUserEvent) {
        // Users who already had a team user were sent to the job from the load callback, so this
        // skips them to avoid scheduling it twice.
        if (!hasAppUser) {
            if (updateAppUserEvent.success) {
                startCreateTeamUserJob();
            } else {
                SnackbarUtil.showSnackbar(this, updateAppUserEvent.message);
            }
        }
    }

    @Override
    protected String getTrackingName() {
        return this.getClass().getSimpleName();
    }
}
