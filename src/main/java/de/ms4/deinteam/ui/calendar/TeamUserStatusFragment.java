/*
 * Lets a user edit one team member's status from a spinner, plus a start and end date for statuses
 * that carry a date range, and save it through a single save menu action. onCreate reads the
 * member ID, onCreateView binds the views, and onViewCreated starts an asynchronous app-user load
 * whose callback picks the team user, builds the status list, fills the views and sets the save
 * state. Two CheckValidityUtil instances exist: one with no watchers for dateless statuses, one
 * requiring both date fields to be non-empty; currentCheckValidityUtil points at whichever fits
 * the selected status. Save is offered only while that checker is valid and hasChanged finds a
 * difference.
 */
package de.ms4.deinteam.ui.calendar;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserStatus;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.DTDatePickerDialogWrapper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamUserStatusFragment extends MenuFragment {

    private static final String TAG = TeamUserStatusFragment.class.getSimpleName();

    /**
     * Argument key read in onCreate; it is derived from the class name, giving
     * "TeamUserStatusFragment_teamuser_id".
     */
    public static final String KEY_TEAMUSER_ID = TAG + "_teamuser_id";

    private TeamUser teamUser;
    /**
     * A negative ID makes requestAppUser use the app user's current team user instead of looking
     * one up by ID.
     */
    private long teamUserId = -1;

    /**
     * Statuses shown in the spinner, in adapter order; the adapter and the selection listener both
     * index it by spinner position, so it must be set before fillViews runs.
     */
    private List<TeamUserStatus> userStatusList;

    /**
     * Kept so showDatePicker can skip opening a new dialog while one is still showing.
     */
    private DTDatePickerDialogWrapper datePickerDialog;

    private DateFormat dateFormat;

    private CheckValidityUtil dateCheckValidityUtil;
    private CheckValidityUtil emptyCheckValidityUtil;
    /**
     * Points to either emptyCheckValidityUtil or dateCheckValidityUtil; only setDateValidityUtil
     * reassigns it, and isMenuActionEnabled and saveTeamUserData read it.
     */
    private CheckValidityUtil currentCheckValidityUtil;

    private Spinner spinnerTeamUserStatus;
    private EditText etStatusStartDate;
    private EditText etStatusEndDate;
    private TextInputLayout etStatusStartDateLayout;
    private TextInputLayout etStatusEndDateLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A fragment without the key in its arguments fails at once rather than loading an unknown
        // member.
        if (args != null && args.containsKey(KEY_TEAMUSER_ID)) {
            this.teamUserId = args.getLong(KEY_TEAMUSER_ID, -1);
        } else {
            throw new IllegalArgumentException("Fragment created without Bundle which contains team user ID.");
        }
    }

    // check if the data in the gui has changed
    private boolean hasChanged() {
        boolean changed = true;
        TeamUserStatus status = getStatus();
        // A different status than the stored one always counts as a change; only the same status
        // needs the date comparison below.
        if (status == teamUser.getStatus()) {
            if (status != null && status.hasStartEndDate) {
                Date startDate = getDate(etStatusStartDate, null);
                Date endDate = getDate(etStatusEndDate, null);
                // With a dated status, a change needs both fields to parse. Example: stored 1 to 5
                // March, user sets the end to 6 March, so the end days differ and the result is
                // true; if the end field is cleared instead, endDate is null and the result is
                // false.
                changed = startDate != null && endDate != null && (teamUser.getStatusStartDate() == null || teamUser.getStatusEndDate() == null || !isSameDay(startDate, teamUser.getStatusStartDate()) || !isSameDay(endDate, teamUser.getStatusEndDate()));
            } else if (status == teamUser.getStatus()) {
                changed = false;
            }
        }
        return changed;
    }

    /**
     * Compares calendar year and day of year in the default time zone, so two dates on the same
     * day with different times count as equal.
     */
    private boolean isSameDay(Date o1, Date o2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(o1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(o2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_user_status, container, false);

        spinnerTeamUserStatus = (Spinner) view.findViewById(R.id.edit_teamuser_status);
        etStatusStartDate = (EditText) view.findViewById(R.id.edit_teamuser_status_start_date);
        etStatusEndDate = (EditText) view.findViewById(R.id.edit_teamuser_status_end_date);
        etStatusStartDateLayout = (TextInputLayout) view.findViewById(R.id.edit_teamuser_status_start_date_layout);
        etStatusEndDateLayout = (TextInputLayout) view.findViewById(R.id.edit_teamuser_status_end_date_layout);

        emptyCheckValidityUtil = new CheckValidityUtil();
        dateCheckValidityUtil = new CheckValidityUtil();
        // Uses the device's short date format; getDate parses with it, so field text must be
        // written in the same format to be read back.
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activates the watcher-free checker before any status is known; the dated checker then
        // receives one non-empty watcher per date field, each asking for a menu update on every
        // change.
        setDateValidityUtil(false);
        dateCheckValidityUtil.add(new CheckValidityTextWatcher(etStatusStartDate, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        dateCheckValidityUtil.add(new CheckValidityTextWatcher(etStatusEndDate, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_date_not_set, setSaveEnabledRunnable));
        requestAppUser();
    }

    @Override
    public CharSequence getProgressMessage() {
        return getResources().getString(R.string.contest_form_progress_message);
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        saveTeamUserData();
    }

    @Override
    protected boolean isMenuActionEnabled() {
        // Both parts must hold: valid input alone does not enable save when nothing differs from
        // the stored data.
        return currentCheckValidityUtil.isValid() && hasChanged();
    }

    /**
     * Created with the instance, so it already exists when onViewCreated passes it to the text
     * watchers.
     */
    private final Runnable setSaveEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            requestMenuActionUpdate();
        }
    };

    @Override
    protected CharSequence getScreenTitle() {
        return getResources().getString(R.string.team_user_status_fragment_title);
    }

    // call dialog
    private void showDatePicker(EditText editText, final EditText etBefore, final EditText etAfter) {
        // editText is the field being set, etBefore the field whose date must come earlier and
        // etAfter the one that must come later; an unparseable or empty field opens the picker on
        // today.
        Date date = getDate(editText, DTDatePickerDialogWrapper.getToday());
        final Date dateBefore = getDate(etBefore, null);
        final Date dateAfter = getDate(etAfter, null);

        // Touch and focus listeners can both fire for one tap, so a new dialog is only made when
        // none exists or the last one is hidden.
        if (datePickerDialog == null || datePickerDialog.isHidden()) {
            datePickerDialog = new DTDatePickerDialogWrapper(getContext(), date, editText, null);
            datePickerDialog.setOnDateSetRunnable(new Runnable() {
                @Override
                public void run() {
                    Date datePickerDialogDate = datePickerDialog.getDate();
                    // The neighbour dates are captured when the dialog opens. Example: end is 5
                    // March and the user picks 8 March as start, so the end field is cleared
                    // because it would now lie before the start.
                    if (dateAfter != null && dateAfter.before(datePickerDialogDate)) {
                        etAfter.setText(null);
                    }
                    if (dateBefore != null && dateBefore.after(datePickerDialogDate)) {
                        etBefore.setText(null);
                    }
                }
            });
            DatePicker datePicker = datePickerDialog.getDatePickerDialog().getDatePicker();
            long today = DTDatePickerDialogWrapper.getToday().getTime();
            // Editing the end date with a start present bounds the picker at the start date; every
            // other case bounds it at today, so past dates cannot be picked.
            if (dateBefore != null) {
                datePicker.setMinDate(dateBefore.getTime());
            } else if (dateAfter != null) {
                datePicker.setMinDate(today);
            } else {
                datePicker.setMinDate(today);
            }
            datePickerDialog.show();
        }
    }

    // read dates from the editText
    private Date getDate(EditText editText, Date defaultDate) {
        Date date = null;
        if (editText != null) {
            String dateString = editText.getText().toString();
            try {
                // Empty or unreadable text throws ParseException and yields defaultDate; a null
                // field yields null without parsing.
                date = dateFormat.parse(dateString);
            } catch (ParseException e) {
                date = defaultDate;
            }
        }
        return date;
    }

    /**
     * Reloads on the main thread when the app user is announced again, so views are refilled with
     * the new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        requestAppUser();
    }

    private void saveTeamUserData() {
        // Saves only with a loaded team user and valid input; otherwise the current checker, which
        // setDateValidityUtil leaves disabled, is enabled and a snackbar reports invalid data.
        if (teamUser != null && currentCheckValidityUtil.isValid()) {
            TeamUserStatus teamUserStatus = getStatus();
            if (teamUserStatus != null) {
                Date statusStartDate = null;
                Date statusEndDate = null;
                // Dateless statuses are saved with both dates null, whatever text the hidden date
                // fields still hold.
                if (teamUserStatus.hasStartEndDate) {
                    statusStartDate = getDate(etStatusStartDate, null);
                    statusEndDate = getDate(etStatusEndDate, null);
                }
                teamUser.saveTeamUserStatus(teamUserStatus, statusStartDate, statusEndDate);
            }
        } else {
            currentCheckValidityUtil.setEnabled(true);
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_invalid_data);
        }
        // Runs on both paths, so save stays off until a later menu update turns it back on.
        setMenuActionEnabled(false);
    }

    private TeamUserStatus getStatus() {
        List<TeamUserStatus> statusList = Arrays.asList(TeamUserStatus.values());
        // The position is used as an index into the enum's declaration order; INVALID_POSITION,
        // meaning nothing is selected, yields null.
        int position = spinnerTeamUserStatus.getSelectedItemPosition();
        return position == AdapterView.INVALID_POSITION ? null : statusList.get(position);
    }

    private void fillViews() {
        TeamUserStatus status = teamUser.getStatus();

        // The spinner adapter and its listener are only set up when the stored status is non-null;
        // the date fields below are filled either way.
        if (status != null) {
            List<String> statusDescriptionList = new ArrayList<>();
            Resources resources = getResources();
            for (TeamUserStatus userStatus : userStatusList) {
                statusDescriptionList.add(resources.getString(userStatus.resourceId));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.support_simple_spinner_dropdown_item, statusDescriptionList) {

                @Override
                public boolean isEnabled(int position) {
                    TeamUserStatus status = userStatusList.get(position);
                    return status != TeamUserStatus.unknown;
                }

                @Override
                public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = (TextView) mView;
                    if (!isEnabled(position)) {
                        mTextView.setTextColor(Color.GRAY);
                    } else {
                        mTextView.setTextColor(Color.BLACK);
                    }
                    return mView;
                }
            };
            AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    TeamUserStatus status = userStatusList.get(position);
                    int visibility = (status.hasStartEndDate) ? View.VISIBLE : View.GONE;
                    etStatusStartDateLayout.setVisibility(visibility);
                    etStatusEndDateLayout.setVisibility(visibility);
                    // Choosing a status shows or hides the date fields and swaps in the matching
                    // checker before asking for a menu update, so the save state reflects the new
                    // rules.
                    setDateValidityUtil(status.hasStartEndDate);
                    requestMenuActionUpdate();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            };
            spinnerTeamUserStatus.setAdapter(adapter);
            spinnerTeamUserStatus.setOnItemSelectedListener(onItemSelectedListener);
            spinnerTeamUserStatus.setSelection(userStatusList.indexOf(status));
        }
        if (teamUser.getStatusStartDate() != null) {
            etStatusStartDate.setText(UIUtil.toDateString(getContext(), teamUser.getStatusStartDate()));
        }
        if (teamUser.getStatusEndDate() != null) {
            etStatusEndDate.setText(UIUtil.toDateString(getContext(), teamUser.getStatusEndDate()));
        }
        etStatusStartDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch so the field does not handle it itself; the
                // picker opens when the finger lifts.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    showDatePicker(etStatusStartDate, null, etStatusEndDate);
                }
                return true;
            }
        });
        // Covers focus reaching the field without a touch; showDatePicker's dialog check keeps
        // this from opening a second picker.
        etStatusStartDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(etStatusStartDate, null, etStatusEndDate);
                }
            }
        });
        etStatusEndDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    // For the end date the start field is the earlier neighbour, so the picker
                    // cannot go below the start date.
                    showDatePicker(etStatusEndDate, etStatusStartDate, null);
                }
                return true;
            }
        });
        etStatusEndDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(etStatusEndDate, etStatusStartDate, null);
                }
            }
        });
        // Initial visibility follows the stored status; later changes come from the spinner
        // listener.
        if (status != null && status.hasStartEndDate) {
            UIUtil.setVisible(etStatusStartDateLayout, etStatusStartDate);
            UIUtil.setVisible(etStatusEndDateLayout, etStatusEndDate);
        } else {
            etStatusStartDateLayout.setVisibility(View.GONE);
            etStatusEndDateLayout.setVisibility(View.GONE);
        }
    }

    private void setDateValidityUtil(boolean withDate) {
        // The previous checker is deactivated and cleared before the other is activated, so only
        // one checker is active at a time; the new one starts disabled.
        if (currentCheckValidityUtil != null) {
            currentCheckValidityUtil.setActive(false);
            currentCheckValidityUtil.clear();
        }
        if (withDate) {
            currentCheckValidityUtil = dateCheckValidityUtil;
        } else {
            currentCheckValidityUtil = emptyCheckValidityUtil;
        }
        currentCheckValidityUtil.setActive(true);
        currentCheckValidityUtil.setEnabled(false);
    }

    private void requestAppUser() {
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(),
                new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                    @Override
                    public void run() {
                        AppUser appUser = getResult();
                        if (appUser != null) {
                            // The callback only proceeds when both the app user and the team user
                            // resolve; otherwise the views stay empty.
                            if (teamUserId < 0) {
                                teamUser = appUser.getCurrentTeamUser();
                            } else {
                                teamUser = appUser.getTeamUserById(teamUserId);
                            }

                            if (teamUser != null) {
                                // The status list comes first because fillViews builds the adapter
                                // from it, and the checker is set before isMenuActionEnabled reads
                                // it.
                                userStatusList = TeamUserStatus.getStatusList(teamUser.getStatus());
                                setDateValidityUtil(teamUser.getStatus() != null && teamUser.getStatus().hasStartEndDate);
                                fillViews();
                                setMenuActionEnabled(isMenuActionEnabled());
                            }
                        }
                    }
                });
    }

}
