/*
 * Drives a form for creating or editing a team calendar appointment of type training, home game,
 * away game or event. In create mode the arguments carry a team id and a team-user id. In edit
 * mode they carry an appointment id, and the stored appointment is loaded only after the current
 * app user arrives; fillViews then copies it into the widgets. The selected type decides which
 * fields are visible (setVisiblity) and which of four validity-check sets is active, and every
 * watcher in those sets re-runs the enabled check for the single Save menu action. Saving builds
 * an Appointment from the visible fields and schedules a background job carrying its JSON. The
 * outcome arrives as an event that either closes the activity or shows an error.
 */
package de.ms4.deinteam.ui.calendar;

import android.content.DialogInterface;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.calendar.Address;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.calendar.Appointment_Table;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.calendar.AppointmentCreatedOrUpdatedEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.news.Reminder;
import de.ms4.deinteam.ui.util.DTDatePickerDialogWrapper;
import de.ms4.deinteam.ui.util.DTTimePickerDialogWrapper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class CreateOrEditAppointmentFragment extends MenuFragment {

    /**
     * Argument keys. Create mode needs both the team id and the team-user id; edit mode needs only
     * the appointment id (see onCreate).
     */
    public static final String KEY_TEAMUSER_ID = "teamUserId";
    public static final String KEY_TEAM_ID = "teamId";
    public static final String KEY_APPOINTMENT_ID = "appointmentid";
    private static final String TAG = CreateOrEditAppointmentFragment.class.getSimpleName();

    private long teamId;
    private long teamUserId;
    /**
     * -1 marks create mode. Any other value is the id of the appointment being edited, and it
     * drives the screen title, the progress text and the id set on save.
     */
    private long appointmentId = -1;

    private View view;
    private View dummyFocus;
    private View reminderHeadline;
    private View fulltimeHeadline;
    private Switch fulltimeSwitch;
    private Button teamAddressBtn;
    private Spinner reminderSpinner;
    private EditText summaryEt;
    private EditText startDateEt;
    private EditText departureDateEt;
    private EditText endDateEt;
    private TextInputLayout startDateLayout;
    private TextInputLayout departureLayout;
    private TextInputLayout endDateLayout;
    private TextInputLayout summaryLayout;
    private EditText kickoffEt;
    private EditText meetingDateEt;
    private TextInputLayout kickoffLayout;
    private TextInputLayout meetingPointLayout;
    private Spinner spinnerAppointmentType;
    private View repeatHeadline;
    private Spinner repeatSpinner;

    private EditText recurringEndDateEt;
    private TextInputLayout recurringEndDateLayout;

    /**
     * Set from the current app user: true for admins and managers of the current team. Together
     * with the event type it decides mayEdit, so it must be known before setEnabled and fillViews
     * run.
     */
    private boolean isAdmin;


    /**
     * The address that save sends. It is set from the loaded appointment, the team address button
     * or a selected place (asynchronously, see setAddress), and cleared when the place is deleted.
     */
    private Address myAddress;
    private MySupportAutocompleteFragment placeAutocompleteFragment;
    private CalendarDisplayUsersFragment calendarDisplayUsersFragment;
    private AlertDialog alertDialog;
    private TextInputLayout opponentLayout;
    private EditText opponentEt;

    /**
     * Holds the chosen reminder type. Save turns it into a concrete date counted back from the
     * start.
     */
    private final Reminder reminder = new Reminder();
    private final CheckValidityUtil trainingValidityUtil = new CheckValidityUtil();
    private final CheckValidityUtil homeGameValidityUtil = new CheckValidityUtil();
    private final CheckValidityUtil awayGameValidityUtil = new CheckValidityUtil();
    private final CheckValidityUtil eventValidityUtil = new CheckValidityUtil();
    /**
     * Indexed by the appointment type spinner position. The spinner listener reads this array and
     * CONFIGURATIONS at the same position, and fillViews maps TRAINING, HOME_GAME, AWAY_GAME and
     * EVENT to positions 0 to 3, so all three orders must agree.
     */
    private final CheckValidityUtil[] validityUtils = new CheckValidityUtil[]{
            trainingValidityUtil,
            homeGameValidityUtil,
            awayGameValidityUtil,
            eventValidityUtil};

    /**
     * Null until the first type selection. onEventTypeChanged switches the old set off and clears
     * it before activating the set for the new position, so at most one set is active at a time.
     */
    private CheckValidityUtil lastCheckValidityUtil; //used for toggling

    /**
     * Current event type, initialized to TRAINING by default, will be overwritten when editing an appointment.
     */
    private String eventType = "TRAINING";
    /**
     * A repeat mode string taken from REPEAT_MODES by spinner position or from the loaded
     * appointment. "NEVER" hides the recurring end field and makes save mark the appointment as
     * not recurring.
     */
    private String repeatMode = "NEVER";

    /**
     * One CalendarHolder per date field. onViewCreated gives each holder a link to the next one in
     * the order start, meeting point, departure, kickoff, end; the recurring end holder stands
     * alone.
     */
    private CalendarHolder endDate;
    private CalendarHolder startDate;
    private CalendarHolder recurringEndDate;
    private CalendarHolder meetingDate;
    private CalendarHolder departureDate;
    private CalendarHolder kickoffDate;


    /**
     * Kept so that onStop can dismiss them and so that the show methods can refuse to open a new
     * picker while either one is still visible.
     */
    private DTTimePickerDialogWrapper timePickerDialog;
    private DTDatePickerDialogWrapper datePickerDialog;
    private Team team;

    /**
     * Handed to every validity watcher, so each text change recomputes whether Save is enabled.
     * onResume also runs it once.
     */
    private final Runnable setSaveEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            setMenuActionEnabled(isValid() && mayEdit());
        }
    };

    /**
     * Arguments for create mode. onCreate takes the team id and team-user id only when both keys
     * are present.
     */
    public static Bundle getCreateIntent(long teamId, long teamUserId) {
        Bundle args = new Bundle();
        args.putLong(KEY_TEAM_ID, teamId);
        args.putLong(KEY_TEAMUSER_ID, teamUserId);
        return args;
    }

    /**
     * Arguments for edit mode. The team id and team-user id are then filled in from the current
     * app user in updateAppUser.
     */
    public static Bundle getEditIntent(long appointmentId) {
        Bundle args = new Bundle();
        args.putLong(KEY_APPOINTMENT_ID, appointmentId);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create mode needs both ids. Without them, the appointment id is the only fallback; with
        // neither, the hosting activity is closed.
        if (getArguments() == null || (!getArguments().containsKey(KEY_TEAM_ID) || !getArguments().containsKey(KEY_TEAMUSER_ID))) {
            if (getArguments() != null && getArguments().containsKey(KEY_APPOINTMENT_ID)) {
                // teamId and teamUserId stay 0 here until updateAppUser sets them from the current
                // team.
                appointmentId = getArguments().getLong(KEY_APPOINTMENT_ID);
            } else {
                Log.e(TAG, "No teamId/teamUserId or appointmentId!");
                getActivity().finish();
            }
        } else {
            teamId = getArguments().getLong(KEY_TEAM_ID);
            teamUserId = getArguments().getLong(KEY_TEAMUSER_ID);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
        // Dismissing the alert dialog fires its dismiss listener, which finishes the activity
        // while the fragment is still added.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_or_edit_appointment, container, false);

        spinnerAppointmentType = (Spinner) view.findViewById(R.id.appointment_type_spinner);

        dummyFocus = view.findViewById(R.id.dummy_focus);

        opponentLayout = (TextInputLayout) view.findViewById(R.id.appointment_opponent_layout);
        opponentEt = (EditText) view.findViewById(R.id.appointment_opponent);
        summaryLayout = (TextInputLayout) view.findViewById(R.id.appointment_summary_layout);
        summaryEt = (EditText) view.findViewById(R.id.appointment_summary);
        // Caps the summary at 250 characters while the user types.
        summaryEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        fulltimeHeadline = view.findViewById(R.id.appointment_full_time_headline);
        fulltimeSwitch = (Switch) view.findViewById(R.id.appointment_full_time);

        startDateLayout = (TextInputLayout) view.findViewById(R.id.appointment_start_date_layout);
        startDateEt = (EditText) view.findViewById(R.id.appointment_start_date);
        endDateLayout = (TextInputLayout) view.findViewById(R.id.appointment_end_date_layout);
        endDateEt = (EditText) view.findViewById(R.id.appointment_end_date);
        recurringEndDateLayout = (TextInputLayout) view.findViewById(R.id.appointment_recurring_end_date_layout);
        recurringEndDateEt = (EditText) view.findViewById(R.id.appointment_recurring_end_date);

        meetingPointLayout = (TextInputLayout) view.findViewById(R.id.appointment_meeting_point_layout);
        meetingDateEt = (EditText) view.findViewById(R.id.appointment_meeting_point);
        repeatHeadline = view.findViewById(R.id.appointment_repeat_headline);
        repeatSpinner = (Spinner) view.findViewById(R.id.appointment_repeat_spinner);

        departureLayout = (TextInputLayout) view.findViewById(R.id.appointment_departure_layout);
        departureDateEt = (EditText) view.findViewById(R.id.appointment_departure);

        kickoffLayout = (TextInputLayout) view.findViewById(R.id.appointment_kickoff_layout);
        kickoffEt = (EditText) view.findViewById(R.id.appointment_kickoff);

        reminderHeadline = view.findViewById(R.id.appointment_reminder_headline);
        reminderSpinner = (Spinner) view.findViewById(R.id.appointment_reminder_spinner);
        teamAddressBtn = (Button) view.findViewById(R.id.appointment_team_address_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // endDate is before startDate
        recurringEndDate = new CalendarHolder(getContext(), recurringEndDateEt, null, false);
        // The holders are built from the end backwards because each one receives the holder after
        // it as its third argument; building them in another order would pass null links. The
        // recurring end holder gets no link and is the only one built with false as its last flag.
        endDate = new CalendarHolder(getContext(), endDateEt, null, true);
        kickoffDate = new CalendarHolder(getContext(), kickoffEt, endDate, true);
        departureDate = new CalendarHolder(getContext(), departureDateEt, kickoffDate, true);
        meetingDate = new CalendarHolder(getContext(), meetingDateEt, departureDate, true);
        startDate = new CalendarHolder(getContext(), startDateEt, meetingDate, true);

        // Both child fragments come from the inflated layout. They must be found before
        // setValidityUtils reads the autocomplete fragment's editText.
        calendarDisplayUsersFragment = (CalendarDisplayUsersFragment) getChildFragmentManager().findFragmentById(R.id.fragment_display_users);
        placeAutocompleteFragment = (MySupportAutocompleteFragment) getChildFragmentManager().findFragmentById(R.id.appointment_address_fragment);

        updateAppUser();
        setValidityUtils();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the Save action's enabled state each time the fragment resumes.
        setSaveEnabledRunnable.run();
    }

    /**
     * Registers one watcher per required field for each type, and all of them call
     * setSaveEnabledRunnable. Training and event need a start date; home and away games need an
     * opponent and a kickoff; event also needs a summary. Every set also watches the recurring end
     * date and the address field. Each set starts inactive until the type spinner selects it.
     */
    private void setValidityUtils() {
        trainingValidityUtil.add(new CheckValidityTextWatcher(startDateEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        trainingValidityUtil.add(new CheckValidityTextWatcher(recurringEndDateEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        trainingValidityUtil.add(new CheckValidityTextWatcher(placeAutocompleteFragment.editText, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_address_not_set, setSaveEnabledRunnable));
        trainingValidityUtil.setActive(false);

        homeGameValidityUtil.add(new CheckValidityTextWatcher(opponentEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable));
        homeGameValidityUtil.add(new CheckValidityTextWatcher(kickoffEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        homeGameValidityUtil.add(new CheckValidityTextWatcher(recurringEndDateEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        homeGameValidityUtil.add(new CheckValidityTextWatcher(placeAutocompleteFragment.editText, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_address_not_set, setSaveEnabledRunnable));
        homeGameValidityUtil.setActive(false);

        awayGameValidityUtil.add(new CheckValidityTextWatcher(opponentEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable));
        awayGameValidityUtil.add(new CheckValidityTextWatcher(kickoffEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        awayGameValidityUtil.add(new CheckValidityTextWatcher(recurringEndDateEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        awayGameValidityUtil.add(new CheckValidityTextWatcher(placeAutocompleteFragment.editText, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_address_not_set, setSaveEnabledRunnable));
        awayGameValidityUtil.setActive(false);

        eventValidityUtil.add(new CheckValidityTextWatcher(startDateEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        eventValidityUtil.add(new CheckValidityTextWatcher(summaryEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_summary_not_set, setSaveEnabledRunnable));
        eventValidityUtil.add(new CheckValidityTextWatcher(recurringEndDateEt, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        eventValidityUtil.add(new CheckValidityTextWatcher(placeAutocompleteFragment.editText, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_address_not_set, setSaveEnabledRunnable));
        eventValidityUtil.setActive(false);
    }

    /**
     * Copies a stored appointment into the form; a null appointment leaves the form unchanged. The
     * users fragment gets the appointment's users and the edit right before any field is filled.
     */
    private void fillViews(Appointment appointment) {
        if (appointment != null) {
            calendarDisplayUsersFragment.setUserIds(appointment.getTeamUsers());
            calendarDisplayUsersFragment.setAppointmentId(appointment.getId());
            calendarDisplayUsersFragment.setTeamUserId(teamUserId);
            calendarDisplayUsersFragment.setMayEdit(mayEdit());
            // setEventType updates field visibility at once. The spinner position below is chosen
            // from the same string, and an unknown type is only logged.
            setEventType(appointment.getEventType());
            switch (eventType) {
                case "TRAINING":
                    spinnerAppointmentType.setSelection(0);
                    break;
                case "HOME_GAME":
                    spinnerAppointmentType.setSelection(1);
                    break;
                case "AWAY_GAME":
                    spinnerAppointmentType.setSelection(2);
                    break;
                case "EVENT":
                    spinnerAppointmentType.setSelection(3);
                    break;
                default:
                    Log.d(TAG, "Unhandled event type: " + eventType);
            }

            // A non-recurring appointment shows position 0, and repeatMode keeps its current
            // value.
            if (appointment.isRecurring()) {
                repeatMode = appointment.getRepeatMode();
                // The mode string is first mapped to a position. An unknown mode keeps -1, which
                // the second switch logs instead of selecting.
                int repeatPos = -1;
                switch (repeatMode) {
                    case "NEVER":
                        repeatPos = 0;
                        break;
                    case "DAILY":
                        repeatPos = 1;
                        break;
                    case "WEEKLY":
                        repeatPos = 2;
                        break;
                    case "TWO_WEEKLY":
                        repeatPos = 3;
                        break;
                    case "MONTHLY":
                        repeatPos = 4;
                        break;
                    case "YEARLY":
                        repeatPos = 5;
                        break;
                }

                switch (repeatPos) {
                    case 0:
                        repeatSpinner.setSelection(0);
                        break;
                    case 1:
                        repeatSpinner.setSelection(1);
                        break;
                    case 2:
                        repeatSpinner.setSelection(2);
                        break;
                    case 3:
                        repeatSpinner.setSelection(3);
                        break;
                    case 4:
                        repeatSpinner.setSelection(4);
                        break;
                    case 5:
                        repeatSpinner.setSelection(5);
                        break;
                    default:
                        Log.d(TAG, "Unhandled repeat type: " + repeatMode);
                }
            } else {
                repeatSpinner.setSelection(0);
            }

            startDate.setDate(appointment.getStart(), true, false);
            endDate.setDate(appointment.getEnd(), true, false);
            recurringEndDate.setDate(appointment.getRecurringEndDate(), true, false);
            meetingDate.setDate(appointment.getMeetingPoint(), true, false);
            departureDate.setDate(appointment.getMeetAtDate(), true, false);
            // Kickoff is read from the start date because save stores a game's kickoff as its
            // start.
            kickoffDate.setDate(appointment.getStart(), true, false);

            // The stored reminder date is turned into a Calendar so that Reminder can derive its
            // type by comparing it with the start. A missing reminder passes a null calendar.
            Date reminderDate = appointment.getReminder();
            Calendar reminderCalendar = null;
            if (reminderDate != null) {
                reminderCalendar = GregorianCalendar.getInstance(Locale.getDefault());
                reminderCalendar.setTimeInMillis(reminderDate.getTime());
            }
            reminder.setType(reminderCalendar, startDate.getCalendar());
            // be sure to not depend on position in spinner
            List<Reminder.Type> sortedReminders = Arrays.asList(Reminder.Type.values());
            // The position is the type's index in the declaration order of Reminder.Type, which
            // must match the order of the reminder spinner entries.
            int position = sortedReminders.indexOf(reminder.getType());
            if (position < 0) { // no matching reminder found
                position = 0;
            }
            reminderSpinner.setSelection(position);

            opponentEt.setText(appointment.getOpponent());
            summaryEt.setText(appointment.getSummary());
            fulltimeSwitch.setChecked(appointment.getFullTime());

            // getText needs an attached fragment, and this code runs from an asynchronous load
            // callback.
            if (isAdded()) {
                CharSequence hintAddressSelect = getText(R.string.hint_select_address);
                placeAutocompleteFragment.setHint(hintAddressSelect);
            }
            // Without a stored address, the field keeps its hint and myAddress is left unchanged.
            if (appointment.getAddress() != null) {
                myAddress = appointment.getAddress();
                placeAutocompleteFragment.setText(myAddress.toString());
            }
        }
    }

    private void updateAppUser() {
        // Loads the current app user asynchronously. The callback first sets the team, the ids and
        // the admin flag, then enables the form, and only then loads the appointment in edit mode,
        // so fillViews sees the final admin flag.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null) {
                    team = appUser.getCurrentTeam();
                    if (team != null) {
                        // In both modes, the ids from the current team replace any taken from the
                        // arguments.
                        teamId = team.getId();
                        teamUserId = appUser.getCurrentTeamUserId();
                        isAdmin = appUser.isAdmin(team) || appUser.isManager(team);
                        calendarDisplayUsersFragment.setAdmin(mayEdit());
                    }
                }
                requestActionBarTitleUpdate();
                setEnabled();
                // Edit mode only: the appointment is looked up by id, and nothing is filled in if
                // it is not found.
                if (appointmentId != -1) {
                    new AsyncObjectLoader<Appointment>().querySingleWhere(Appointment_Table.id.eq(appointmentId), Appointment.class, new AsyncObjectLoader.SingleResultRunnable<Appointment>() {
                        @Override
                        public void run() {
                            Appointment appointment = getResult();
                            if (appointment != null) {
                                fillViews(appointment);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Wires every input. Date fields open pickers; the spinners update the type, repeat mode and
     * reminder; and the address controls get listeners only for users who may edit. Finally, each
     * field's enabled state follows mayEdit.
     */
    private void setEnabled() {
        calendarDisplayUsersFragment.setClickable(true);
        calendarDisplayUsersFragment.setEnabled(mayEdit());

        // Picker listeners are set even for read-only users; the fields themselves are disabled
        // further down.
        setOpenDateAndTimeDialogListeners(startDateEt, startDate);
        setOpenDateAndTimeDialogListeners(endDateEt, endDate);

        setOpenDateDialogListeners(recurringEndDateEt, recurringEndDate);

        setOpenDateAndTimeDialogListeners(meetingDateEt, meetingDate);
        setOpenDateAndTimeDialogListeners(departureDateEt, departureDate);
        setOpenDateAndTimeDialogListeners(kickoffEt, kickoffDate);

        if (mayEdit()) {
            placeAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {

                @Override
                public void onPlaceSelected(Place place) {
                    setAddress(place);
                    // Moving focus onto dummyFocus keeps it off the date fields, whose focus
                    // listeners would open a picker.
                    dummyFocus.requestFocus();
                }

                @Override
                public void onError(Status status) {
                    dummyFocus.requestFocus();
                    SnackbarUtil.showSnackbar(getActivity(), status.getStatusMessage(), 0);
                }
            });
            placeAutocompleteFragment.setOnPlaceDeletedListener(new PlaceDeletedListener() {
                @Override
                public void onPlaceDeleted() {
                    setAddress(null);
                }
            });
            teamAddressBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTeamAddress();
                    dummyFocus.requestFocus();
                }
            });
        }

        setSpinnerListener(spinnerAppointmentType, new SpinnerRunnable() {
            @Override
            public void run() {
                // onEventTypeChanged reads the spinner's own selected position, so it can run
                // before setEventType stores the new type string.
                onEventTypeChanged();
                setEventType(CreateOrEditAppointmentConfigs.CONFIGURATIONS[getPosition()]);
            }
        });

        setSpinnerListener(repeatSpinner, new SpinnerRunnable() {
            @Override
            public void run() {
                // The position indexes REPEAT_MODES. "NEVER" hides the recurring end field; any
                // other mode shows it.
                repeatMode = CreateOrEditAppointmentConfigs.REPEAT_MODES[getPosition()];

                if ("NEVER".equals(repeatMode)) {
                    recurringEndDateLayout.setVisibility(View.GONE);
                } else {
                    recurringEndDateLayout.setVisibility(View.VISIBLE);
                }

                requestMenuActionUpdate();
            }
        });

        setSpinnerListener(reminderSpinner, new SpinnerRunnable() {
            @Override
            public void run() {
                // Reminder types are read from REMINDERS at the same spinner position.
                reminder.setType(CreateOrEditAppointmentConfigs.REMINDERS[getPosition()]);
            }
        });

        // Read-only users see every field disabled. This includes admins viewing a birthday, for
        // which mayEdit is false.
        startDateEt.setEnabled(mayEdit());

        endDateEt.setEnabled(mayEdit());
        recurringEndDateEt.setEnabled(mayEdit());
        meetingDateEt.setEnabled(mayEdit());
        departureDateEt.setEnabled(mayEdit());
        kickoffEt.setEnabled(mayEdit());
        opponentEt.setEnabled(mayEdit());
        summaryEt.setEnabled(mayEdit());

        spinnerAppointmentType.setEnabled(mayEdit());
        repeatSpinner.setEnabled(mayEdit());
        reminderSpinner.setEnabled(mayEdit());

        opponentLayout.setHintAnimationEnabled(mayEdit());
        summaryLayout.setHintAnimationEnabled(mayEdit());

        dummyFocus.requestFocus();
    }

    /**
     * Replaces myAddress with a new Address built from the team's address. With no team, or a team
     * without an address, nothing changes and any existing address is kept.
     */
    private void setTeamAddress() {
        Address teamAddress = null;
        if (team != null) {
            teamAddress = team.getAddress();
        }
        if (teamAddress != null) {
            myAddress = new Address(teamAddress);
            placeAutocompleteFragment.setText(myAddress.toString());
        }
    }

    /**
     * Runs on each type selection, before the new type string is stored. It swaps the active check
     * set to the one at the spinner position and fills in a default address where the type calls
     * for one.
     */
    private void onEventTypeChanged() {
        if (lastCheckValidityUtil != null) {
            lastCheckValidityUtil.setActive(false);
            lastCheckValidityUtil.clear();
        }
        lastCheckValidityUtil = validityUtils[spinnerAppointmentType.getSelectedItemPosition()];
        lastCheckValidityUtil.setActive(true);
        // The set stays disabled until the date-and-time picker calls setEnabled(true) after a
        // time is chosen.
        lastCheckValidityUtil.setEnabled(false);
        String selectedType = CreateOrEditAppointmentConfigs.CONFIGURATIONS[spinnerAppointmentType.getSelectedItemPosition()];
        // Only training and home games get the team address by default, and only when no address
        // is set yet. A loaded or chosen address is never replaced here.
        if (myAddress == null && (selectedType.equals("TRAINING") || selectedType.equals("HOME_GAME"))) {
            setTeamAddress();
        }
        dummyFocus.requestFocus();
    }

    private void setEventType(String eventType) {
        this.eventType = eventType;
        setVisiblity();
    }

    /**
     * Only admins or managers of the current team may edit, and birthdays are read-only for
     * everyone.
     */
    private boolean mayEdit() {
        return isAdmin && !"BIRTHDAY".equals(eventType);
    }

    /**
     * True in edit mode, that is, when an appointment id was passed.
     */
    private boolean showEditText() {
        return appointmentId != -1;
    }

    /**
     * Hands the selected position to the runnable before running it. A cleared selection does
     * nothing.
     */
    private void setSpinnerListener(Spinner spinner, final SpinnerRunnable runnable) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                runnable.setPosition(position);
                runnable.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows exactly the views listed for the current type among ALL_POTENTIALLY_HIDDEN_VIEWS and
     * hides the rest; views outside that list are untouched. Arrays.binarySearch needs each
     * VIEW_CONFIGURATIONS array sorted ascending, and eventType must have an entry there.
     */
    private void setVisiblity() {
        int[] visible = CreateOrEditAppointmentConfigs.VIEW_CONFIGURATIONS.get(eventType);
        for (int resId : CreateOrEditAppointmentConfigs.ALL_POTENTIALLY_HIDDEN_VIEWS) {
            View v = view.findViewById(resId);
            if (v != null) {
                v.setVisibility(Arrays.binarySearch(visible, resId) > -1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Opens a date picker and, once a date is set, a time picker for the same holder. For example,
     * a holder at 18:30 on the 5th that is moved to the 12th opens the time picker at 18:30 on the
     * 12th with seconds at 0. Cancelling the time picker then restores 18:30 on the 5th, or clears
     * the holder if it was empty.
     */
    private void showDateAndTimeDialog(@NonNull final CalendarHolder calendarHolder, final View nextFoxus) {
        // in case no new date is entered, we need to restore the old value, as cancelling will
        // clear the date from the textview by default
        final CalendarHolder oldCalendar = new CalendarHolder(getContext(), calendarHolder.getTextView(), calendarHolder.getNext(), true);
        if (calendarHolder.hasCalendar()) {
            Calendar tempCalendar = GregorianCalendar.getInstance(Locale.getDefault());
            tempCalendar.setTime(calendarHolder.getCalendar().getTime());
            oldCalendar.setCalendar(tempCalendar, false, false);
        }
        // Nothing opens while either picker is still showing, so a touch and a focus change on the
        // same field open only one picker.
        if ((datePickerDialog == null || datePickerDialog.isHidden()) && (timePickerDialog == null || timePickerDialog.isHidden())) {
            datePickerDialog = new DTDatePickerDialogWrapper(getContext(), calendarHolder.getCalendar(), calendarHolder.getTextView(), null);
            datePickerDialog.setOnDateSetRunnable(new Runnable() {
                @Override
                public void run() {
                    // The hour and minute come from the snapshot, not the picker, so choosing a
                    // new day keeps the old time. An empty holder keeps whatever time the picker's
                    // calendar carries.
                    Calendar timeCalendar = datePickerDialog.getCalendar();
                    if (oldCalendar.hasCalendar()) {
                        timeCalendar.set(Calendar.HOUR_OF_DAY, oldCalendar.getCalendar().get(Calendar.HOUR_OF_DAY));
                        timeCalendar.set(Calendar.MINUTE, oldCalendar.getCalendar().get(Calendar.MINUTE));
                    }
                    timeCalendar.set(Calendar.SECOND, 0);
                    timePickerDialog = new DTTimePickerDialogWrapper(getContext(), timeCalendar, calendarHolder.getTextView(), nextFoxus);
                    timePickerDialog.setOnDateSetRunnable(new Runnable() {
                        @Override
                        public void run() {
                            calendarHolder.setCalendar(timePickerDialog.getCalendar(), true, true);
                            // After a time is set, the check set for the selected type is enabled
                            // again, having been disabled by onEventTypeChanged.
                            validityUtils[spinnerAppointmentType.getSelectedItemPosition()].setEnabled(true);
                        }
                    });
                    timePickerDialog.setOnCancelledRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (oldCalendar.hasCalendar()) {
                                calendarHolder.setCalendar(oldCalendar.getCalendar(), true, false);
                            } else {
                                calendarHolder.setCalendar(null, true, false);
                            }
                        }
                    });
                    timePickerDialog.show();
                }
            });
            datePickerDialog.show();
        }
    }

    /**
     * Date-only picker used for the recurring end. The chosen day is stored at its last second;
     * for example, picking the 12th stores 23:59:59 on the 12th.
     */
    private void showDateDialog(@NonNull final CalendarHolder calendarHolder, final View nextFoxus) {
        if ((datePickerDialog == null || datePickerDialog.isHidden()) && (timePickerDialog == null || timePickerDialog.isHidden())) {
            datePickerDialog = new DTDatePickerDialogWrapper(getContext(), calendarHolder.getCalendar(), calendarHolder.getTextView(), null);
            datePickerDialog.setOnDateSetRunnable(new Runnable() {
                @Override
                public void run() {
                    Calendar newCalendar = datePickerDialog.getCalendar();
                    newCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    newCalendar.set(Calendar.MINUTE, 59);
                    newCalendar.set(Calendar.SECOND, 59);

                    calendarHolder.setCalendar(newCalendar, true, false);
                }
            });
            datePickerDialog.show();
        }
    }

    /**
     * Opens the date-and-time picker when the finger lifts or when the field gains focus.
     * Returning true consumes every touch event, so the EditText never handles the touch itself.
     */
    private void setOpenDateAndTimeDialogListeners(TextView view, final CalendarHolder calendarHolder) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDateAndTimeDialog(calendarHolder, null);
                }
                return true;
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDateAndTimeDialog(calendarHolder, null);
                }
            }
        });
    }

    /**
     * The same wiring as setOpenDateAndTimeDialogListeners, but with the date-only picker.
     */
    private void setOpenDateDialogListeners(TextView view, final CalendarHolder calendarHolder) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDateDialog(calendarHolder, null);
                }
                return true;
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDateDialog(calendarHolder, null);
                }
            }
        });
    }

    /**
     * Checks validity and then connectivity, showing a snackbar for either failure. Otherwise it
     * builds an Appointment from the visible fields only, so values left in fields hidden for the
     * current type are not sent, and schedules a job carrying its JSON.
     */
    private void save() {
        if (!isValid()) {
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_invalid_data);
        } else if (!ConnectionHelper.isNetworkAvailable(getActivity())) {
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_missing_connection);
        } else {
            showProgress();

            Appointment newAppointment = new Appointment();
            // The same edit-mode test as showEditText; in create mode no id is set.
            if (appointmentId > -1) {
                newAppointment.setId(appointmentId);
            }
            newAppointment.setCreatorId(teamUserId);
            newAppointment.setEventType(eventType);
            newAppointment.setIsRecurring(!"NEVER".equals(repeatMode));
            newAppointment.setRepeatMode(repeatMode);
            newAppointment.setTeamUsers(calendarDisplayUsersFragment.getUserIds());
            // The address goes out even when null, for example after the place was deleted.
            newAppointment.setAddress(myAddress);

            if (opponentEt.getVisibility() == View.VISIBLE) {
                newAppointment.setOpponent(opponentEt.getText().toString());
            }
            if (summaryEt.getVisibility() == View.VISIBLE) {
                newAppointment.setSummary(summaryEt.getText().toString());
            }
            if (startDateEt.getVisibility() == View.VISIBLE && startDate.hasCalendar()) {
                newAppointment.setStart(startDate.getDate());
            }
            if (endDateEt.getVisibility() == View.VISIBLE && endDate.hasCalendar()) {
                newAppointment.setEnd(endDate.getDate());
            }
            if (newAppointment.isRecurring() && recurringEndDateEt.getVisibility() == View.VISIBLE && recurringEndDate.hasCalendar()) {
                newAppointment.setRecurringEndDate(recurringEndDate.getDate());
            }
            // When both start and kickoff are visible, kickoff wins because it is written later.
            // fillViews reads the kickoff back from the start.
            if (kickoffEt.getVisibility() == View.VISIBLE && kickoffDate.hasCalendar()) {
                newAppointment.setStart(kickoffDate.getDate());
            }
            if (departureDateEt.getVisibility() == View.VISIBLE && departureDate.hasCalendar()) {
                newAppointment.setMeetAtDate(departureDate.getDate());
            }
            if (meetingDateEt.getVisibility() == View.VISIBLE && meetingDate.hasCalendar()) {
                newAppointment.setMeetingPoint(meetingDate.getDate());
            }

            // Sets the 'date' column from the first available of start, departure and meeting point
            if (newAppointment.getStart() != null) {
                newAppointment.setDate(newAppointment.getStart());
            } else if (newAppointment.getMeetAtDate() != null) {
                newAppointment.setDate(newAppointment.getMeetAtDate());
            } else if (newAppointment.getMeetingPoint() != null) {
                newAppointment.setDate(newAppointment.getMeetingPoint());
            }

            // Full-time applies only to events; for other types the switch is ignored even if
            // checked.
            boolean isFullTime = "EVENT".equals(eventType) && fulltimeSwitch.isChecked();
            newAppointment.setIsFullTime(isFullTime);
            // The reminder counts back from the start saved above, which for games is the kickoff.
            if (reminder.hasReminderDate() && newAppointment.getStart() != null) {
                // Reminder derives the date from the start and the full-time flag. A null result
                // leaves the reminder unset.
                Calendar reminderDate = reminder.getReminderDate(DTDatePickerDialogWrapper.toCalendar(newAppointment.getStart()), isFullTime);
                if (reminderDate != null) {
                    newAppointment.setReminder(reminderDate.getTime());
                }
            }

            try {
                // The job may start between 20 and 1000 ms after scheduling, retries with
                // exponential backoff starting at 200 ms and requires a connected network. The
                // appointment travels as JSON under the "body" extra, built with the current team
                // id.
                PersistableBundleCompat bundle = new PersistableBundleCompat();
                bundle.putString("body", newAppointment.toJSON(teamId).toString());
                new JobRequest.Builder("create_appointment_job")
                        .setExecutionWindow(20L, 1000L)
                        .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .setExtras(bundle)
                        .build()
                        .schedule();
            } catch (JSONException e) {
                Log.e(TAG, "Unable to create bundle for appointment.", e);
            }
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // A single Save action, which is why onMenuAction calls save whatever action it receives.
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        save();
    }

    @Override
    protected boolean isMenuActionEnabled() {
        // The same rule that setSaveEnabledRunnable applies.
        return isValid() && mayEdit();
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        // The title follows the mode: edit when an appointment id was passed, create otherwise.
        return getText(showEditText() ? R.string.edit_appointment
                : R.string.create_appointment);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(showEditText() ? R.string.progess_updating_appointment
                : R.string.progress_sending_appointment);
    }

    /**
     * Delivered on the main thread. On success, if the server reports a recurring end date that
     * the recurring end holder does not hold, the user is told before the activity finishes. On
     * failure, the form stays open and the server message is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointmentCreatedOrUpdatedEvent(final AppointmentCreatedOrUpdatedEvent appointmentCreatedOrUpdatedEvent) {
        if (appointmentCreatedOrUpdatedEvent.success) {
            // The server's date is compared in milliseconds with the recurring end holder. A
            // missing local date also counts as changed.
            if (appointmentCreatedOrUpdatedEvent.recurringEndDate != null &&
                    (!recurringEndDate.hasCalendar()
                            || appointmentCreatedOrUpdatedEvent.recurringEndDate.longValue() != recurringEndDate.getDate().getTime())) {
                removeProgress();
                alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage(String.format(getString(R.string.template_end_date_changed), UIUtil.toDateTimeString(getContext(), appointmentCreatedOrUpdatedEvent.recurringEndDate.longValue())))
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The activity is finished only while the fragment is still added.
                                // onStop's dismissal of this dialog also ends up here.
                                if (isAdded()) {
                                    getActivity().finish();
                                }
                                alertDialog = null;
                            }
                        })
                        .create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // getButton returns the button only once the dialog is shown, so the
                        // accent colour is applied in the show listener.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UIUtil.getColor(getContext(), R.color.colorAccent));
                    }
                });
                alertDialog.show();
            } else {
                getActivity().finish();
            }
        } else {
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), appointmentCreatedOrUpdatedEvent.message);
        }

    }

    public boolean isValid() {
        boolean valid = false;
        // Types without a check set here, such as BIRTHDAY, are never valid, so Save stays
        // disabled for them.
        switch (eventType) {
            case "TRAINING":
                valid = isValidTraining();
                break;
            case "HOME_GAME":
                valid = isValidHomeGame();
                break;
            case "AWAY_GAME":
                valid = isValidAwayGame();
                break;
            case "EVENT":
                valid = isValidEvent();
                break;
        }
        return valid;
    }

    /**
     * Each type also requires at least one selected user in the users fragment.
     */
    public boolean isValidTraining() {
        return trainingValidityUtil.isValid() && calendarDisplayUsersFragment.hasUserIds();
    }

    public boolean isValidHomeGame() {
        return homeGameValidityUtil.isValid() && calendarDisplayUsersFragment.hasUserIds();
    }

    public boolean isValidAwayGame() {
        return awayGameValidityUtil.isValid() && calendarDisplayUsersFragment.hasUserIds();
    }

    public boolean isValidEvent() {
        return eventValidityUtil.isValid() && calendarDisplayUsersFragment.hasUserIds();
    }

    /**
     * A null place clears the address at once. Otherwise geocoding runs on a low-priority
     * background thread while progress is shown, and the first match becomes myAddress, keeping
     * the place's name. If no Geocoder is present, nothing matches or an IOException occurs, the
     * address is built from the place itself.
     */
    public void setAddress(final Place place) {
        if (place == null) {
            myAddress = null;
        } else {
            showProgress();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    if (Geocoder.isPresent()) {
                        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                        try {
                            List<android.location.Address> addresses;
                            // Coordinates are used only when the place has neither a name nor an
                            // address. Otherwise the two texts are joined with a space and looked
                            // up by name.
                            if (place.getName() == null && place.getAddress() == null) {
                                addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                            } else {
                                // A missing part becomes an empty string. For example, a name
                                // "Stadium" with no address searches for "Stadium " with a
                                // trailing space.
                                addresses = geocoder.getFromLocationName((place.getName() == null ? "" : place.getName()) + " " + (place.getAddress() == null ? "" : place.getAddress().toString()), 1);
                            }
                            if (addresses == null || addresses.isEmpty()) {
                                myAddress = new Address(place);
                            } else {
                                myAddress = new Address(addresses.get(0));
                                if (place.getName() != null) {
                                    myAddress.setName(place.getName().toString());
                                }
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "Problem using geocoder.", e);
                            myAddress = new Address(place);
                        }
                    } else {
                        myAddress = new Address(place);
                    }
                    // Reached after a match and after each fallback, so progress is removed in all
                    // of these cases.
                    removeProgress();
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

}
