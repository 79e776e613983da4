package de.ms4.deinteam.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.api.PostService;
import de.ms4.deinteam.domain.poll.PollAnswer;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.job.news.SendNewMessageToTeamMembersJob;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.SplashActivity;
import de.ms4.deinteam.util.body.CreatePoll;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Shared by the news and poll tests: the backend stand-in, a user who registered and created a
 * team through the app's own jobs, the app started from its launcher, and a user's taps. The
 * screen is tall, so that every row of the short lists here is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class NewsTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected Activity main;

    @Before
    public void register() {
        Host.startBackend();
        BackendServer.reset();
        PersistableBundleCompat names = new PersistableBundleCompat();
        names.putString("firstName", "Anna");
        names.putString("lastName", "Admin");
        schedule(ApiRegistrationJob.TAG, names);
        PersistableBundleCompat team = new PersistableBundleCompat();
        team.putString("name", "FC Test");
        schedule(SaveTeamJob.TAG, team);
    }

    /** Starts the app from its launcher, the splash, which opens the main screen. */
    protected void startApp() throws ClassNotFoundException {
        main = follow(open(SplashActivity.class, null));
    }

    protected static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    /** Opens the screen the given one started last, as Android would. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void schedule(String tag, PersistableBundleCompat extras) {
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(extras).build().schedule();
        Host.settle();
    }

    protected long teamId() {
        return CurrentUserState.getInstance(app).getTeamId();
    }

    /** A message sent through the app's job, as from the create message screen. */
    protected void postMessage(String text) {
        schedule(SendNewMessageToTeamMembersJob.TAG, SendNewMessageToTeamMembersJob.getExtras(
                CurrentUserState.getInstance(app).getTeamUserId(), teamId(), text));
    }

    /** A single choice poll open for a day, sent through the app's job, as the poll form does. */
    protected void createPoll(String text, String... answers) throws JSONException {
        List<PollAnswer> pollAnswers = new ArrayList<>();
        for (String answer : answers) {
            PollAnswer pollAnswer = new PollAnswer();
            pollAnswer.setPollText(answer);
            pollAnswers.add(pollAnswer);
        }
        POSTJob.schedule(HttpJob.CREATE_POLL.path, new CreatePoll().isMultipleChoice(false).pollAnswers(pollAnswers)
                .pollText(text).teamId(teamId()).validTo(System.currentTimeMillis() + 86_400_000L));
        Host.settle();
    }

    /** The team tab's poll tile. */
    protected View openPolls() {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        Host.settle();
        tap(main.findViewById(R.id.fragment_team_container), app.getString(R.string.menu_team_polls));
        return main.findViewById(R.id.pollList);
    }

    protected static void press(Activity activity, int menuItemId) {
        shadowOf(activity).clickMenuItem(menuItemId);
        Host.settle();
    }

    /** Runs the services the app started (PostService) as Android would: the host runs only jobs. */
    protected void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PostService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(PostService.class, intent).create().handleIntent();
            }
        }
        Host.settle();
    }

    /** All texts shown in the view and below it. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The shown text view with this text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row that shows this text. */
    protected static View row(View list, String text) {
        View view = find(list, text);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.settle();
    }

    protected static void longPress(View root, String text) {
        View view = find(root, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        Host.settle();
    }
}
