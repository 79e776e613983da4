/*
 * Wraps a TimePickerDialog so that a picked hour and minute replace the time in a Calendar while
 * its date is kept. When the dialog closes without being cancelled, the date and time are shown in
 * a TextView and an optional callback runs. Cancelling sets a flag and runs a separate optional
 * callback. The dismiss listener checks that flag and then moves focus. The Calendar handed to the
 * main constructor is stored and changed in place, and show resets the flag each time the dialog
 * opens.
 */
package de.ms4.deinteam.ui.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DTTimePickerDialogWrapper {

    private static final String TAG = DTTimePickerDialogWrapper.class.getSimpleName();

    private final TimePickerDialog timePickerDialog;

    private final Calendar calendar;

    private boolean isCancelled;

    private Runnable onDateSetRunnable;
    private Runnable onCancelledRunnable;

    /**
     * Builds a new Calendar for the default locale that holds the given date.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        return calendar;
    }

    public DTTimePickerDialogWrapper(@NonNull final Context context, @NonNull Date initialDate, @NonNull TextView textView, @Nullable final View nextFocus) {
        this(context, toCalendar(initialDate), textView, nextFocus);
    }

    /**
     * @param textView    TextView used to display the text before changes via TimePickerDialog and after to reflect changes
     */
    public DTTimePickerDialogWrapper(@NonNull final Context context, @NonNull Calendar initialDate, @NonNull final TextView textView, @Nullable final View nextFocus) {
        this.calendar = initialDate;
        timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
                // Year, month and day are read back from the same calendar so only the hour and
                // minute change, and seconds are set to 0.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // The flag is set before the cancel callback runs. The dismiss that follows a
                // cancel then skips the text update and the date-set callback.
                isCancelled = true;
                if (onCancelledRunnable != null) {
                    onCancelledRunnable.run();
                }
            }
        });
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isCancelled) {
                    // Shows both the date and the time, because the calendar still carries the
                    // date it was created with.
                    textView.setText(UIUtil.toDateTimeString(context, calendar.getTime()));
                    if (onDateSetRunnable != null) {
                        onDateSetRunnable.run();
                    }
                }
                // Focus moves on after both confirm and cancel.
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                }
            }
        });
    }

    public void show() {
        // Showing only when hidden prevents stacking. The flag is reset so an earlier cancel does
        // not block this round.
        if (!timePickerDialog.isShowing()) {
            isCancelled = false;
            timePickerDialog.show();
        }
    }

    public boolean isHidden() {
        return !timePickerDialog.isShowing();
    }

    public void setOnDateSetRunnable(Runnable onDateSetRunnable) {
        this.onDateSetRunnable = onDateSetRunnable;
    }

    public void setOnCancelledRunnable(Runnable onCancelledRunnable) {
        this.onCancelledRunnable = onCancelledRunnable;
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public Calendar getCalendar() {
        // Returns the live calendar that the listeners write into.
        return calendar;
    }

    public void dismiss() {
        timePickerDialog.dismiss();
    }
}
