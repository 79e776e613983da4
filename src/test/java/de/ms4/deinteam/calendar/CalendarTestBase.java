package de.ms4.deinteam.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobApi;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.job.calendar.CreateOrEditAppointmentJob;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.ViewPagerAdapter;
import de.ms4.deinteam.ui.calendar.CalendarFragment;

import host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The calendar's tests: Anna registers and founds a team through the app's own jobs, Ben joins it
 * from his own phone, and the app's main screen shows the calendar tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = CalendarTestBase.FreshApp.class)
public abstract class CalendarTestBase {

    protected static final long HOUR = 3_600_000L;

    /**
     * The app as a new process starts it: Robolectric keeps static state from test to test, so
     * the app's singletons, still bound to the last test's app, are dropped first.
     */
    public static class FreshApp extends CustomApplication {
        @Override
        public void onCreate() {
            try {
                set(EventBus.class, null, "defaultInstance", null);
                set(JobManager.class, null, "instance", null);
                for (JobApi api : JobApi.values()) {
                    api.invalidateCachedProxy();
                }
                set(ApiRegistrationState.class, null, "instance", null);
                set(CurrentUserState.class, null, "instance", null);
                set(Class.forName("android.support.design.widget.SnackbarManager"), null, "sSnackbarManager", null);
                AppUserHolder holder = AppUserHolder.getInstance(this);
                set(AppUserHolder.class, holder, "appUser", null);
                set(AppUserHolder.class, holder, "isInBackendRequest", false);
                set(AppUserHolder.class, holder, "lastUpdateTimestamp", 0L);
                ((List<?>) field(AppUserHolder.class, "pending").get(holder)).clear();
                if (!EventBus.getDefault().isRegistered(holder)) {
                    EventBus.getDefault().register(holder);
                }
                ((LongSparseArray<?>) field(ExpiryChecker.class, "LAST_CHECKED_COLLECTION").get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        private static Field field(Class<?> type, String name) throws NoSuchFieldException {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }

        private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
            field(type, name).set(target, value);
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected long teamId;
    protected long anna;
    protected long ben;
    protected String benToken;
    protected MainActivity main;

    @Before
    public void registerAnnaAndBen() throws Exception {
        Host.startBackend();
        BackendServer.reset();
        schedule(ApiRegistrationJob.TAG, "firstName", "Anna", "lastName", "Admin");
        schedule(SaveTeamJob.TAG, "name", "FC Calendar", "league", "Kreisliga");
        teamId = CurrentUserState.getInstance(app).getTeamId();
        anna = CurrentUserState.getInstance(app).getTeamUserId();
        String shareId = Uri.parse(Team.fromDb(teamId).getShareUrl()).getQueryParameter("shareID");
        benToken = call("api/appUser/createNewAppUser", "REGISTRATION_TOKEN_PLACEHOLDER",
                new JSONObject().put("firstName", "Ben").put("lastName", "Back")).getString("authToken");
        ben = call("api/team/createTeamUser", benToken, new JSONObject().put("shareID", shareId)).getLong("teamUserId");
        TeamUserForTeam.loadFromBackend(teamId);
        Host.settle();
    }

    private static void schedule(String tag, String... extras) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(bundle).build().schedule();
        Host.settle();
    }

    protected JSONObject call(String path, String token, JSONObject body) throws Exception {
        return new HttpClient.Builder(app).path(path).token(token).body(body).build().post();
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
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("body", body.toString());
        new JobRequest.Builder(CreateOrEditAppointmentJob.TAG).setExecutionWindow(20, 1000).setExtras(extras).build().schedule();
        Host.settle();
    }

    /** Starts the main screen and shows the calendar tab. */
    protected CalendarFragment openCalendar() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        Host.settle();
        return (CalendarFragment) ((ViewPagerAdapter) pager.getAdapter()).getFragmentAt(1);
    }

    /** Opens the screen the given one started last, as Android would. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Host.settle();
        return next;
    }

    protected static void press(Activity activity, int menuItemId) {
        shadowOf(activity).clickMenuItem(menuItemId);
        Host.settle();
    }

    /** The dialog shown last. */
    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE, ...). */
    protected static void press(int button) {
        Dialog shown = ShadowDialog.getLatestDialog();
        (shown instanceof AlertDialog ? ((AlertDialog) shown).getButton(button)
                : ((android.app.AlertDialog) shown).getButton(button)).performClick();
        Host.settle();
    }

    protected static void click(View view) {
        view.performClick();
        Host.settle();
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

    /** All texts shown in the view and below it, one a line. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The first view of the type in the view or below it, or null. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the activity's window shows, snackbars included. */
    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
