package de.ms4.deinteam.domain.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the next appointment reminder when a broadcast is received.
 */
public class AppointmentReminderBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service does the work and reschedules from the current time.
        AppointmentReminderService.updateNextReminder(context);
    }
}
