package de.ms4.deinteam.registration;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.domain.AppDatabase;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;

/**
 * Runs the registration screens as a user would, against the backend stand-in.
 */
public abstract class RegistrationTestBase extends AppTestBase {

    /** Another phone in the same test: no token, team, stored or loaded user. */
    static void newPhone() {
        FlowManager.init(new FlowConfig.Builder(app()).build());
        app().deleteDatabase(AppDatabase.NAME);
        ApiRegistrationState.getInstance(app()).erase();
        CurrentUserState.getInstance(app()).setTeamId(CurrentUserState.NO_TEAM_ID);
        CurrentUserState.getInstance(app()).setAppUserId(CurrentUserState.NO_APP_USER_ID);
        AppUserHolder.getInstance(app()).setExpired();
        AppUserHolder.getInstance(app()).getAppUserFromDb();
    }

    /** The app from the launcher its manifest names, followed through the screens it opens by itself. */
    static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(intent, 0).get(0);
        Activity activity = open(intent.setClassName(app(), launcher.activityInfo.name));
        for (Intent next = next(activity); next != null; next = next(activity)) {
            activity = open(next);
        }
        return activity;
    }

    /** The activity of this app that a link opens, once the jobs it schedules have run. */
    static Activity follow(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return open(intent.setClassName(app(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name));
    }
}
