/*
 * Tests the contest tile of the team tab. contest() opens it and insists on a single contest row,
 * and field() finds a form input by its floating hint. The two tests check the contest's content,
 * then the entry form's prefill, its refusal while incomplete, that it keeps its input across
 * pause and resume, and its success dialog. Both rely on the base having registered Anna Admin and
 * started the main screen.
 */
package de.ms4.deinteam.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.contest.ContestFragment;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Date;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The contest tile: the running contest, and entering it with the form prefilled from the
 * profile.
 */
public class ContestTest extends StatisticsTestBase {

    /**
     * Fails unless the tile lists exactly one contest, then returns that row.
     */
    private View contest() {
        RecyclerView list = list(openTile(R.string.menu_team_contest), R.id.contest_list);
        assertEquals(1, rows(list).size());
        return rows(list).get(0);
    }

    /** The input of the form field with this caption. */
    private static EditText field(RecyclerView form, String caption) {
        for (View row : rows(form)) {
            // String.valueOf turns a null hint into the text "null", so a row without a hint never
            // matches and the loop goes on.
            if (caption.equals(String.valueOf(((TextInputLayout) row.findViewById(R.id.contest_form_free_text_layout)).getHint()))) {
                return (EditText) row.findViewById(R.id.contest_form_free_text);
            }
        }
        // Failing here names the missing caption instead of leaving a null pointer in the calling
        // test.
        throw new AssertionError("No field " + caption);
    }

    @Test
    public void contestShowsNameTextPictureAndBannerLink() throws Exception {
        View contest = contest();
        assertEquals("TEAM OF THE MONTH", ((TextView) contest.findViewById(R.id.contest_item_header)).getText().toString());
        // The FlowTextView stand-in keeps its text in a field of its own.
        Field text = contest.findViewById(R.id.contest_item_textview).getClass().getDeclaredField("text");
        // getDeclaredField finds the field whatever its access, and setAccessible lets get read it
        // even if it is not public.
        text.setAccessible(true);
        assertTrue(((String) text.get(contest.findViewById(R.id.contest_item_textview))).startsWith("Tell us why your team deserves new kit."));
        // A drawable being set means the picture was loaded into the view.
        assertNotNull(((ImageView) contest.findViewById(R.id.contest_item_image_view)).getDrawable());
        contest.findViewById(R.id.contest_item_banner_button).performClick();
        // The banner is expected to start a view intent; getNextStartedActivity also takes that
        // intent off the queue of started activities.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/static/contest.html"));
    }

    @Test
    public void entryIsSentOnceTheFormIsComplete() throws Exception {
        // Tapping enter replaces the tile's fragment with the form; settling lets the transaction
        // and the form's list finish before shown() is read.
        contest().findViewById(R.id.contest_item_enter_button).performClick();
        Host.settle();
        RecyclerView form = list(shown(), R.id.contest_form_list);
        // The names come prefilled from the registered user's profile.
        assertEquals("Anna", field(form, "First name").getText().toString());
        assertEquals("Admin", field(form, "Last name").getText().toString());
        // Birthday, email and the rest are still empty: nothing is sent.
        press(main.get(), R.id.action_send);
        // No dialog at all means the send was refused before any success was shown.
        assertNull(ShadowDialog.getLatestDialog());

        // The birthday is written in the device's short date format, so the form can parse it
        // back.
        field(form, "Birthday").setText(DateFormat.getDateFormat(app).format(new Date(631152000000L)));
        field(form, "Email address").setText("anna@example.org");
        field(form, "Position").setText("Goalkeeper");
        field(form, "Shoe brand").setText("Kicker");
        // The shoe size goes through the default locale's number format, so its decimal separator
        // matches what the form parses.
        field(form, "Shoe size").setText(NumberFormat.getNumberInstance().format(42.5));
        field(form, "Jersey size").setText("M");
        field(form, "Why should your team win?").setText("We never miss a training.");
        // Leaving the app and coming back keeps what was typed.
        main.pause().resume();
        // Settling after resume lets any restore work finish before the send.
        Host.settle();
        press(main.get(), R.id.action_send);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.contest_form_success), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button closes the form, and the tile is expected to show the contest list
        // again.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.settle();
        assertTrue(shown() instanceof ContestFragment);
    }
}
