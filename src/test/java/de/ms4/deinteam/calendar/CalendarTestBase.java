package de.ms4.deinteam.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import de.ms4.deinteam.AppTestBase;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.job.calendar.CreateOrEditAppointmentJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.calendar.CalendarFragment;

import host.Host;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The calendar's tests: Anna registers and founds a team through the app's own jobs, Ben joins it
 * from his own phone, and the app's main screen shows the calendar tab.
 */
public abstract class CalendarTestBase extends AppTestBase {

    protected static final long HOUR = 3_600_000L;

    protected long anna;
    protected MainActivity main;

    @Before
    public void registerAnnaAndBen() throws Exception {
        registerTeamWithBen("FC Calendar");
        anna = CurrentUserState.getInstance(app).getTeamUserId();
    }

    /**
     * An appointment sent through the app's own job, as the form does, reminding an hour ahead;
     * the job reloads the calendar.
     */
    protected void create(String type, long start, String summary, long... invited) throws Exception {
        Appointment appointment = new Appointment();
        appointment.setEventType(type);
        appointment.setStart(new Date(start));
        appointment.setDate(new Date(start));
        appointment.setEnd(new Date(start + HOUR));
        appointment.setReminder(new Date(start - HOUR));
        appointment.setSummary(summary);
        appointment.setIsRecurring(false);
        appointment.setRepeatMode(Appointment.EVENT_REPEAT_NEVER);
        appointment.setTeamUsers(invited);
        JSONObject body = appointment.toJSON(teamId).put("address", new JSONObject().put("name", "Sportpark").put("locality", "Berlin"));
        schedule(CreateOrEditAppointmentJob.TAG, "body", body.toString());
    }

    /** Starts the main screen and shows the calendar tab. */
    protected CalendarFragment openCalendar() {
        main = startMain().get();
        return (CalendarFragment) tab(main, 1);
    }

    /** The dialog shown last. */
    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A finger lifted from the view, which opens the date pickers and the status screen. */
    protected static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.settle();
    }

    /** Picks a day in the date picker the field opens, and a time if one follows. */
    protected static void pick(View field, Calendar when) {
        touch(field);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
        if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog) {
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
            press(DialogInterface.BUTTON_POSITIVE);
        }
    }

    private static StickyListHeadersListView list(CalendarFragment calendar) {
        return (StickyListHeadersListView) calendar.getView().findViewById(R.id.calendar_list);
    }

    /** The appointment the calendar shows at the position. */
    protected static Appointment appointment(CalendarFragment calendar, int position) {
        return (Appointment) list(calendar).getAdapter().getItem(position);
    }

    /** The calendar's rows, as its list shows them. */
    protected static List<View> rows(CalendarFragment calendar) {
        StickyListHeadersListView list = list(calendar);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list.getWrappedList()));
        }
        return rows;
    }

    /** What the activity's window shows, snackbars included. */
    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
