/*
 * Wraps a DatePickerDialog so that a picked date is written into a Calendar and, once the dialog
 * closes without being cancelled, is shown in a TextView, an optional callback runs, and focus
 * moves on. The date-set listener only updates the calendar. The dismiss listener does the display
 * work, and the isCancelled flag, set by the cancel listener and reset in show, tells the two
 * outcomes apart. The Calendar passed to the main constructor is stored as is, so the caller's
 * instance is the one that changes.
 */
package de.ms4.deinteam.ui.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DTDatePickerDialogWrapper {

    private static final String TAG = DTDatePickerDialogWrapper.class.getSimpleName();

    private final DatePickerDialog datePickerDialog;

    private final Calendar calendar;

    private boolean isCancelled;

    private Runnable onDateSetRunnable;

    /**
     * Returns the current moment with only the year field rolled back by 20; the time of day is
     * kept.
     */
    public static Date getTwentyYearsAgo() {
        final Calendar calendat = Calendar.getInstance();
        calendat.roll(Calendar.YEAR, -20);
        return calendat.getTime();
    }

    /**
     * Returns midnight at the start of the current day in the default time zone, with every field
     * below the day cleared.
     */
    public static Date getToday() {
        final Calendar calendat = Calendar.getInstance();
        calendat.set(Calendar.HOUR_OF_DAY, 0);
        calendat.set(Calendar.MINUTE, 0);
        calendat.set(Calendar.SECOND, 0);
        calendat.set(Calendar.MILLISECOND, 0);
        return calendat.getTime();
    }

    /**
     * Builds a new Calendar for the default locale that holds the given date.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Starts the picker at the current date and time.
     */
    public DTDatePickerDialogWrapper(@NonNull final Context context, @NonNull TextView textView, @Nullable final View nextFocus) {
        this(context, GregorianCalendar.getInstance(Locale.getDefault()), textView, nextFocus);
    }

    public DTDatePickerDialogWrapper(@NonNull final Context context, @NonNull Date initialDate, @NonNull TextView textView, @Nullable final View nextFocus) {
        this(context, toCalendar(initialDate), textView, nextFocus);
    }

    /**
     * @param textView    TextView used to display the text before changes via DatePickerDialog and after to reflect changes
     */
    public DTDatePickerDialogWrapper(@NonNull final Context context, @NonNull Calendar initialDate, @NonNull final TextView textView, @Nullable final View nextFocus) {
        this.calendar = initialDate;
        datePickerDialog = new DatePickerDialog(DeviceUtil.getDatePickerContext(context), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it passes straight through.
                // The time is set to 12:00:00, while milliseconds keep their previous value.
                calendar.set(year, monthOfYear, dayOfMonth, 12, 0, 0);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Cancelling runs this listener and then also triggers dismiss, so the flag must be set
        // here for the dismiss listener to skip the text update.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
            }
        });
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal that is not a cancel counts as accepted, including one through
                // dismiss(), and the TextView is rewritten from the calendar's current value.
                if (!isCancelled) {
                    textView.setText(UIUtil.toDateString(context, calendar.getTime()));
                    if (onDateSetRunnable != null) {
                        onDateSetRunnable.run();
                    }
                }
                // Focus moves to nextFocus whether the user confirmed or cancelled.
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                }
            }
        });
    }

    public void show() {
        // The guard avoids showing the dialog twice. Resetting the flag means an earlier cancel
        // does not suppress the next confirmation.
        if (!datePickerDialog.isShowing()) {
            isCancelled = false;
            datePickerDialog.show();
        }
    }

    public boolean isHidden() {
        return !datePickerDialog.isShowing();
    }

    public void setOnDateSetRunnable(Runnable onDateSetRunnable) {
        this.onDateSetRunnable = onDateSetRunnable;
    }

    public Date getDate() {
        return calendar.getTime();
    }

    /**
     * Returns the live calendar, so changes made through it show up the next time the dialog is
     * dismissed.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public DatePickerDialog getDatePickerDialog() {
        return datePickerDialog;
    }

    public void dismiss() {
        datePickerDialog.dismiss();
    }
}
