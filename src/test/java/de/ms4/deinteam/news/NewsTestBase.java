package de.ms4.deinteam.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.poll.PollAnswer;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.job.news.SendNewMessageToTeamMembersJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.util.body.CreatePoll;

import host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONException;
import org.junit.Before;
import org.robolectric.annotation.Config;

/**
 * Shared by the news and poll tests: the backend stand-in, a user who registered and created a
 * team through the app's own jobs, the app started from its launcher, and a user's taps. The
 * screen is tall, so that every row of the short lists here is shown.
 */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class NewsTestBase extends AppTestBase {

    protected Activity main;

    @Before
    public void registerAnna() {
        register("Anna", "FC Test");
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
        tap(tab(main, 3).getView(), app.getString(R.string.menu_team_polls));
        return main.findViewById(R.id.pollList);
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
        return up(list, text, view -> view.getParent() instanceof AbsListView);
    }

    protected static void tap(View root, String text) {
        up(root, text, View::isClickable).performClick();
        Host.settle();
    }

    protected static void longPress(View root, String text) {
        up(root, text, View::isLongClickable).performLongClick();
        Host.settle();
    }

    /** The shown text view with this text, or the first view above it that passes the test. */
    private static View up(View root, String text, Predicate<View> test) {
        View view = find(root, text);
        while (!test.test(view)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
