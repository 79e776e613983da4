package de.ms4.deinteam.ui.calendar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.ui.news.Reminder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The choices of the appointment form's spinners, in the order of their entries, and the views
 * each appointment type shows.
 */
public final class CreateOrEditAppointmentConfigs {

    /**
     * Event types in the order of the type spinner (R.array.appointment_types) and of the form's
     * validity checks: training, home game, away game, event.
     */
    public static final String[] CONFIGURATIONS = {
            Appointment.EVENT_TYPE_TRAINING,
            Appointment.EVENT_TYPE_HOME_GAME,
            Appointment.EVENT_TYPE_AWAY_GAME,
            Appointment.EVENT_TYPE_EVENT};

    /**
     * Repeat modes in the order of the repeat spinner (R.array.appointment_repeat_modes).
     */
    public static final String[] REPEAT_MODES = {
            Appointment.EVENT_REPEAT_NEVER,
            Appointment.EVENT_REPEAT_DAILY,
            Appointment.EVENT_REPEAT_WEEKLY,
            Appointment.EVENT_REPEAT_TWO_WEEKLY,
            Appointment.EVENT_REPEAT_MONTHLY,
            Appointment.EVENT_REPEAT_YEARLY};

    /**
     * Reminders in the order of the reminder spinner (R.array.appointment_reminders), which is the
     * order of Reminder.Type.values().
     */
    public static final Reminder.Type[] REMINDERS = Reminder.Type.values();

    /**
     * Every view the event type shows or hides. The EditTexts are listed themselves, not only
     * their layouts, because save() reads a field only while the EditText is visible. The
     * recurring end date is not listed: the repeat spinner shows and hides it.
     */
    public static final int[] ALL_POTENTIALLY_HIDDEN_VIEWS = {
            R.id.appointment_opponent_layout, R.id.appointment_opponent,
            R.id.appointment_full_time_headline, R.id.appointment_full_time,
            R.id.appointment_start_date_layout, R.id.appointment_start_date,
            R.id.appointment_meeting_point_layout, R.id.appointment_meeting_point,
            R.id.appointment_departure_layout, R.id.appointment_departure,
            R.id.appointment_kickoff_layout, R.id.appointment_kickoff,
            R.id.appointment_end_date_layout, R.id.appointment_end_date,
            R.id.appointment_repeat_headline, R.id.appointment_repeat_spinner,
            R.id.appointment_reminder_headline, R.id.appointment_reminder_spinner};

    /**
     * The visible views per event type, each array sorted ascending for Arrays.binarySearch. Games
     * take their start from the kickoff; only events may last all day; birthdays, which the
     * backend creates, show their date. Summary, address and invited users always show.
     */
    public static final Map<String, int[]> VIEW_CONFIGURATIONS;

    static {
        Map<String, int[]> configurations = new HashMap<>();
        configurations.put(Appointment.EVENT_TYPE_TRAINING, sorted(
                R.id.appointment_start_date_layout, R.id.appointment_start_date,
                R.id.appointment_meeting_point_layout, R.id.appointment_meeting_point,
                R.id.appointment_end_date_layout, R.id.appointment_end_date,
                R.id.appointment_repeat_headline, R.id.appointment_repeat_spinner,
                R.id.appointment_reminder_headline, R.id.appointment_reminder_spinner));
        configurations.put(Appointment.EVENT_TYPE_HOME_GAME, sorted(
                R.id.appointment_opponent_layout, R.id.appointment_opponent,
                R.id.appointment_meeting_point_layout, R.id.appointment_meeting_point,
                R.id.appointment_kickoff_layout, R.id.appointment_kickoff,
                R.id.appointment_end_date_layout, R.id.appointment_end_date,
                R.id.appointment_repeat_headline, R.id.appointment_repeat_spinner,
                R.id.appointment_reminder_headline, R.id.appointment_reminder_spinner));
        configurations.put(Appointment.EVENT_TYPE_AWAY_GAME, sorted(
                R.id.appointment_opponent_layout, R.id.appointment_opponent,
                R.id.appointment_meeting_point_layout, R.id.appointment_meeting_point,
                R.id.appointment_departure_layout, R.id.appointment_departure,
                R.id.appointment_kickoff_layout, R.id.appointment_kickoff,
                R.id.appointment_end_date_layout, R.id.appointment_end_date,
                R.id.appointment_repeat_headline, R.id.appointment_repeat_spinner,
                R.id.appointment_reminder_headline, R.id.appointment_reminder_spinner));
        configurations.put(Appointment.EVENT_TYPE_EVENT, sorted(
                R.id.appointment_full_time_headline, R.id.appointment_full_time,
                R.id.appointment_start_date_layout, R.id.appointment_start_date,
                R.id.appointment_end_date_layout, R.id.appointment_end_date,
                R.id.appointment_repeat_headline, R.id.appointment_repeat_spinner,
                R.id.appointment_reminder_headline, R.id.appointment_reminder_spinner));
        configurations.put(Appointment.EVENT_TYPE_BIRTHDAY, sorted(
                R.id.appointment_start_date_layout, R.id.appointment_start_date));
        VIEW_CONFIGURATIONS = Collections.unmodifiableMap(configurations);
    }

    private CreateOrEditAppointmentConfigs() {
    }

    private static int[] sorted(int... ids) {
        Arrays.sort(ids);
        return ids;
    }
}
