/*
 * Binds a date or date-time value to a TextView and links holders into a chain, such as a start
 * field followed by an end field. Setting a value with cascade copies its time into the next
 * holder, but only if that holder has no value yet. That copy cascades again, so every empty
 * holder further down gets the same time. Clearing a value walks the chain until it reaches a
 * holder that has one; that holder then fills its own empty successor. getCalendar and getDate
 * never return null: with no value they give a new calendar at the current time.
 */
package de.ms4.deinteam.ui.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import de.ms4.deinteam.ui.util.UIUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarHolder {

    private final TextView textView;
    private final Context context;
    private final CalendarHolder next;
    private final boolean showTime;

    /**
     * Kept separately from calendar so that callers, and the cascade of the previous holder, can
     * tell "no value" from the current-time fallback.
     */
    private boolean hasCalendar;
    private Calendar calendar;

    public CalendarHolder(@NonNull Context context, @NonNull TextView textView, @Nullable CalendarHolder next, boolean showTime) {
        this.context = context;
        this.textView = textView;
        this.next = next;
        this.showTime = showTime;
    }

    public CalendarHolder(@NonNull Context context, @NonNull Calendar calendar, TextView textView, @Nullable CalendarHolder next, boolean showTime) {
        this(context, textView, next, showTime);
        // Shows the initial value but does not cascade, so linked holders stay as they are.
        setCalendar(calendar, true, false);
    }

    public boolean hasCalendar(){
        return hasCalendar;
    }

    @NonNull
    public Calendar getCalendar() {
        // Each call without a value returns a new calendar set to now, not a stored one.
        return hasCalendar() ? calendar : GregorianCalendar.getInstance(Locale.getDefault());
    }

    public void setCalendar(@Nullable Calendar calendar, boolean updateTextView, boolean cascade) {
        this.calendar = calendar;
        hasCalendar = calendar != null;

        if(updateTextView){
            if(calendar == null){
                // Clearing the value also clears the text.
                textView.setText(null);
            } else {
                textView.setText(showTime ?  UIUtil.toDateTimeString(context, calendar) : UIUtil.toDateString(context, calendar));
            }
        }

        if(cascade){
            cascade(calendar);
        }
    }

    public void setCalendar(long timeInMilliseconds, boolean updateTextView, boolean cascade) {
        // Builds a new Calendar, so a cascaded holder never shares an instance with the holder it
        // was copied from.
        Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(timeInMilliseconds);
        setCalendar(calendar, updateTextView, cascade);
    }

    public void cascade(Calendar cal){
        if(next != null) {
            // These checks use this holder's own calendar field. Example: start set to 10:00 with
            // an empty end holder gives end 10:00; an end holder that already has a value is left
            // unchanged.
            if (calendar != null) {
                if (!next.hasCalendar) {
                    // Passes cascade = true, so the copy keeps moving down the chain through every
                    // empty holder.
                    next.setCalendar(calendar.getTimeInMillis(), true, true);
                }
            } else {
                // This holder is empty, so the walk continues to the next holder.
                next.cascade(null);
            }
        }
    }

    @NonNull
    public Date getDate() {
        return getCalendar().getTime();
    }

    public void setDate(Date date, boolean updateTextView, boolean cascade) {
        Calendar cal = null;

        if (date != null) {
            // With a value present this changes the held Calendar in place; otherwise a new
            // current-time calendar is used. A null date clears the holder.
            cal = getCalendar();
            cal.setTime(date);
        }

        setCalendar(cal, updateTextView, cascade);
    }

    public TextView getTextView() {
        return textView;
    }

    public CalendarHolder getNext() {
        return next;
    }
}
