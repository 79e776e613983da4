/*
 * Exercises the calendar tab's list: start order, reloading after a change sent with Ben's token,
 * editing through the form, deleting through a row's button and dialog, and answering with a
 * comment. Each test creates appointments with the base class's create, opens the calendar and
 * reads the rows as the adapter renders them. The answer test turns the network off for one send
 * to check the offline message.
 */
package de.ms4.deinteam.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.ui.calendar.CalendarFragment;

import host.Host;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The calendar tab: seeing, reloading, editing, deleting and answering appointments.
 */
public class CalendarListTest extends CalendarTestBase {

    /**
     * JUnit builds a new instance for each test, so every test measures from its own moment.
     */
    private final long now = System.currentTimeMillis();

    @Test
    public void showsTheTeamsAppointmentsInStartOrderAndReloads() throws Exception {
        // The trainings are created in the reverse of their start order, so the row order below
        // shows the list sorts by start.
        create(Appointment.EVENT_TYPE_TRAINING, now + 50 * HOUR, "Evening training", anna, ben);
        create(Appointment.EVENT_TYPE_EVENT, now + 26 * HOUR, "Team dinner", anna, ben);
        CalendarFragment calendar = openCalendar();
        List<View> rows = rows(calendar);
        assertEquals(2, rows.size());
        assertTrue(texts(rows.get(0)).contains("Team dinner"));
        assertTrue(texts(rows.get(1)).contains("Evening training"));

        // Ben plans a training from his phone and invites only himself: REFRESH brings it first,
        // and Anna, who is not invited, has nothing to answer.
        call("api/calendar/createAppointment", benToken, new JSONObject().put("teamId", teamId).put("eventType", "TRAINING")
                .put("start", now + 2 * HOUR).put("summary", "Goalkeeper training").put("teamUserIds", new JSONArray().put(ben)));
        // The refresh picks up Ben's appointment, which was created outside Anna's app.
        press(main, R.id.action_refresh);
        rows = rows(calendar);
        assertEquals(3, rows.size());
        // At now + 2 hours it starts before both others and comes first.
        assertTrue(texts(rows.get(0)).contains("Goalkeeper training"));
        // Anna is not among the invited, so her row offers no Accept.
        assertFalse(texts(rows.get(0)).contains("Accept"));
        assertTrue(texts(rows.get(1)).contains("Accept"));
    }

    @Test
    public void editsAndDeletesAnAppointment() throws Exception {
        create(Appointment.EVENT_TYPE_EVENT, now + 26 * HOUR, "Team dinner", anna, ben);
        create(Appointment.EVENT_TYPE_TRAINING, now + 50 * HOUR, "Evening training", anna, ben);
        CalendarFragment calendar = openCalendar();
        // Row 0 is the team dinner, 26 hours ahead.
        click(rows(calendar).get(0));
        Activity form = follow(main);
        EditText summary = (EditText) form.findViewById(R.id.appointment_summary);
        assertEquals("Team dinner", summary.getText().toString());

        // An event needs a summary.
        summary.setText("");
        press(form, R.id.action_save);
        // An empty summary makes the save fail for an event.
        assertTrue(screen(form).contains("Please check your input."));
        summary.setText("Team dinner at Luigi's");
        press(form, R.id.action_save);
        assertTrue(form.isFinishing());
        // The edited dinner keeps its start and stays first.
        assertTrue(texts(rows(calendar).get(0)).contains("Team dinner at Luigi's"));

        // Row 1 is the evening training. Its delete button asks first, and the positive button
        // confirms.
        click(rows(calendar).get(1).findViewById(R.id.calendar_item_delete));
        press(DialogInterface.BUTTON_POSITIVE);
        List<View> rows = rows(calendar);
        assertEquals(1, rows.size());
        assertTrue(texts(rows.get(0)).contains("Team dinner at Luigi's"));
    }

    @Test
    public void answersWithAComment() throws Exception {
        create(Appointment.EVENT_TYPE_TRAINING, now + 26 * HOUR, "Evening training", anna, ben);
        create(Appointment.EVENT_TYPE_TRAINING, now + 50 * HOUR, "Morning training", anna, ben);
        CalendarFragment calendar = openCalendar();
        // A new invitation shows Maybe until it is answered.
        assertTrue(texts(rows(calendar).get(0)).contains("Maybe"));

        // Offline nothing is sent.
        click(rows(calendar).get(0).findViewById(R.id.calendar_item_decline));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline send.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the main looper runs while the network is off, so the send is attempted offline.
        // The network is restored before the rest settles.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Host.settle();
        assertTrue(screen(main).contains("No internet connection."));

        click(rows(calendar).get(0).findViewById(R.id.calendar_item_decline));
        // The decline dialog holds a text field for the comment.
        first(dialog().getWindow().getDecorView(), EditText.class).setText("Knee hurts");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(texts(rows(calendar).get(0)).contains("Declined: Knee hurts"));

        // What the backend stored comes back with a full reload.
        Appointment.loadFromBackend(teamId, null);
        Host.settle();
        List<View> rows = rows(calendar);
        assertTrue(texts(rows.get(0)).contains("Declined: Knee hurts"));
        // The other training was never answered and keeps Maybe.
        assertTrue(texts(rows.get(1)).contains("Maybe"));
    }
}
