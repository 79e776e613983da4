/*
 * Checks that one held date does not come after another. Edits of the given text view only trigger
 * the check, and the view's text itself is never read.
 */
package de.ms4.deinteam.ui.util.validation;

import android.widget.TextView;

import de.ms4.deinteam.ui.calendar.CalendarHolder;

public class CheckDateOrderTextWatcher extends AbstractBaseTextWatcher {
    private CalendarHolder earlierDate;
    private CalendarHolder laterDate;

    public CheckDateOrderTextWatcher(TextView textView, CalendarHolder earlierDate, CalendarHolder laterDate,
                                     int errorTextResId) {
        this(textView, earlierDate, laterDate, errorTextResId, null);
    }

    public CheckDateOrderTextWatcher(TextView textView, CalendarHolder earlierDate, CalendarHolder laterDate,
                                     int errorTextResId, Runnable runnable) {
        super(textView, errorTextResId, runnable);

        this.earlierDate = earlierDate;
        this.laterDate = laterDate;
    }

    @Override
    protected boolean isValid(TextView textView) {
        // Passes while either date is unset. Equal times pass too, for example two calendars both
        // set to 10:00 on the same day.
        return !earlierDate.hasCalendar() || !laterDate.hasCalendar() ||
                earlierDate.getCalendar().getTimeInMillis() <= laterDate.getCalendar().getTimeInMillis();
    }
}
