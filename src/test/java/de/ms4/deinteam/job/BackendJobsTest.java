package de.ms4.deinteam.job;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import backend.BackendServer;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.evernote.android.job.v21.PlatformJobService;

import de.ms4.deinteam.domain.statistics.StatisticsRow;
import de.ms4.deinteam.event.GETResultEvent;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.statistics.LoadStatisticsEvent;
import de.ms4.deinteam.job.calendar.SendAppointmentAnswerJob;
import de.ms4.deinteam.job.statistics.LoadTeamStatisticsJob;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.util.ArrayList;
import java.util.List;

import net.vrallev.android.cat.instance.CatSimple;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the app's own jobs against the backend stand-in (stubs/backend): an appointment answer
 * that SendAppointmentAnswerJob posts comes back through GETJob's appointment load and counts in
 * the training statistics that LoadTeamStatisticsJob loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BackendJobsTest {

    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        BackendServer.reset();
        JobManager.create(RuntimeEnvironment.getApplication()).addJobCreator(tag -> {
            switch (tag) {
                case POSTJob.TAG:
                    return new POSTJob();
                case GETJob.TAG:
                    return new GETJob();
                case SendAppointmentAnswerJob.TAG:
                    return new SendAppointmentAnswerJob();
                case LoadTeamStatisticsJob.TAG:
                    return new LoadTeamStatisticsJob();
                default:
                    return null;
            }
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPost(POSTResultEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onGet(GETResultEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onStatistics(LoadStatisticsEvent event) {
        events.add(event);
    }

    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /** Schedules a job as the app does, then runs it as the system's job scheduler would. */
    private static Job.Result run(String tag, PersistableBundleCompat extras) {
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(extras).build().schedule();
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        Job.Result result = null;
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            scheduler.cancel(info.getId());
            JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                    new CatSimple("BackendJobsTest"), info.getId());
            JobRequest request = common.getPendingRequest(true, true);
            if (request != null && tag.equals(request.getTag())) {
                result = common.executeJobRequest(request);
            }
        }
        return result;
    }

    private JSONObject post(String path, JSONObject body) {
        run(POSTJob.TAG, POSTJob.getExtras(path, body.toString()));
        return last(POSTResultEvent.class).result;
    }

    private JSONObject appointment(long teamId) throws JSONException {
        PersistableBundleCompat query = new PersistableBundleCompat();
        query.putLong("team_id", teamId);
        query.putLong("last_updated", 0);
        run(GETJob.TAG, GETJob.getExtras("api/appointment/load", query));
        return last(GETResultEvent.class).result.getJSONArray("appointments").getJSONObject(0);
    }

    @Test
    public void answerPostedByOneJobLoadsBackAndCountsInTheStatistics() throws JSONException {
        JSONObject user = post("api/appUser/createNewAppUser", new JSONObject().put("firstName", "Anna").put("lastName", "Admin"));
        ApiRegistrationState.getInstance(RuntimeEnvironment.getApplication()).setToken(user.getString("authToken"));
        long teamId = post("api/team/createNewTeam", new JSONObject().put("name", "FC Test")).getLong("teamId");
        long start = System.currentTimeMillis() - 86_400_000L;
        long appointmentId = post("api/calendar/createAppointment", new JSONObject().put("teamId", teamId)
                .put("date", start).put("start", start).put("eventType", "TRAINING").put("isRecurring", false)).getLong("appointmentId");
        JSONObject answer = appointment(teamId).getJSONArray("appointmentAnswers").getJSONObject(0);
        assertEquals("TENTATIVE", answer.getString("answerType"));

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(SendAppointmentAnswerJob.PARAM_ANSWER_ID, answer.getLong("id"));
        extras.putLong(SendAppointmentAnswerJob.PARAM_APPOINTMENT_ID, appointmentId);
        extras.putLong(SendAppointmentAnswerJob.PARAM_TEAM_USER_ID, answer.getLong("teamUserId"));
        extras.putString(SendAppointmentAnswerJob.PARAM_ANSWER_TYPE, "ACCEPTED");
        extras.putString(SendAppointmentAnswerJob.PARAM_TEXT, "");
        assertEquals(Job.Result.SUCCESS, run(SendAppointmentAnswerJob.TAG, extras));
        assertEquals("ACCEPTED", appointment(teamId).getJSONArray("appointmentAnswers").getJSONObject(0).getString("answerType"));

        assertEquals(Job.Result.SUCCESS, run(LoadTeamStatisticsJob.TAG, LoadTeamStatisticsJob.getExtras(teamId, null, 0, 0)));
        StatisticsRow row = last(LoadStatisticsEvent.class).statistics.getRows().get(0);
        assertEquals(answer.getLong("teamUserId"), row.getTeamUserId().longValue());
        assertEquals("Anna Admin", row.getName());
        assertEquals(1, row.getParticipation().intValue());
    }
}
