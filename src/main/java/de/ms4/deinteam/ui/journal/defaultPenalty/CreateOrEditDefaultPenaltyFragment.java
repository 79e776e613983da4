/*
 * Shows one default penalty for creating or editing. With fragment arguments, the fragment loads
 * the stored PenaltyDescription by id in the background, fills the fields and starts read-only.
 * Without arguments it opens ready for input as a create screen. A spinner switches between a
 * money amount and a natural amount made of a count and a type. Each input has a not-empty watcher
 * that calls setSaveEnabledRunnable, so the menu action follows isValid(). The menu offers EDIT or
 * SAVE only to team admins or cashiers. SAVE schedules the UPDATE_DEFAULT_PENALTY job, and its
 * POSTResultEvent either finishes the activity or shows the returned message.
 */
package de.ms4.deinteam.ui.journal.defaultPenalty;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvotia.currencyedittext.CurrencyEditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.penalty.PenaltyDescription_Table;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.util.Format;
import de.ms4.deinteam.util.body.UpdateDefaultPenalty;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CreateOrEditDefaultPenaltyFragment extends MenuFragment {

    private View dummyFocus;
    private View tvHint;
    private EditText descriptionET;
    private CurrencyEditText amountET;
    private EditText amountNaturalET;
    private EditText amountNaturalTypeET;
    private Spinner spinnerPenaltyType;
    private TextInputLayout descriptionETLayout;
    private TextInputLayout amountETLayout;
    private TextInputLayout amountNaturalETLayout;
    private TextInputLayout amountNaturalTypeETLayout;
    private CheckValidityTextWatcher descriptionETWatcher;
    private CheckValidityTextWatcher amountETWatcher;
    private CheckValidityTextWatcher amountNaturalETWatcher;
    private CheckValidityTextWatcher amountNaturalTypeETWatcher;
    private CurrentUserState currentUserState;
    /**
     * True only when no arguments were given, which selects the create title, the create progress
     * text and the visible hint.
     */
    private boolean isCreateScreen;
    /**
     * Starts false on the edit screen, so loaded values stay read-only until the EDIT action is
     * chosen.
     */
    private boolean isInEditMode;
    private boolean isAdminOrCashier;
    /**
     * Defaults to true to match spinner position 0, which is the money amount.
     */
    private boolean isFinancial = true;
    /**
     * Stays -1 on the create screen, and savePenaltyDescription then leaves defaultPenaltyId
     * unset.
     */
    private long penaltyDescriptionId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUserState = CurrentUserState.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_or_edit_default_penalty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        dummyFocus = view.findViewById(R.id.dummy_focus);
        tvHint = view.findViewById(R.id.text_create_new_penalty_description);

        descriptionET = (EditText) view.findViewById(R.id.edit_description);
        // Caps the description at 250 characters.
        descriptionET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        amountET = (CurrencyEditText) view.findViewById(R.id.edit_amount_financial);
        amountNaturalET = (EditText) view.findViewById(R.id.edit_amount_natural);
        amountNaturalTypeET = (EditText) view.findViewById(R.id.edit_amount_natural_type);
        spinnerPenaltyType = (Spinner) view.findViewById(R.id.spinner_penalty_type);
        spinnerPenaltyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means a money amount, and any other position means a natural count
                // plus type.
                isFinancial = position == 0;
                updateVisisbleAndEnabled();
                // Validity depends on which amount fields count, so the save state is re-evaluated
                // after every switch.
                setSaveEnabledRunnable.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        descriptionETLayout = (TextInputLayout) view.findViewById(R.id.edit_description_layout);
        amountETLayout = (TextInputLayout) view.findViewById(R.id.edit_amount_financial_layout);
        amountNaturalETLayout = (TextInputLayout) view.findViewById(R.id.edit_amount_natural_layout);
        amountNaturalTypeETLayout = (TextInputLayout) view.findViewById(R.id.edit_amount_natural_type_layout);

        // setSaveEnabledRunnable is an instance field initializer, so it already exists when
        // onViewCreated runs. Each watcher checks only that its field is not empty, and isValid()
        // reads their state.
        descriptionETWatcher = new CheckValidityTextWatcher(descriptionET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable);
        descriptionET.addTextChangedListener(descriptionETWatcher);
        amountETWatcher = new CheckValidityTextWatcher(amountET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable);
        amountET.addTextChangedListener(amountETWatcher);
        amountNaturalETWatcher = new CheckValidityTextWatcher(amountNaturalET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable);
        amountNaturalET.addTextChangedListener(amountNaturalETWatcher);
        amountNaturalTypeETWatcher = new CheckValidityTextWatcher(amountNaturalTypeET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable);
        amountNaturalTypeET.addTextChangedListener(amountNaturalTypeETWatcher);

        if (arguments != null) {
            setHintAnimation(false);
            penaltyDescriptionId = arguments.getLong("penaltyDescription", -1);
            new AsyncObjectLoader<PenaltyDescription>(getActivity())
                    .querySingleWhere(PenaltyDescription_Table.id.eq(penaltyDescriptionId), PenaltyDescription.class, new AsyncObjectLoader.SingleResultRunnable<PenaltyDescription>() {
                        @Override
                        public void run() {
                            PenaltyDescription penaltyDescription = getResult();
                            if (penaltyDescription != null) {
                                isFinancial = penaltyDescription.getFinancialAmount();
                                descriptionET.setText(penaltyDescription.getDescription());
                                if(isFinancial) {
                                    // Money amounts are shown as formatted euro text, which
                                    // Format.euro(String) parses back when saving.
                                    amountET.setText(Format.euro(penaltyDescription.getDefaultAmount().floatValue()));
                                } else {
                                    // Natural amounts are rounded to a whole number for display,
                                    // for example 2.6 becomes "3".
                                    amountNaturalET.setText(Integer.toString(Math.round(penaltyDescription.getDefaultAmount().floatValue())));
                                    amountNaturalTypeET.setText(penaltyDescription.getType());
                                }
                                // The spinner is set to match the stored kind, with 0 for money
                                // and 1 for natural.
                                spinnerPenaltyType.setSelection(isFinancial ? 0 : 1);
                                updateVisisbleAndEnabled();
                                setHintAnimation(true);
                            }
                        }
                    });
        } else {
            // Without arguments this is a new penalty, so all inputs start enabled.
            isCreateScreen = true;
            isInEditMode = true;
            updateVisisbleAndEnabled();
        }

        // Looks up the user's role in the current team, then asks the base class to rebuild the
        // menu so getMenuActions sees the new flag.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null && appUser.getCurrentTeam() != null) {
                    isAdminOrCashier = appUser.isAdmin(appUser.getCurrentTeam()) || appUser.isCashier(appUser.getCurrentTeam());
                    requestMenuActionUpdate();
                }
            }
        });
    }

    /**
     * Shows the hint only on the create screen. Inputs are enabled only in edit mode and only for
     * the chosen amount kind, and the other kind's layouts are hidden. In read-only mode focus
     * moves to the dummy view so no field keeps focus.
     */
    private void updateVisisbleAndEnabled() {
        tvHint.setVisibility(isCreateScreen ? View.VISIBLE : View.GONE);
        descriptionET.setEnabled(isInEditMode);
        amountET.setEnabled(isInEditMode && isFinancial);
        amountNaturalET.setEnabled(isInEditMode && !isFinancial);
        amountNaturalTypeET.setEnabled(isInEditMode && !isFinancial);
        amountET.setEnabled(isInEditMode && isFinancial);
        amountETLayout.setVisibility(isFinancial ? View.VISIBLE : View.GONE);
        amountNaturalETLayout.setVisibility(isFinancial ? View.GONE : View.VISIBLE);
        amountNaturalTypeETLayout.setVisibility(isFinancial ? View.GONE : View.VISIBLE);
        spinnerPenaltyType.setEnabled(isInEditMode);

        if (isInEditMode) {
            descriptionET.requestFocus();
        } else {
            dummyFocus.requestFocus();
        }
    }

    private void setHintAnimation(boolean enabled) {
        descriptionETLayout.setHintAnimationEnabled(enabled);
        amountETLayout.setHintAnimationEnabled(enabled);
        amountNaturalETLayout.setHintAnimationEnabled(enabled);
        amountNaturalTypeETLayout.setHintAnimationEnabled(enabled);
    }

    /**
     * In read-only mode the EDIT action is always enabled, and in edit mode SAVE is enabled only
     * while the form is valid.
     */
    private final Runnable setSaveEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            setMenuActionEnabled(!isInEditMode || isValid());
        }
    };

    @Override
    protected List<MenuAction> getMenuActions() {
        // Users who are neither admin nor cashier get no action. Everyone else gets SAVE in edit
        // mode and EDIT otherwise.
        return isAdminOrCashier
                ? isInEditMode
                ? Collections.singletonList(MenuAction.SAVE)
                : Collections.singletonList(MenuAction.EDIT)
                : Collections.<MenuAction>emptyList();
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Each mode offers a single action, so the mode alone decides what happens and menuAction
        // is not inspected.
        if (isInEditMode) {
            if (isValid()) {
                savePenaltyDescription();
            }
        } else {
            // Entering edit mode swaps EDIT for SAVE in the menu, then enables the fields and
            // focuses the description.
            isInEditMode = true;
            requestMenuActionUpdate();
            updateVisisbleAndEnabled();
        }
    }

    @Override
    protected boolean isMenuActionEnabled() {
        return !isInEditMode || isValid();
    }

    private boolean isValid() {
        // Returns false before the watchers exist. A money penalty needs a description and an
        // amount, while a natural penalty needs a description, a count and a type.
        return descriptionETWatcher != null && descriptionETWatcher.isValid()
                && (isFinancial ? (amountETWatcher != null && amountETWatcher.isValid())
                : (amountNaturalETWatcher != null && amountNaturalETWatcher.isValid()
                && amountNaturalTypeETWatcher != null && amountNaturalTypeETWatcher.isValid()));
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(isCreateScreen ? R.string.fragment_create_penalty_description_toolbar_title : R.string.title_edit_penalty_description);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(isCreateScreen ? R.string.progress_create_penalty_description : R.string.progress_edit_penalty_description);
    }

    private void savePenaltyDescription() {
        // Without a network connection only a snackbar is shown and the form is left as it is.
        if (!ConnectionHelper.isNetworkAvailable(getActivity())) {
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_missing_connection);
        } else {
            // Disables the action so the request cannot be scheduled twice, and onPOSTResultEvent
            // enables it again.
            setMenuActionEnabled(false);
            showProgress();

            String description = descriptionET.getText().toString().trim();
            long teamId = currentUserState.getTeamId();
            UpdateDefaultPenalty body = new UpdateDefaultPenalty();
            if(isFinancial) {
                float amount = Format.euro(amountET.getText().toString());
                body.defaultAmount(amount);
            } else {
                // The natural count is parsed from the field text as a float.
                float amount = Float.parseFloat(amountNaturalET.getText().toString());
                String type = amountNaturalTypeET.getText().toString().trim();
                body.type(type);
                body.defaultAmount(amount);
            }
            // Only an existing penalty has an id to send, and a new one is sent without it.
            if(penaltyDescriptionId >= 0){
                body.defaultPenaltyId(penaltyDescriptionId);
            }
            body.description(description)
                    .isFinancialAmount(isFinancial)
                    .teamId(teamId);


            // The result arrives later as a POSTResultEvent handled below.
            HttpJob.UPDATE_DEFAULT_PENALTY.schedule(body);
        }
    }

    @Subscribe
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Progress is removed for every POST result, including results of other jobs.
        removeProgress();

        if (HttpJob.UPDATE_DEFAULT_PENALTY.path.equals(postResultEvent.job.path)) {
            // Re-enables SAVE only if the form is still valid.
            setMenuActionEnabled(isValid());
            if (postResultEvent.success) {
                // Success closes the hosting activity.
                getActivity().finish();
            } else {
                SnackbarUtil.showSnackbar(getActivity(), postResultEvent.message);
            }
        }
    }
}
