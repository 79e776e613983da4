/*
 * Builds a form for creating a team poll from a topic, a multiple-choice flag, a deadline and a
 * growing list of answer rows. The deadline lives in one Calendar that onCreate sets to a default
 * or restores, the date and time dialogs edit, the label displays and the save action sends.
 * Option texts are stored on state save and re-inflated as rows in onViewStateRestored. The save
 * menu action checks connectivity and validity, builds PollAnswer objects tied to a local Poll,
 * schedules a POST with a CreatePoll JSON body and shows progress. The matching POST result event
 * removes progress and either finishes the activity or shows an error snackbar.
 */
package de.ms4.deinteam.ui.team.poll;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.poll.PollAnswer;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.DeviceUtil;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;
import de.ms4.deinteam.util.body.CreatePoll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePollFragment extends MenuFragment {
    /**
     * Bundle keys: the option texts are stored as a CharSequence list, the deadline as epoch
     * milliseconds.
     */
    public static final String STATE_OPTIONS = "options";
    public static final String STATE_DEADLINE = "deadline";
    private static final String TAG = CreatePollFragment.class.getSimpleName();
    private EditText topicInput;
    private CheckBox multipleChoiceCB;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    private TextView deadlineView;
    private ViewGroup vgOptionsContainer;
    /**
     * Starts as the current time and is the only deadline value; both dialog listeners write into
     * it and onMenuAction reads it.
     */
    private Calendar calendar = GregorianCalendar.getInstance();

    /**
     * The topic's not-empty check is registered in onCreateView, and checking is switched on at
     * the first save attempt.
     */
    private CheckValidityUtil checkValidityUtil = new CheckValidityUtil();

    public static CreatePollFragment newInstance() {
       return new CreatePollFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default deadline is the next full hour one day ahead. For example, 14:37:12 becomes
        // 14:00:00, then 15:00 the next day. Calendar.add carries overflow, so 23:20 on the 5th
        // becomes 00:00 on the 6th, then 00:00 on the 7th.
        if (savedInstanceState == null) {
            //initialize values
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            // Restoring the saved milliseconds keeps the user's picked deadline across recreation.
            calendar.setTimeInMillis(savedInstanceState.getLong(STATE_DEADLINE));
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // SAVE is the only menu action, so onMenuAction treats every call as a save.
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty option texts are stored, so blank rows disappear when the view is
        // restored.
        outState.putCharSequenceArrayList(STATE_OPTIONS, collectOptions());
        outState.putLong(STATE_DEADLINE, calendar.getTimeInMillis());
    }

    /**
     * Reads every row's input text in display order and keeps those with length above zero.
     * Whitespace-only texts pass here and are filtered later by trimming. The Editable objects
     * themselves are added, not String copies.
     */
    private ArrayList<CharSequence> collectOptions() {
        final int optionViewsCount = vgOptionsContainer.getChildCount();
        final ArrayList<CharSequence> options = new ArrayList<>(optionViewsCount);
        for (int i = 0; i < optionViewsCount; i++) {
            TextInputEditText textInputEditText = (TextInputEditText)
                    vgOptionsContainer.getChildAt(i).findViewById(R.id.input);
            Editable text = textInputEditText.getText();
            if (text.length() > 0) {
                options.add(text);
            }
        }
        return options;
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Without a connection the method returns before any validation or request.
        if (!ConnectionHelper.isNetworkAvailable(getActivity())) {
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_missing_connection);
            return;
        }
        checkValidityUtil.setEnabled(true);
        if(checkValidityUtil.isValid()) {
            final ArrayList<CharSequence> options = collectOptions();
            // This first check counts raw non-empty texts. The trimmed check below also catches
            // whitespace-only entries. For example, options "Yes" and "  " pass here as 2 but
            // yield 1 answer there.
            if (options.size() < 2) {
                SnackbarUtil.showSnackbar(getActivity(), R.string.poll_missing_answers_hint);
                return;
            }

            String text = topicInput.getText().toString();

            boolean isMultipleChoice = multipleChoiceCB.isChecked();
            long teamId = CurrentUserState.getInstance(getContext()).getTeamId();

            Poll poll = new Poll();
            poll.setPollText(text);
            poll.setMultipleChoice(isMultipleChoice);
            poll.setValidTo(calendar.getTime());
            poll.setDateCreated(new Date());
            poll.associateTeam(teamId);
            // Local ids come from the current time: the poll gets t and its answers t+1, t+2 and
            // so on in option order, e.g. 1000 then 1001 and 1002.
            long id = System.currentTimeMillis();
            poll.setId(id);
            // add answers
            final int optionCandidateViewsCount = vgOptionsContainer.getChildCount();
            // Capacity is only a sizing hint taken from the row count; empty rows add no answer.
            final ArrayList<PollAnswer> pollAnswers = new ArrayList<>(optionCandidateViewsCount);
            for (CharSequence option : options) {
                String trimmedOption = option.toString().trim();
                if(!TextUtils.isEmpty(trimmedOption)) {
                    PollAnswer pollAnswer = new PollAnswer();
                    pollAnswer.setId(++id);
                    pollAnswer.setPollText(trimmedOption);
                    pollAnswer.associatePoll(poll);
                    pollAnswers.add(pollAnswer);
                }
            }
            if (pollAnswers.size() < 2) {
                SnackbarUtil.showSnackbar(getActivity(), R.string.poll_missing_answers_hint);
                return;
            }


            JSONObject body;
            try {
                // The deadline is sent as epoch milliseconds and the topic untrimmed. Progress is
                // shown only after scheduling succeeds, so a JSONException logs without a progress
                // indicator.
                body = new CreatePoll().isMultipleChoice(isMultipleChoice).pollAnswers(pollAnswers).pollText(text).teamId(teamId).validTo(calendar.getTimeInMillis());
                POSTJob.schedule(HttpJob.CREATE_POLL.path, body);
                showProgress();
            } catch (JSONException e) {
                Log.wtf(TAG, e);
            }
        }
    }

    @Subscribe
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Only results whose path equals the create-poll path are handled; results of other POST
        // jobs are ignored.
        if(postResultEvent.job.path.equals(HttpJob.CREATE_POLL.path)) {
            if(postResultEvent.success) {
                removeProgress();
                // On success the whole host activity closes, not just this fragment.
                getActivity().finish();
            } else {
                removeProgress();
                SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
            }
        }
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getContext().getString(R.string.poll_create_poll);
    }

    @Override
    public CharSequence getProgressMessage() {
        // Fixed German text shown while the poll request is pending.
        return "Speichere Umfrage ab";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_poll, container, false);

        topicInput = (EditText) v.findViewById(R.id.pollTextET);
        multipleChoiceCB = (CheckBox) v.findViewById(R.id.multipleChoiceCB);
        // Topic, the layout's first answer field and every added option row are capped at 250
        // characters each.
        topicInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        EditText answerInput = (EditText) v.findViewById(R.id.input);
        answerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        // A 24-hour time dialog; its initial hour and minute are the calendar's values when the
        // view is created.
        timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateDeadlineView();
            }

        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        // Picking a date updates the calendar's year, month and day, refreshes the label and then
        // opens the time dialog, so one tap edits both parts. The month stays zero-based on both
        // sides.
        datePickerDialog = new DatePickerDialog(DeviceUtil.getDatePickerContext(container.getContext()),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        updateDeadlineView();
                        timePickerDialog.show();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        View deadlineContainer = v.findViewById(R.id.create_poll_deadline_container);
        deadlineView = (TextView) deadlineContainer.findViewById(R.id.create_poll_deadline);
        updateDeadlineView();
        deadlineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        vgOptionsContainer = (ViewGroup) v.findViewById(R.id.create_poll_options_container);

        v.findViewById(R.id.create_poll_add_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOptionView();
            }
        });

        // Only the topic has a validator; answer counts are checked separately in onMenuAction.
        checkValidityUtil.add(new CheckValidityTextWatcher(topicInput,CheckValidityTextWatcher.NOT_EMPTY_PATTERN,R.string.warning_empty_field));
        return v;
    }

    protected void updateDeadlineView() {
        // Refreshes the deadline label from the shared calendar; both dialog listeners and
        // onCreateView call it after a change or on creation.
        deadlineView.setText(UIUtil.toDateTimeString(getContext(), calendar));
    }


    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // If the saved list has entries, all current rows, including those from the layout, are
        // removed and one row is re-added per saved text. If the list is null or empty, the
        // layout's rows stay as they are.
        if (savedInstanceState != null) {
            final ArrayList<CharSequence> options = savedInstanceState.getCharSequenceArrayList(STATE_OPTIONS);
            if (options != null && options.size() > 0) {
                vgOptionsContainer.removeAllViews();
                for (CharSequence option : options) {
                    TextInputEditText inputView = (TextInputEditText) addOptionView().findViewById(R.id.input);
                    inputView.setText(option);
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false and then adds the row explicitly. The hint number is the
     * child count after adding, so a row added to a container of 2 rows is labelled 3. Returns the
     * row's TextInputLayout so callers can find its input field.
     */
    protected TextInputLayout addOptionView() {
        LayoutInflater layoutInflater = LayoutInflater.from(vgOptionsContainer.getContext());
        View optionView = layoutInflater.inflate(R.layout.item_create_poll, vgOptionsContainer, false);
        vgOptionsContainer.addView(optionView);

        TextInputLayout textInputLayout = (TextInputLayout) optionView.findViewById(R.id.poll_item_container);
        textInputLayout.setHint(getString(R.string.poll_option_template, vgOptionsContainer.getChildCount()));
        TextInputEditText editText = (TextInputEditText) optionView.findViewById(R.id.input);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        return textInputLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
