package de.ms4.deinteam.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.FetchedStatusMessageEvent;
import de.ms4.deinteam.job.GetStatusMessageJob;
import de.ms4.deinteam.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher screen. It asks the server for its status: a server that is not running shows its
 * message, an app build older than the server's minimum shows the update message and offers the
 * store, otherwise (also when the status can't be fetched) the main screen opens.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (savedInstanceState == null) {
            GetStatusMessageJob.schedule();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Decides where the app goes once the server's status is known.
     *
     * @param event the fetched status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchedStatusMessageEvent(FetchedStatusMessageEvent event) {
        if (event.isSuccess() && !event.isRunning()) {
            showMessage(event.getStatusMessage(), false);
        } else if (event.isSuccess() && getBuildVersion() < event.getMinBuildVersion()) {
            showMessage(event.getUpdateMessage(), true);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, 0);
            finish();
        }
    }

    /**
     * Shows the message; the app can't be used, so closing the message closes the app. An update
     * message also offers the store.
     */
    private void showMessage(String message, boolean offerUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        if (offerUpdate) {
            builder.setPositiveButton(R.string.splash_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.showAppStore(SplashActivity.this);
                    finish();
                }
            });
        }
        builder.show();
    }

    private int getBuildVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to read the app's build version.", e);
            return Integer.MAX_VALUE;
        }
    }
}
