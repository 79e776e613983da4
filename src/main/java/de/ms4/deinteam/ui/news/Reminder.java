package de.ms4.deinteam.ui.news;

import android.support.annotation.Nullable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Calculates reminder for news.
 */
public class Reminder {
    /**
     * Null and NEVER both mean there is no reminder; see hasReminderDate().
     */
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean hasReminderDate() {
        return type != null && type != Type.NEVER;
    }

    @Nullable
    public Calendar getReminderDate(Calendar startDate, boolean isWholeDay) {
        return hasReminderDate() ? calculate(startDate, isWholeDay) : null;
    }

    /**
     * Only reached through getReminderDate(), which already filters out null and NEVER, so the
     * switch never sees a null type. MIN_BEFORE_0 has no case and returns the start time
     * unchanged.
     */
    private Calendar calculate(Calendar startDate, boolean isWholeDay) {
        if (type == Type.NEVER)
            throw new IllegalArgumentException("You should not even be here!");

        Calendar calendar = reminderBase(startDate, isWholeDay);

        switch (type) {
            case MIN_BEFORE_5:
                calendar.add(Calendar.MINUTE, -5);
                break;
            case MIN_BEFORE_15:
                calendar.add(Calendar.MINUTE, -15);
                break;
            case MIN_BEFORE_30:
                calendar.add(Calendar.MINUTE, -30);
                break;
            case HOURS_BEFORE_1:
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case HOURS_BEFORE_2:
                calendar.add(Calendar.HOUR_OF_DAY, -2);
                break;
            case DAYS_BEFORE_1:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case DAYS_BEFORE_2:
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                break;
            case WEEKS_BEFORE_1:
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                break;
        }

        return calendar;
    }

    /**
     * The moment a reminder counts back from, as a copy, so the caller's startDate is never
     * modified: the start itself, or for a whole day event 00:00:01 of its day.
     */
    private static Calendar reminderBase(Calendar startDate, boolean isWholeDay) {
        Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(startDate.getTimeInMillis());

        if (isWholeDay) {
            // if it is a whole day event, trigger the reminder at 00:00:01 on the given day
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0);
            // set(year, month, day, 0, 0) leaves seconds and milliseconds as they were in
            // startDate. Seconds are forced to 1 here, and milliseconds keep startDate's value.
            calendar.set(Calendar.SECOND, 1);
        }
        return calendar;
    }

    /**
     * Needs an exact millisecond match between the stored dates. If no Type matches, the current
     * type is left unchanged.
     */
    public void setType(Calendar reminderDate, Calendar startDate) {
        if (reminderDate != null) {
            // already reminderDate is set so calculate type by difference between reminderTime
            // and startDate.
            long interval = startDate.getTimeInMillis() - reminderDate.getTimeInMillis();
            for (Type type : Type.values()) {
                if (type.interval == interval) {
                    setType(type);
                    return;
                }
            }
            // whole day events are reminded relative to 00:00:01 of the start day
            long wholeDayInterval = reminderBase(startDate, true).getTimeInMillis() - reminderDate.getTimeInMillis();
            for (Type type : Type.values()) {
                if (type != Type.NEVER && type.interval == wholeDayInterval) {
                    setType(type);
                    return;
                }
            }
        } else {
            // reminderDate == null, so we do not have reminder for this date
            setType(Type.NEVER);
        }
    }

    public enum Type {
        NEVER(-1),
        MIN_BEFORE_0(0),
        /**
         * Offsets are in milliseconds. For example, DAYS_BEFORE_1 = 1000*60*60*24 = 86,400,000.
         * The largest, WEEKS_BEFORE_1 = 604,800,000, still fits the int constructor parameter.
         */
        MIN_BEFORE_5(1000 * 60 * 5),
        MIN_BEFORE_15(1000 * 60 * 15),
        MIN_BEFORE_30(1000 * 60 * 30),
        HOURS_BEFORE_1(1000 * 60 * 60),
        HOURS_BEFORE_2(1000 * 60 * 60 * 2),
        DAYS_BEFORE_1(1000 * 60 * 60 * 24),
        DAYS_BEFORE_2(1000 * 60 * 60 * 24 * 2),
        WEEKS_BEFORE_1(1000 * 60 * 60 * 24 * 7);

        private long interval;

        Type(int interval) {
            this.interval = interval;
        }
    }
}
