/*
 * Lets the user change which team users and which date span the statistics cover, then hands the
 * edited values back to the caller when Back is pressed. onCreate reads the user ids and two
 * millisecond timestamps from the fragment arguments. onViewCreated passes the ids to the embedded
 * DisplayUsersFragment and connects both date text views to a single date picker dialog. A picked
 * date is written into the same Date objects held in startDate and endDate, so onBackPressed can
 * read the edited times without further bookkeeping.
 */
package de.ms4.deinteam.ui.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.IOnBackDetector;
import de.ms4.deinteam.ui.base.NoMenuFragment;
import de.ms4.deinteam.ui.selectuser.DisplayUsersFragment;
import de.ms4.deinteam.ui.util.DTDatePickerDialogWrapper;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.Date;

public class StatisticsConfigurationFragment extends NoMenuFragment implements IOnBackDetector {

    /**
     * These keys serve both as fragment argument keys and as the extra keys of the result intent,
     * so the caller writes and reads under the same names.
     */
    public static final String ARG_SELECTED_USER_IDS = "ArgSelectedUserIds";
    public static final String ARG_START_DATE = "ArgStartDate";
    public static final String ARG_END_DATE = "ArgEndDate";

    /**
     * Used only to seed the display fragment; the result reads the ids back from
     * displayUsersFragment, so edits made there are included.
     */
    private long[] selectedUserIds;

    /**
     * These Date instances are changed in place by the picker callback; assigning new objects
     * would cut them off from the listeners bound in onViewCreated.
     */
    private Date startDate;
    private Date endDate;

    private CurrentUserState currentUserState;
    private DisplayUsersFragment displayUsersFragment;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Holds the one dialog that may be open at a time; showDatePickerDialog checks it before
     * creating another.
     */
    private DTDatePickerDialogWrapper datePickerDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUserState = CurrentUserState.getInstance(getContext());

        selectedUserIds = getArguments().getLongArray(ARG_SELECTED_USER_IDS);
        // When the argument is absent, the default of -1 gives a Date one millisecond before the
        // Unix epoch.
        startDate = new Date(getArguments().getLong(ARG_START_DATE, -1));
        endDate = new Date(getArguments().getLong(ARG_END_DATE, -1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_statistics_configuration, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment is looked up after the layout has been inflated, so this can only
        // happen here and not in onCreate.
        displayUsersFragment = (DisplayUsersFragment) getChildFragmentManager().findFragmentById(R.id.fragment_display_users);
        displayUsersFragment.setEnabled(true);
        displayUsersFragment.setClickable(true);

        // Seeds the selection with the ids the caller passed in.
        displayUsersFragment.setUserIds(selectedUserIds);


        startDateView = (TextView) view.findViewById(R.id.statistics_start_date);
        bindDatePicker(startDateView, startDate);

        endDateView = (TextView) view.findViewById(R.id.statistics_end_date);
        bindDatePicker(endDateView, endDate);

    }

    @Override
    @NonNull
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_configure_statistics);
    }

    /**
     * Shows the date's current text, then opens the picker on touch release or click; dateField is
     * the field's own object, which lets the picker's callback edit startDate or endDate directly.
     */
    private void bindDatePicker(TextView view, final Date dateField) {
        final TextView finalView = view;
        view.setText(UIUtil.toDateString(getContext(), dateField));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the picker; returning true below consumes every
                // touch event, so the view's own click detection does not run for touches.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finalView.requestFocus();
                    showDatePickerDialog(dateField, finalView);
                }
                return true;
            }
        });
        // Still reached by clicks that do not come from a touch, for example through performClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(dateField, finalView);
            }
        });
    }

    /**
     * A new dialog is created only when none exists or the last one is hidden, so a second tap
     * while the picker is open is ignored.
     */
    private void showDatePickerDialog(@NonNull final Date date, TextView dateTextView) {
        if (datePickerDialog == null || datePickerDialog.isHidden()) {
            datePickerDialog = new DTDatePickerDialogWrapper(getContext(), date, dateTextView, null);
            datePickerDialog.setOnDateSetRunnable(new Runnable() {
                @Override
                public void run() {
                    // setTime copies the picked milliseconds into the existing Date, so startDate
                    // or endDate changes without being reassigned.
                    date.setTime(datePickerDialog.getDate().getTime());
                }
            });
            datePickerDialog.show();
        }
    }

    /**
     * Writes the results into the hosting activity's own intent and returns it with RESULT_OK.
     * Leaving by Back therefore always applies the current selection and dates.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getActivity().getIntent();
        intent.putExtra(ARG_SELECTED_USER_IDS, displayUsersFragment.getUserIds());
        intent.putExtra(ARG_START_DATE, startDate.getTime());
        intent.putExtra(ARG_END_DATE, endDate.getTime());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
