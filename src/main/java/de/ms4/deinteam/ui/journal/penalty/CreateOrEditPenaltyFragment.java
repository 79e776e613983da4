/*
 * Creates a new penalty or shows an existing one and lets it be edited. onViewCreated wires
 * validity watchers to the input fields. With no arguments it opens straight into create mode;
 * otherwise it loads the penalty by id in the background and fills the fields. A separate app-user
 * request decides admin or cashier rights and fills the default-penalty spinner. The flags
 * isInEditMode, mayBeEdited and isFinancial drive the menu action, field visibility and
 * validation. Saving schedules an HttpJob, and the matching POSTResultEvent closes the activity on
 * success.
 */
package de.ms4.deinteam.ui.journal.penalty;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvotia.currencyedittext.CurrencyEditText;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.penalty.PenaltyDescription_Table;
import de.ms4.deinteam.domain.penalty.Penalty_Table;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.journal.LoadDefaultPenaltiesEvent;
import de.ms4.deinteam.event.journal.LoadPenaltiesEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.selectuser.DisplayUsersFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.validation.AbstractBaseTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckCurrencyTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.util.Format;
import de.ms4.deinteam.util.body.CreatePenalties;
import de.ms4.deinteam.util.body.UpdatePenalty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateOrEditPenaltyFragment extends MenuFragment {

    /**
     * Log tag used when saving fails.
     */
    private static final String TAG = CreateOrEditPenaltyFragment.class.getSimpleName();

    /**
     * Read with getLong and a default of -1, so a bundle without this key still takes the edit
     * path, with id -1.
     */
    public static final String KEY_PENALTY_ID = "penaltyId";

    private Spinner spinnerPenaltyDescription;
    private EditText descriptionET;
    private CurrencyEditText amountET;
    private EditText amountNaturalET;
    private EditText amountNaturalTypeET;

    private View tvHint;
    private Spinner spinnerPenaltyType;

    private CurrentUserState currentUserState;

    /**
     * Stays null on the create screen; saveNewPenalty uses null to choose a create job over update
     * jobs.
     */
    private Long penaltyId;
    /**
     * Null until the background load returns; saveNewPenalty builds a fresh Penalty if it is still
     * null.
     */
    private Penalty currentPenalty;

    /**
     * Set directly on the create screen, otherwise only through the EDIT menu action.
     */
    private boolean isInEditMode = false;
    /**
     * False for cleared or disabled penalties, which blocks both switching to edit mode and
     * saving.
     */
    private boolean mayBeEdited = false;
    /**
     * Mirrors the type spinner, where position 0 means money. It picks which amount fields are
     * shown, enabled and validated.
     */
    private boolean isFinancial = true;
    /**
     * False until the app user is loaded, so getMenuActions offers nothing before then.
     */
    private boolean isAdminOrCashier;
    private DisplayUsersFragment displayUsersFragment;

    private TextInputLayout descriptionETLayout;
    private TextInputLayout amountETLayout;
    private TextInputLayout amountNaturalETLayout;
    private TextInputLayout amountNaturalTypeETLayout;

    /**
     * Takes the focus in read-only mode so that no text field keeps it.
     */
    private View dummyFocus;

    private AbstractBaseTextWatcher descriptionETWatcher;
    private AbstractBaseTextWatcher amountETWatcher;
    private AbstractBaseTextWatcher amountNaturalETWatcher;
    private AbstractBaseTextWatcher amountNaturalTypeETWatcher;

    private boolean isCreateScreen;
    private long currentTeamId;
    /**
     * Spinner rows: a placeholder heading at index 0, followed by the default penalties' toString
     * texts.
     */
    private ArrayList<Object> penaltyDescriptionTexts;
    /**
     * Indexed like the spinner rows without the placeholder; the item listener maps positions onto
     * this list.
     */
    private List<PenaltyDescription> defaultPenalties;

    /**
     * Given to every watcher and run after programmatic fills, so the save action is re-evaluated
     * after each change.
     */
    private final Runnable setSaveEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            setMenuActionEnabled(isValid() && mayBeEdited);
        }
    };

    @Override
    protected List<MenuAction> getMenuActions() {
        // Admins and cashiers see SAVE in edit mode and EDIT otherwise; other users get no action.
        return isAdminOrCashier ? isInEditMode ? Collections.singletonList(MenuAction.SAVE) : Collections.singletonList(MenuAction.EDIT) : Collections.<MenuAction>emptyList();
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // In edit mode the action saves, and validity and rights are checked again at click time.
        if (isInEditMode) {
            if (isValid() && isAdminOrCashier) {
                saveNewPenalty();
            }
        } else {
            // EDIT only works for editable penalties; it rebuilds the menu so that SAVE replaces
            // EDIT and unlocks the fields.
            if (mayBeEdited) {
                isInEditMode = true;
                requestMenuActionUpdate();
                updateVisisbleAndEnabled();
            }
        }
    }

    @Override
    protected boolean isMenuActionEnabled() {
        // EDIT needs only mayBeEdited; SAVE also needs valid input. A cleared penalty yields false
        // in both modes.
        return (!isInEditMode || isValid()) && mayBeEdited;
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        // isCreateScreen is true only when the fragment got no arguments.
        return getText(isCreateScreen ? R.string.fragment_create_penalty_description_toolbar_title : R.string.title_edit_penalty_description);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(isCreateScreen ? R.string.progress_create_penalty_description : R.string.progress_edit_penalty_description);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_create_or_edit_penalty, container, false);

        spinnerPenaltyDescription = (Spinner) view.findViewById(R.id.spinner_description);
        spinnerPenaltyType = (Spinner) view.findViewById(R.id.penaltyTypeSpinner);
        amountET = (CurrencyEditText) view.findViewById(R.id.edit_amount_financial);
        descriptionET = (EditText) view.findViewById(R.id.edit_description);
        // Caps the description at 250 characters.
        descriptionET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        amountNaturalET = (EditText) view.findViewById(R.id.edit_amount_natural);
        amountNaturalTypeET = (EditText) view.findViewById(R.id.edit_amount_natural_type);

        tvHint = view.findViewById(R.id.text_create_new_penalty);
        descriptionETLayout = (TextInputLayout) view.findViewById(R.id.edit_description_layout);

        amountETLayout = (TextInputLayout) view.findViewById(R.id.edit_amount_financial_layout);
        amountNaturalETLayout = (TextInputLayout) view.findViewById(R.id.edit_amount_natural_layout);
        amountNaturalTypeETLayout = (TextInputLayout) view.findViewById(R.id.edit_amount_natural_type_layout);

        dummyFocus = view.findViewById(R.id.dummy_focus);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragment that holds the selected team-user ids; isValid and saveNewPenalty both
        // read them.
        displayUsersFragment = (DisplayUsersFragment) getChildFragmentManager().findFragmentById(R.id.fragment_display_users);
        currentUserState = CurrentUserState.getInstance(getContext());

        dummyFocus = view.findViewById(R.id.dummy_focus);

        // watchers
        descriptionETWatcher = new CheckValidityTextWatcher(descriptionET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable);
        // Each watcher shows its warning resource on invalid text and then runs
        // setSaveEnabledRunnable.
        descriptionET.addTextChangedListener(descriptionETWatcher);

        // Currency field with its own watcher, which uses the amount-zero warning text.
        amountETWatcher = new CheckCurrencyTextWatcher(amountET, R.string.warning_amount_zero, setSaveEnabledRunnable);
        amountET.addTextChangedListener(amountETWatcher);

        amountNaturalETWatcher = new CheckValidityTextWatcher(amountNaturalET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable);
        amountNaturalET.addTextChangedListener(amountNaturalETWatcher);

        amountNaturalTypeETWatcher = new CheckValidityTextWatcher(amountNaturalTypeET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable);
        amountNaturalTypeET.addTextChangedListener(amountNaturalTypeETWatcher);

        spinnerPenaltyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a money penalty and any other position is a natural one. The UI
                // and save state follow immediately.
                isFinancial = position == 0;
                updateVisisbleAndEnabled();
                setSaveEnabledRunnable.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Currency parsing and formatting follow the device locale.
        amountET.setLocale(Locale.getDefault());

        final Bundle arguments = getArguments();
        // No arguments means a fresh penalty, editable right away.
        if (arguments == null) {
            mayBeEdited = true;
            isCreateScreen = true;
            isInEditMode = true;
            updateVisisbleAndEnabled();
        } else {

            // disable animations while loading
            setHintAnimation(false);

            // Kept for saveNewPenalty, where a non-null id selects the update path.
            penaltyId = arguments.getLong(KEY_PENALTY_ID, -1L);

            // The query runs off the main flow. Until the callback fires, the fields stay empty
            // and disabled, because isInEditMode is false.
            new AsyncObjectLoader<Penalty>(getActivity()).querySingleWhere(Penalty_Table.id.eq(penaltyId), Penalty.class, new AsyncObjectLoader.SingleResultRunnable<Penalty>() {
                @Override
                public void run() {
                    currentPenalty = getResult();
                    if (currentPenalty != null) {
                        // Cleared or disabled penalties stay read-only.
                        mayBeEdited = !currentPenalty.isCleared() && !currentPenalty.isDisabled();
                        isFinancial = currentPenalty.isFinancialAmount();
                        descriptionET.setText(currentPenalty.getDescription());
                        if (isFinancial) {
                            amountET.setText(Format.euro(currentPenalty.getAmount()));
                        } else {
                            // Natural amounts are shown as whole numbers, e.g. 2.6 becomes "3".
                            amountNaturalET.setText(Integer.toString(Math.round(currentPenalty.getAmount())));
                            amountNaturalTypeET.setText(currentPenalty.getType());
                        }

                        // Selecting the type also fires the type listener, which sets isFinancial
                        // from the position again.
                        spinnerPenaltyType.setSelection(isFinancial ? 0 : 1);

                        // Uses -1 when the penalty has no associated team user.
                        displayUsersFragment.setUserIds(new long[]{currentPenalty.getAssociatedTeamUser() != null ? currentPenalty.getAssociatedTeamUser().getId() : -1});

                        updateVisisbleAndEnabled();
                        setSaveEnabledRunnable.run();
                        // Re-enabled only after the fields are filled, so the hints do not animate
                        // during the programmatic fill.
                        setHintAnimation(true);
                    }
                }
            });
            // Shows the read-only layout while the load is still pending.
            updateVisisbleAndEnabled();
        }

        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null && appUser.getCurrentTeam() != null) {
                    // Rights are judged for the user's current team only.
                    isAdminOrCashier = appUser.isAdmin(appUser.getCurrentTeam()) || appUser.isCashier(appUser.getCurrentTeam());
                    currentTeamId = appUser.getCurrentTeam().getId();

                    requestMenuActionUpdate();

                    // Built here because the spinner query needs currentTeamId.
                    setPenaltiesSpinner();
                }
            }
        });

        // Evaluated before either background load returns. It is true on the create screen and
        // false on the edit screen at this point.
        displayUsersFragment.setClickable(isInEditMode && mayBeEdited);
    }

    /**
     * Synchronously queries the team's non-disabled default penalties and rebuilds the spinner
     * with a placeholder heading. It runs again when a LoadDefaultPenaltiesEvent arrives for this
     * team.
     */
    private void setPenaltiesSpinner() {
        if(currentTeamId > -1) {
            defaultPenalties = SQLite
                    .select()
                    .from(PenaltyDescription.class)
                    .where(PenaltyDescription_Table.teamForeignKeyContainer_id.eq(currentTeamId))
                    .and(PenaltyDescription_Table.disabled.eq(false))
                    .queryList();

            penaltyDescriptionTexts = new ArrayList<>();
            penaltyDescriptionTexts.add(getString(R.string.choose_default_penalty).toUpperCase());
            for (PenaltyDescription defaultPenalty : defaultPenalties) {
                penaltyDescriptionTexts.add(defaultPenalty.toString());
            }
            // Number of default penalties, i.e. the row count without the placeholder.
            final int itemCount = penaltyDescriptionTexts.size() - 1;
            spinnerPenaltyDescription.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, penaltyDescriptionTexts));
            spinnerPenaltyDescription.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // 1 while the placeholder row is present, 0 once it has been removed.
                private int offset = 1;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selections are ignored outside edit mode, so fields that were filled from a
                    // loaded penalty are not overwritten.
                    if (isInEditMode) {
                        int selectedPosition = position;
                        if (parent instanceof Spinner) {
                            //noinspection unchecked
                            ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) ((Spinner) parent).getAdapter();
                            // On the first real pick, the placeholder is removed and the selection
                            // moves up one row to stay on the same penalty. Example: with 3
                            // defaults the adapter holds 4 rows; picking row 2 removes the
                            // placeholder and selects row 1, which is defaultPenalties.get(1).
                            if (adapter.getCount() > itemCount && position != 0) {
                                penaltyDescriptionTexts.remove(0);
                                offset = 0;
                                selectedPosition--;
                                parent.setSelection(selectedPosition);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // fill the fields from the chosen default penalty, but not for the placeholder entry
                        if (offset == 0 || position > 0) {
                            // selectedPosition already accounts for the removed placeholder, so it
                            // indexes defaultPenalties directly.
                            PenaltyDescription penaltyDescription = defaultPenalties.get(selectedPosition);
                            // Scales the default amount in euros to cents for formatCurrency, e.g.
                            // 2.5 gives 250. The result is rounded to the nearest cent.
                            amountET.setText(amountET.formatCurrency(Math.round((float) penaltyDescription.getDefaultAmount() * 100d)));
                            // The natural amount is rounded to a whole number, e.g. 1.5 becomes
                            // "2".
                            amountNaturalET.setText(Integer.toString(Math.round(penaltyDescription.getDefaultAmount())));
                            amountNaturalTypeET.setText(penaltyDescription.getType());
                            descriptionET.setText(penaltyDescription.getDescription());
                            // Also switches the visible amount fields through the type listener.
                            spinnerPenaltyType.setSelection(penaltyDescription.getFinancialAmount() ? 0 : 1);
                            setSaveEnabledRunnable.run();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Puts the placeholder heading back at index 0.
                    penaltyDescriptionTexts.add(0, getString(R.string.choose_default_penalty).toUpperCase());
                    @SuppressWarnings("unchecked")
                    final ArrayAdapter<Object> adapter = ((ArrayAdapter<Object>) parent.getAdapter());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns false before onViewCreated has created the watchers.
     */
    private boolean isValid() {
        // Needs a non-empty description, at least one selected user, and a valid financial amount
        // for a money penalty or both natural fields valid otherwise.
        return descriptionETWatcher != null && descriptionETWatcher.isValid() && (isFinancial ? (amountETWatcher != null && amountETWatcher.isValid()) : (amountNaturalETWatcher != null && amountNaturalETWatcher.isValid() && amountNaturalTypeETWatcher != null && amountNaturalTypeETWatcher.isValid())) && displayUsersFragment.hasUserIds();
    }

    /**
     * Applies the current flags to the UI. Every change to isInEditMode, isFinancial or the loaded
     * state calls it.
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
        amountNaturalTypeETLayout.setVisibility(!isFinancial ? View.VISIBLE : View.GONE);

        spinnerPenaltyType.setEnabled(isInEditMode);
        spinnerPenaltyDescription.setEnabled(isInEditMode);
        displayUsersFragment.setEnabled(isInEditMode);

        // Edit mode focuses the description; read-only mode parks the focus on the dummy view.
        if (isInEditMode) {
            descriptionET.requestFocus();
        } else {
            dummyFocus.requestFocus();
        }
    }

    /**
     * Switches the floating-label animation on or off for all four input layouts together.
     */
    private void setHintAnimation(boolean enabled) {
        descriptionETLayout.setHintAnimationEnabled(enabled);
        amountETLayout.setHintAnimationEnabled(enabled);
        amountNaturalETLayout.setHintAnimationEnabled(enabled);
        amountNaturalTypeETLayout.setHintAnimationEnabled(enabled);
    }

    private void saveNewPenalty() {
        // Without a network only a snackbar is shown; nothing is scheduled and the menu stays as
        // it is.
        if (!ConnectionHelper.isNetworkAvailable(getActivity())) {
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_missing_connection);
        } else {
            // Disables the save action and shows progress until a POSTResultEvent or an exception
            // arrives.
            setMenuActionEnabled(false);
            showProgress();
            try {
                final String description = descriptionET.getText().toString().trim();
                final long teamId = currentUserState.getTeamId();
                final float amount;
                if (isFinancial) {
                    // Format.euro turns the formatted currency text back into a float amount.
                    amount = Format.euro(amountET.getText().toString());
                } else {
                    // Non-numeric text throws here, which reaches the catch below.
                    amount = Float.parseFloat(amountNaturalET.getText().toString());
                }
                // Always read, but only stored for natural penalties.
                final String type = amountNaturalTypeET.getText().toString().trim();
                final long[] userIds = displayUsersFragment.getUserIds();

                if (currentPenalty == null) {
                    currentPenalty = new Penalty();
                }

                currentPenalty.setFinancialAmount(isFinancial);
                currentPenalty.setAmount(amount);
                if (!isFinancial) {
                    currentPenalty.setType(type);
                }
                currentPenalty.setDescription(description);
                currentPenalty.associateTeam(teamId);
                // The creation date is set to now on updates as well.
                currentPenalty.setDateCreated(new Date());

                if (penaltyId != null) {
                    // update the existing penalty
                    for (long teamUserId : userIds) {
                        currentPenalty.associateTeamUser(teamUserId);
                        UpdatePenalty updatePenalty = new UpdatePenalty();
                        updatePenalty.fromPenalty(currentPenalty, teamId);
                        HttpJob.UPDATE_PENALTY.schedule(updatePenalty);
                    }
                } else {
                    // One create job carries all selected user ids and the team id.
                    CreatePenalties createPenalties = new CreatePenalties().fromPenalty(currentPenalty);
                    createPenalties.teamUserIds(userIds);
                    createPenalties.teamId(teamId);

                    HttpJob.CREATE_PENALTIES.schedule(createPenalties);
                }
            } catch (Exception ignored) {
                Log.d(TAG, "saveNewPenalty: " + ignored.getMessage());
                removeProgress();
                setMenuActionEnabled(isValid());
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPOSTResultEvent(POSTResultEvent event) {
        // Removes the progress for every POST result, including those from other jobs.
        removeProgress();
        // Only results from the two penalty jobs affect this screen.
        if (HttpJob.UPDATE_PENALTY.path.equals(event.job.path) || HttpJob.CREATE_PENALTIES.path.equals(event.job.path)) {
            setMenuActionEnabled(isValid());

            if (event.success) {
                //reload existing penalties and close activity
                EventBus.getDefault().post(new LoadPenaltiesEvent(currentUserState.getTeamId(), true, null));
                getActivity().finish();
            } else {
                // Shows the server's message and keeps the screen open for another try.
                SnackbarUtil.showSnackbar(getActivity(), event.message);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadDefaultPenaltiesEvent(LoadDefaultPenaltiesEvent event) {
        // Ignores updates for other teams; MAIN thread mode lets setPenaltiesSpinner touch the
        // views.
        if (event.teamId == currentTeamId) {
            setPenaltiesSpinner();
        }
    }
}
