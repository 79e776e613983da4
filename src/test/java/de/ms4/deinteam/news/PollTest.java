/*
 * Tests the team tab's polls end to end: polls created through the backend before the app starts,
 * then the list, its vote counts and the refresh button. It also covers the create form's rule
 * that a poll needs at least two non-blank answers, a single-choice vote, and deleting a poll from
 * its long-press overlay. Each test starts the app with startApp(), opens the poll tile with
 * openPolls() and reads the result back from the same polls view. The vote counts are read through
 * votes().
 */
package de.ms4.deinteam.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.ms4.deinteam.R;

import host.Host;

import org.junit.Test;

/**
 * The team tab's polls: the list with its vote counts, creating a poll, voting and deleting one.
 */
public class PollTest extends NewsTestBase {

    /** The vote count shown beside an answer. */
    private static String votes(View polls, String answer) {
        // Finds the view showing the answer's text, then climbs to its parent, the option row,
        // since the count is a sibling of the answer text rather than a child of it.
        View option = (View) find(polls, answer).getParent();
        return ((TextView) option.findViewById(R.id.item_poll_option_vote_count)).getText().toString();
    }

    @Test
    public void pollTileListsThePollsWithTheirCounts() throws Exception {
        // Both polls exist before startApp(), so the list shows what the app loads when it starts.
        createPoll("Team dinner?", "Friday", "Saturday");
        createPoll("Kit colour?", "Red", "Blue");
        main = startApp();
        View polls = openPolls();
        String shown = texts(polls);
        // Titles were created in mixed case but are matched in upper case, so the list upper-cases
        // poll titles; the answers are matched as typed.
        assertTrue(shown, shown.contains("TEAM DINNER?") && shown.contains("KIT COLOUR?"));
        assertEquals("0", votes(polls, "Blue"));
        // A second REFRESH while the first still runs asks the server only once.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Exactly one pending job after two quick refreshes shows that the second press added no
        // job while the first was still queued.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void adminCreatesAPollWithTwoAnswersAtLeast() throws Exception {
        main = startApp();
        View polls = openPolls();
        press(main, R.id.action_add);
        Activity create = follow(main);
        ((EditText) create.findViewById(R.id.pollTextET)).setText("Kit colour?");
        ViewGroup answers = (ViewGroup) create.findViewById(R.id.create_poll_options_container);
        ((EditText) answers.getChildAt(0).findViewById(R.id.input)).setText("Red");
        // One answer is not a poll: the form stays.
        press(create, R.id.action_save);
        // isFinishing() staying false is how a refused save shows up here: the form is not closed.
        assertFalse(create.isFinishing());
        // Nor is one answer and a blank one.
        ((EditText) answers.getChildAt(1).findViewById(R.id.input)).setText("   ");
        press(create, R.id.action_save);
        assertFalse(create.isFinishing());
        ((EditText) answers.getChildAt(1).findViewById(R.id.input)).setText("Blue");
        // The form starts with two answer rows, children 0 and 1; this adds child 2, which the
        // next line fills.
        create.findViewById(R.id.create_poll_add_option).performClick();
        ((EditText) answers.getChildAt(2).findViewById(R.id.input)).setText("Green");
        press(create, R.id.action_save);
        assertTrue(create.isFinishing());
        String shown = texts(polls);
        // The already opened polls view shows the new poll without being reopened.
        assertTrue(shown, shown.contains("KIT COLOUR?") && shown.contains("Green"));
    }

    @Test
    public void memberVotesOnceInASingleChoicePoll() throws Exception {
        createPoll("Team dinner?", "Friday", "Saturday");
        main = startApp();
        View polls = openPolls();
        // Ticking a second answer of a single choice poll unticks the first.
        tap(polls, "Friday");
        // Saturday replaces Friday, so the submit below counts one vote for Saturday and none for
        // Friday.
        tap(polls, "Saturday");
        tap(polls, app.getString(R.string.poll_submit));
        assertEquals("0", votes(polls, "Friday"));
        assertEquals("1", votes(polls, "Saturday"));
    }

    @Test
    public void adminDeletesAPoll() throws Exception {
        createPoll("Team dinner?", "Friday", "Saturday");
        createPoll("Kit colour?", "Red", "Blue");
        main = startApp();
        View polls = openPolls();
        longPress(polls, "KIT COLOUR?");
        row(polls, "KIT COLOUR?").findViewById(R.id.action_overlay).performClick();
        // The list is read only after Host.settle(), so the deletion started by the overlay click
        // has been handled before the titles are checked.
        Host.settle();
        String shown = texts(polls);
        assertTrue(shown, shown.contains("TEAM DINNER?"));
        assertFalse(shown, shown.contains("KIT COLOUR?"));
    }
}
