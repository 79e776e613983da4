/*
 * The host's part, not the app: under Robolectric nothing runs a scheduled job by itself, so this
 * plays the system's job scheduler (it runs each job that android-job hands to the platform), runs
 * the IntentServices the app starts, and idles the main looper so that EventBus main-thread events
 * arrive. Used by the start command and the tests, with the backend stand-in (stubs/backend).
 */
package host;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;

import net.vrallev.android.cat.instance.CatSimple;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and runs what the app schedules.
 */
public final class Host {

    private static final long SETTLE_MILLIS = 10_000L;

    private Host() {
    }

    /**
     * Starts the backend stand-in on the port the app's settings name (once per JVM).
     */
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Runs every started IntentService and pending job, idles the main looper, and repeats until nothing is left to do for
     * a moment (or ten seconds have passed). A job that failed and was rescheduled waits out its
     * backoff: within one call it runs again only once.
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        int quietRounds = 0;
        Set<String> retried = new HashSet<>();
        while (quietRounds < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runStartedServices() | runPendingJobs(retried)) {
                quietRounds = 0;
            } else {
                quietRounds++;
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs each IntentService the app started, as Android would: created, handed its intent,
     * destroyed. Other services and intents without a component are passed over.
     *
     * @return whether any service ran
     */
    public static boolean runStartedServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type;
            try {
                type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (type != null && IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
                ran = true;
            }
        }
        return ran;
    }

    /**
     * Runs the jobs now pending in the platform's job scheduler, as the system would; a
     * rescheduled job whose tag is in {@code retried} still waits out its backoff.
     *
     * @param retried the tags of the failed jobs already run again; this call adds to it
     * @return whether any job ran
     */
    public static boolean runPendingJobs(Set<String> retried) {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean ran = false;
        for (JobInfo info : new ArrayList<>(scheduler.getAllPendingJobs())) {
            JobRequest request = JobManager.instance().getJobRequest(info.getId());
            if (request != null && request.getFailureCount() > 0 && !retried.add(request.getTag())) {
                continue;
            }
            scheduler.cancel(info.getId());
            JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                    new CatSimple("Host"), info.getId());
            request = common.getPendingRequest(true, true);
            if (request != null) {
                common.executeJobRequest(request);
                ran = true;
            }
        }
        return ran;
    }
}
