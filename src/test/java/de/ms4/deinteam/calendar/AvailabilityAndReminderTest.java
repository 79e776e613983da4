/*
 * Covers three paths: the status screen opened by touching the calendar header, a Reminder type's
 * round trip through a date, and the alarm the app keeps for the next reminder. The alarm test
 * works through the AlarmManager and NotificationManager shadows. It fires the earliest alarm and
 * checks the notification and the next alarm. It then cancels that alarm and sends a boot
 * broadcast to check that the alarm is rebuilt. Appointments come from the base class's create,
 * which sets each reminder an hour before the start.
 */
package de.ms4.deinteam.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.calendar.CalendarFragment;
import de.ms4.deinteam.ui.news.Reminder;

import host.Host;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The user's availability, set from the calendar's header, and the reminders of appointments.
 */
public class AvailabilityAndReminderTest extends CalendarTestBase {

    @Test
    public void setsTheUsersAvailabilityFromTheHeader() throws Exception {
        CalendarFragment calendar = openCalendar();
        TextView header = (TextView) calendar.getView().findViewById(R.id.calendar_header);
        touch(header);
        Activity status = follow(main);
        ((Spinner) status.findViewById(R.id.edit_teamuser_status)).setSelection(2);
        Host.settle();

        // An absence needs its days.
        press(status, R.id.action_save);
        // An absence without start and end days is refused.
        assertTrue(screen(status).contains("Please check your input."));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // The absence starts tomorrow. Because day is moved on by seven more, it ends eight days
        // from today.
        pick(status.findViewById(R.id.edit_teamuser_status_start_date), day);
        day.add(Calendar.DATE, 7);
        pick(status.findViewById(R.id.edit_teamuser_status_end_date), day);
        press(status, R.id.action_save);
        // The header text is passed as the message so a failing check shows what was displayed.
        assertTrue(header.getText().toString(), header.getText().toString().startsWith("Injured from "));
    }

    @Test
    public void aWholeDayReminderIsReadBackAsItsType() {
        Calendar start = Calendar.getInstance();
        Reminder set = new Reminder();
        set.setType(Reminder.Type.DAYS_BEFORE_1);
        Reminder read = new Reminder();
        // The type is worked out again from the date that DAYS_BEFORE_1 gives for this start, and
        // it must come back unchanged.
        read.setType(set.getReminderDate(start, true), start);
        assertEquals(Reminder.Type.DAYS_BEFORE_1, read.getType());
    }

    @Test
    public void remindsOfTheNextAppointmentAgainAfterABoot() throws Exception {
        long now = System.currentTimeMillis();
        // This one's reminder has passed already, so only the derby's and the training's count.
        create(Appointment.EVENT_TYPE_TRAINING, now + HOUR / 2, "Warm-up", anna, ben);
        create(Appointment.EVENT_TYPE_HOME_GAME, now + 3 * HOUR, "Derby", anna, ben);
        create(Appointment.EVENT_TYPE_TRAINING, now + 27 * HOUR, "Recovery training", anna, ben);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The derby starts in three hours, so its reminder at now + 2 hours is the earliest one
        // still ahead.
        assertEquals(now + 2 * HOUR, alarm.getTriggerAtMs());

        // Firing the alarm should post exactly one notification and schedule the next reminder.
        alarms.fireAlarm(alarm);
        Host.settle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Home game, "));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The recovery training at now + 27 hours reminds at now + 26 hours.
        assertEquals(now + 26 * HOUR, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // A reboot loses the alarm; the receiver sets the next one from the current time.
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarms.peekNextScheduledAlarm().operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        // Measured from the current time, the derby's reminder at now + 2 hours is still ahead, so
        // the boot receiver picks it again.
        assertEquals(now + 2 * HOUR, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }
}
