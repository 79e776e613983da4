/*
 * Schedules a wake-up alarm for the earliest upcoming Appointment reminder, and posts
 * notifications when that alarm fires. The alarm's PendingIntent starts AppointmentReminderService
 * with the reminder time as an extra. The service passes that time to notify, which posts one
 * notification per appointment whose reminder equals it. The service then calls
 * registerNextNotification with that same time, so each fired alarm schedules the next one. The
 * context, notification manager and alarm manager are fetched once in the constructor and shared
 * by both methods.
 */
package de.ms4.deinteam.domain.calendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.Date;
import java.util.List;

/**
 * Allows to register pending alarms and notify users when an alarm is due.
 */
public class AppointmentReminderManager {

    /**
     * 14 days in milliseconds: 14 × 24 × 3,600,000 = 1,209,600,000.
     */
    public static final long FOURTEEN_DAYS = 1_209_600_000L;
    private final String TAG = AppointmentReminderManager.class.getSimpleName();
    private final Context context;
    private final NotificationManagerCompat notificationManager;
    private final AlarmManager alarmManager;

    /**
     * Initialize the AppointmentReminderManager.
     *
     * @param context The app context.
     */
    public AppointmentReminderManager(Context context) {
        this.context = context;
        notificationManager = NotificationManagerCompat.from(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Register alarm for the next upcoming reminder.
     *
     * @param time Only reminders after this point in time are considered.
     */
    public void registerNextNotification(Date time) {
        // Uses a strict greater-than, so a reminder equal to time is skipped and the chain moves
        // past the reminder just notified. Ascending order plus querySingle picks the earliest
        // remaining reminder.
        Appointment nextAppointment = new Select()
                .from(Appointment.class)
                .where(Appointment_Table.reminder.greaterThan(time))
                .orderBy(Appointment_Table.reminder, true)
                .querySingle();

        // When no later reminder exists, no alarm is set here, and an already pending one is left
        // untouched.
        if (nextAppointment != null) {
            Date triggerAt = nextAppointment.getReminder();
            Log.d(TAG, "Scheduling next reminder at " + triggerAt.toString());

            Intent schedulerIntent = AppointmentReminderService.createIntent(context, triggerAt);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
            // with its time extra replaced. Setting an alarm with an equal PendingIntent replaces
            // the earlier alarm, so only one reminder alarm is pending.
            PendingIntent schedulerPendingIntent = PendingIntent.getService(context, 0, schedulerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // triggers the alarm even if the phone is in Doze mode
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt.getTime(), schedulerPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, plain set() may be delayed by the system, so setExact keeps the
                // reminder time.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt.getTime(), schedulerPendingIntent);
            } else {
                // Before KitKat, set() fires at the exact time.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt.getTime(), schedulerPendingIntent);
            }
        }
    }

    /**
     * Dispatches a new notification for a pending appointment.
     *
     * @param targetTime Query for appointments matching this time and notify their reminder.
     */
    public void notify(Date targetTime) {
        Log.d(TAG, "Notifying " + targetTime.toString());

        List<Appointment> appointments = new Select()
                .from(Appointment.class)
                .where(Appointment_Table.reminder.is(targetTime))
                .queryList();

        // Matches reminders equal to targetTime to the millisecond; an empty result posts nothing.
        for (Appointment appointment : appointments) {
            // Defaults to an empty string so a null description still yields valid notification
            // text.
            String contentText = "";
            String description = appointment.getDescription(context);
            if (description != null) {
                contentText = description;
            }

            String contentTitle = appointment.getEventString(context);

            Date start = appointment.getStart();
            if (start != null) {
                String dateString = UIUtil.toDateTimeString(context, start);
                // For example, an event string "Training" becomes "Training, " followed by the
                // formatted start date and time.
                contentTitle = contentTitle.concat(", ").concat(dateString);
            }

            // create pending content intent
            Intent openAppointmentsIntent = new Intent(context, MainActivity.class);
            // Closes any activities above an existing MainActivity instead of stacking another
            // copy on top.
            openAppointmentsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The fixed request code 46 gives every notification the same PendingIntent.
            PendingIntent openAppointmentsPendingIntent = PendingIntent.getActivity(context, 46, openAppointmentsIntent, 0);

            // build notification
            Notification notification = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(targetTime.getTime())
                    .setContentIntent(openAppointmentsPendingIntent)
                    .setAutoCancel(true)
                    .build();

            // Long.hashCode is (int)(id ^ (id >>> 32)), so id 7 gives notification ID 7. A later
            // reminder for the same appointment replaces its earlier notification.
            notificationManager.notify(Long.valueOf(appointment.getId()).hashCode(), notification);
        }
    }
}
