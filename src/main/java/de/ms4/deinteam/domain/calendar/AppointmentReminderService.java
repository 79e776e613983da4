package de.ms4.deinteam.domain.calendar;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.Date;

/**
 * Creates notification for Appointment reminders.
 */
public class AppointmentReminderService extends IntentService {
    /**
     * Holds the target time as epoch milliseconds.
     */
    public static final String EXTRA_TIME = "time";
    private AppointmentReminderManager appointmentReminderManager;

    public AppointmentReminderService() {
        super("NotificationService");
    }

    /**
     * Creates the intent for this service with the given target time.
     *
     * @param context    The app context.
     * @param targetTime Will receive all appointment reminders that match exactly
     *                   with the target time.
     * @return The intent to use for this service.
     */
    @NonNull
    public static Intent createIntent(Context context, Date targetTime) {
        Intent schedulerIntent = new Intent(context, AppointmentReminderService.class);
        schedulerIntent.putExtra(EXTRA_TIME, targetTime.getTime());

        return schedulerIntent;
    }

    /**
     * Registers the notification and update alarm for the next pending appointment.
     * @param intent Contains the time for which alarms will be queried and to
     *               create notifications for.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra gives 0, meaning no target time.
        long intentTime = intent == null ? 0 : intent.getLongExtra(EXTRA_TIME, 0);

        Date now;
        // A positive time means an alarm fired. The service notifies that exact time, then
        // schedules from it, and the greater-than query skips the reminders just shown.
        if (intentTime > 0) {
            now = new Date(intentTime);
            appointmentReminderManager.notify(now);
        } else {
            now = new Date();
        }

        // This runs in both branches so the alarm chain always continues.
        appointmentReminderManager.registerNextNotification(now);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The manager is built here because the service context is usable only from onCreate on.
        appointmentReminderManager = new AppointmentReminderManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        appointmentReminderManager = null;
    }

    /**
     * Starts the service with `now` as its target time to only register now pending reminders.
     */
    public static void updateNextReminder(Context context) {
        // Without EXTRA_TIME, onHandleIntent only reschedules from the current time.
        Intent updatingIntent = new Intent(context, AppointmentReminderService.class);
        context.startService(updatingIntent);
    }
}
