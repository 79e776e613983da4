/*
 * The host's part, not the app: under Robolectric nothing runs a scheduled job by itself, so this
 * plays the system's job scheduler (it runs each job that android-job hands to the platform) and
 * idles the main looper so that EventBus main-thread events arrive. Used by the start command and
 * the tests, with the backend stand-in (stubs/backend).
 */
package host;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;

import net.vrallev.android.cat.instance.CatSimple;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
     * Runs every pending job, idles the main looper, and repeats until nothing is left to do for
     * a moment (or ten seconds have passed, for a job that keeps rescheduling itself).
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        int quietRounds = 0;
        while (quietRounds < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runPendingJobs()) {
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
     * Runs the jobs now pending in the platform's job scheduler, as the system would.
     *
     * @return whether any job was pending
     */
    public static boolean runPendingJobs() {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pending = new ArrayList<>(scheduler.getAllPendingJobs());
        for (JobInfo info : pending) {
            scheduler.cancel(info.getId());
            JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                    new CatSimple("Host"), info.getId());
            JobRequest request = common.getPendingRequest(true, true);
            if (request != null) {
                common.executeJobRequest(request);
            }
        }
        return !pending.isEmpty();
    }
}
