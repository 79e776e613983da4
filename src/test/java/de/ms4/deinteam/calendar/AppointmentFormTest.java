/*
 * Drives the appointment form and its invited-user picker under Robolectric, on the team Anna and
 * Ben share from the calendar base class. Each test opens the main screen's calendar tab and
 * reaches the form from there. It then checks the outcome both in the calendar's rows and in the
 * stored Appointment. The picker is a separate activity started for a result: chooseUsers builds
 * it from the intent the form started, and returnUsers must run afterwards so the form receives
 * the choice before it is saved.
 */
package de.ms4.deinteam.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer;
import de.ms4.deinteam.ui.calendar.CalendarFragment;
import de.ms4.deinteam.ui.calendar.CalendarSelectTeamUserActivity;

import host.Host;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The appointment form: creating a home game, and choosing the invited users, whose answers the
 * picker shows.
 */
public class AppointmentFormTest extends CalendarTestBase {

    @Test
    public void createsAHomeGameThatRemindsAnHourBeforeKickoff() throws Exception {
        // openCalendar sets the main field, which press and follow read, so it has to run before
        // them.
        CalendarFragment calendar = openCalendar();
        press(main, R.id.action_add);
        Activity form = follow(main);
        ((Spinner) form.findViewById(R.id.appointment_type_spinner)).setSelection(1);
        // Spinner selections reach their listener through the looper, so the host is settled
        // before the next field is filled.
        Host.settle();
        ((EditText) form.findViewById(R.id.appointment_opponent)).setText("SV Nord");
        Calendar kickoff = Calendar.getInstance();
        // Kickoff is three days ahead at 15:30. Seconds keep their current values, so the hour is
        // the only part of the time checked later.
        kickoff.add(Calendar.DATE, 3);
        kickoff.set(Calendar.HOUR_OF_DAY, 15);
        kickoff.set(Calendar.MINUTE, 30);
        pick(form.findViewById(R.id.appointment_kickoff), kickoff);
        ((Spinner) form.findViewById(R.id.appointment_reminder_spinner)).setSelection(5);
        Host.settle();

        // The address, from the place picker.
        pickPlace(form, form.getWindow().getDecorView(), "Sportpark Nord");

        // Nobody is invited yet.
        press(form, R.id.action_save);
        // The save is refused while nobody is invited.
        assertTrue(screen(form).contains("Please check your input."));
        Activity users = chooseUsers(form);
        // Select all picks both Anna and Ben, which is why two team users are expected at the end.
        press(users, R.id.action_select_all);
        returnUsers(form, users);
        press(form, R.id.action_save);
        // A finishing form shows the save passed validation.
        assertTrue(form.isFinishing());

        // Row 0 is this game, since this test created no other appointment.
        String shown = texts(rows(calendar).get(0));
        assertTrue(shown, shown.contains("Home game") && shown.contains("SV Nord") && shown.contains("Sportpark Nord"));
        Appointment game = appointment(calendar, 0);
        Calendar start = Calendar.getInstance();
        start.setTime(game.getStart());
        assertEquals(15, start.get(Calendar.HOUR_OF_DAY));
        // The reminder must be exactly one HOUR before the start; a 15:30 kickoff reminds at
        // 14:30.
        assertEquals(game.getStart().getTime() - HOUR, game.getReminder().getTime());
        assertEquals(2, game.getTeamUsers().length);
    }

    @Test
    public void choosesInvitedUsersAndSetsTheirAnswers() throws Exception {
        long now = System.currentTimeMillis();
        // Rows come in start order, so the evening training, 26 hours ahead, is row 0.
        create(Appointment.EVENT_TYPE_TRAINING, now + 26 * HOUR, "Evening training", anna, ben);
        create(Appointment.EVENT_TYPE_TRAINING, now + 50 * HOUR, "Morning training", anna, ben);
        CalendarFragment calendar = openCalendar();
        // The id is kept so the stored answer can be read back after the form is left.
        long training = appointment(calendar, 0).getId();
        click(rows(calendar).get(0));
        Activity form = follow(main);
        Activity users = chooseUsers(form);
        RecyclerView list = first(users.getWindow().getDecorView(), RecyclerView.class);
        // Anna's row comes first and Ben's second.
        View benRow = list.getChildAt(1);
        // Invited users start with the answer Maybe.
        assertTrue(texts(list.getChildAt(0)).contains("Anna Admin\nMaybe"));
        assertTrue(texts(benRow).contains("Ben Back\nMaybe"));

        // Anna, an admin, notes that Ben comes, then invites nobody.
        click(benRow.findViewById(R.id.select_teamuser_answer));
        // Item 0 of the answer dialog has to be Accepted, as the next check shows.
        dialog().getListView().performItemClick(null, 0, 0);
        Host.settle();
        assertTrue(texts(list.getChildAt(1)).contains("Ben Back\nAccepted"));
        // Clicking each row toggles it off, so both users end up unselected.
        click(list.getChildAt(0));
        click(list.getChildAt(1));
        returnUsers(form, users);
        assertTrue(screen(form).contains("Tap to choose team members"));
        press(form, R.id.action_save);
        // With no one invited the save is refused, yet the answer set in the picker stays stored.
        assertTrue(screen(form).contains("Please check your input."));

        press(main, R.id.action_refresh);
        // After the refresh, Ben's answer read from the database is Accepted even though the form
        // was never saved.
        assertEquals(AppointmentAnswer.TYPE_ACCEPTED, Appointment.fromDb(training).getAppointmentAnswer(ben).getAnswerType());
    }

    /** Opens the picker of invited users from the form. */
    private static Activity chooseUsers(Activity form) {
        click(form.findViewById(R.id.fragment_display_users));
        // The form started the picker for a result, and its intent is reused to build the picker.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // setup runs the picker through its create, start and resume steps.
        Activity users = Robolectric.buildActivity(CalendarSelectTeamUserActivity.class, request.intent).setup().get();
        Host.settle();
        return users;
    }

    /** Leaves the picker with Back, which hands the choice to the form. */
    private static void returnUsers(Activity form, Activity users) {
        // Back sets the picker's result code and data.
        users.onBackPressed();
        // Handing the result to the form runs its result handling, as if the picker had closed
        // normally.
        shadowOf(form).receiveResult(users.getIntent(), shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        Host.settle();
    }
}
