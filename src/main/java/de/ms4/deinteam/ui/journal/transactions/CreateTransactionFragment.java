/*
 * An Android screen that creates a team register transaction, or shows and edits one loaded by id
 * from the local database. onCreate reads an optional id argument and starts two async loads: the
 * app user, whose admin or cashier role in the current team decides whether a menu action appears,
 * and the transaction, whose callback fills the form and locks it read-only. That callback writes
 * into the views bound in onViewCreated, so it relies on running after them. Saving sends an
 * AddTransaction body as an HTTP job, and a later POSTResultEvent either closes the activity or
 * shows an error.
 */
package de.ms4.deinteam.ui.journal.transactions;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvotia.currencyedittext.CurrencyEditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.register.Transaction_Table;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.selectuser.DisplayUsersFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.validation.CheckCurrencyTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;
import de.ms4.deinteam.util.body.AddTransaction;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class CreateTransactionFragment extends MenuFragment {

    private static final String TAG = CreateTransactionFragment.class.getSimpleName();

    /**
     * Taken once when the fragment is constructed and sent as shouldBePayedBefore on every save,
     * also when an existing transaction is edited.
     */
    private final long date = System.currentTimeMillis();
    /**
     * Matches spinner position 0, which is income.
     */
    private PaymentMode paymentMode = PaymentMode.INCOME;

    private View payedEditor;
    private EditText descriptionET;
    private DisplayUsersFragment displayUsersFragment;
    private CurrencyEditText amountET;
    private CheckBox payedCB;
    private Spinner modeSpinner;

    private CheckValidityUtil checkValidityUtil;

    private AppUser appUser;
    /**
     * Stays false until a user with a current team loads and is admin or cashier there; it gates
     * the menu action and the paid checkbox.
     */
    private boolean isAllowedToAddTransactions = false;

    private Transaction transaction;
    /**
     * Still false after a transaction loads, so a loaded transaction starts read-only until the
     * EDIT action unlocks it.
     */
    private boolean isEditable = false;

    @NonNull
    public static CreateTransactionFragment newInstance(@Nullable final Long transactionId) {
        final CreateTransactionFragment createTransactionFragment = new CreateTransactionFragment();
        if (transactionId != null) {
            Bundle args = new Bundle();
            args.putSerializable("transactionId", transactionId);
            createTransactionFragment.setArguments(args);
        }
        return createTransactionFragment;
    }

    /**
     * Counts as paid only when payedOn is set, positive and strictly in the past; a payedOn of 0
     * or in the future reads as unpaid, and a null transaction gives false.
     */
    private static boolean isAlreadyPayed(final Transaction transaction) {
        return transaction != null && transaction.getPayedOn() != null &&
                transaction.getPayedOn().getTime() > 0 && transaction.getPayedOn().getTime() < new Date().getTime();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if(arguments != null) {
            final Long transactionId = (Long)arguments.getSerializable("transactionId");
            if(transactionId != null) {
                initializeEditorState(transactionId);
            }
        }

        // initMenu is also called from the transaction callback because getMenuActions depends on
        // both the role flag and whether a transaction exists.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(),
                new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                    @Override
                    public void run() {
                        appUser = getResult();
                        initMenu();
                    }
                });
    }

    private void initMenu() {
        // Without a loaded user or current team, the flag stays false and no menu update is
        // requested.
        if(appUser != null && appUser.getCurrentTeam() != null) {
            isAllowedToAddTransactions = appUser.isAdmin(appUser.getCurrentTeam()) || appUser.isCashier(appUser.getCurrentTeam());
            requestMenuActionUpdate();
        }
    }

    private void initializeEditorState(final Long transactionId) {
        new AsyncObjectLoader<Transaction>().querySingleWhere(Transaction_Table.id.eq(transactionId.longValue()),
                Transaction.class,
                new AsyncObjectLoader.SingleResultRunnable<Transaction>() {
                    @Override
                    public void run() {
                        transaction = getResult();
                        initMenu();
                        
                        // If no row matches, the fields stay blank but are still locked by the
                        // setupEditMode call below.
                        if(transaction != null) {

                            final TeamUserForTeam teamUser = transaction.getTeamUser();
                            if(teamUser != null) {
                                // Preselects the one team user the stored transaction belongs to.
                                displayUsersFragment.setUserIds(new long[]{teamUser.getId()});
                            }

                            descriptionET.setText(transaction.getText());
                            amountET.setText(transaction.getAmountText());
                            amountET.setLocale(Locale.GERMANY);

                            // The stored sign picks the mode: a positive amount selects income
                            // (0), while zero or negative selects expense (1) and hides the paid
                            // editor.
                            modeSpinner.setSelection(transaction.getAmount() > 0 ? 0 : 1, false);
                            if (transaction.getAmount() > 0) {
                                payedCB.setChecked(isAlreadyPayed(transaction));
                            } else {
                                payedEditor.setVisibility(View.GONE);
                            }
                        }

                        // isEditable is still false here, so this locks the form.
                        setupEditMode(isEditable);
                    }
                }
        );
    }

    /**
     * TYPE_NULL stops keyboard input in addition to disabling the fields. The paid box needs the
     * role, edit mode and an unpaid transaction, while the user picker depends only on the paid
     * state.
     */
    protected void setupEditMode(final boolean editable) {
        isEditable = editable;
        amountET.setEnabled(editable);
        amountET.setInputType(editable ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_NULL);

        descriptionET.setEnabled(editable);
        descriptionET.setInputType(editable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);

        modeSpinner.setEnabled(editable);
        payedCB.setEnabled(isAllowedToAddTransactions && editable && !isAlreadyPayed(transaction));
        displayUsersFragment.setClickable(!isAlreadyPayed(transaction));
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // The following if stands alone but acts as an else-if, since this branch returns.
        if(!isAllowedToAddTransactions) {
            return Collections.emptyList();
        } if (isEditable || transaction == null) {
            return Collections.singletonList(MenuAction.SAVE);
        } else {
            return Collections.singletonList(MenuAction.EDIT);
        }
    }

    @Override
    protected boolean isMenuActionEnabled() {
        // The same check covers EDIT, so an already paid transaction can be neither unlocked nor
        // saved.
        return isValid() && !isAlreadyPayed(transaction);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // The first action on a loaded, read-only form only unlocks it. Saving happens on a later
        // action once the form is editable; a new form saves on its first action.
        if(!isEditable && transaction != null) {
            setupEditMode(true);
            requestMenuActionUpdate();
        } else {
            // Validation is switched on only when the user tries to save; isValid then decides
            // whether anything is sent.
            checkValidityUtil.setEnabled(true);
            if (isValid()) {
                saveTransaction();
            }
        }
    }

    @Override
    @NonNull
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_create_transaction);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getResources().getString(R.string.transaction_saving);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_transaction, container, false);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // Created only here, so isValid returns false while the view does not exist yet.
        checkValidityUtil = new CheckValidityUtil();

        displayUsersFragment = (DisplayUsersFragment) getChildFragmentManager().findFragmentById(R.id.fragment_display_users);

        descriptionET = (EditText) view.findViewById(R.id.edit_description);
        // Caps the description at 250 characters.
        descriptionET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        amountET = (CurrencyEditText) view.findViewById(R.id.edit_amount_financial);
        amountET.setLocale(Locale.GERMANY);
        payedCB = (CheckBox) view.findViewById(R.id.transaction_payed_CB);
        payedEditor = view.findViewById(R.id.transaction_payed_editor);

        // Every watcher runs setSaveEnabledRunnable, so the menu action's enabled state follows
        // each edit.
        checkValidityUtil.add(new CheckValidityTextWatcher(descriptionET,
                CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                R.string.warning_empty_field, setSaveEnabledRunnable));

        checkValidityUtil.add(new CheckValidityTextWatcher(amountET,
                CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                R.string.warning_empty_field,
                setSaveEnabledRunnable));
        // A second watcher on the amount field reports a zero amount with its own warning.
        checkValidityUtil.add(new CheckCurrencyTextWatcher(amountET,
                R.string.warning_amount_zero,
                setSaveEnabledRunnable));

        modeSpinner = (Spinner) view.findViewById(R.id.spinner);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Positions follow the order of the modes array: 0 is income, 1 is expense.
                // Expense hides the paid editor because expenses are always sent as paid.
                if (position == 0) {
                    paymentMode = PaymentMode.INCOME;
                    payedEditor.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    paymentMode = PaymentMode.EXPENSE;
                    payedEditor.setVisibility(View.GONE);
                } else {
                    Log.w(TAG, "Invalid Selection in modeSpinner!");
                    paymentMode = PaymentMode.EXPENSE;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, the spinner is reset to income so paymentMode and the UI
                // agree.
                modeSpinner.setSelection(0);
                paymentMode = PaymentMode.INCOME;
            }
        });
        String[] modes = new String[]{getString(R.string.label_income),
                getString(R.string.label_expense)};
        modeSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, modes));
        // While no transaction has loaded, isAlreadyPayed gives false, so the picker is clickable.
        displayUsersFragment.setClickable(!isAlreadyPayed(transaction));
    }

    private boolean isValid() {
        // Besides the field checks, at least one selected user is required.
        return checkValidityUtil != null && checkValidityUtil.isValid() && displayUsersFragment.hasUserIds();
    }

    /**
     * This field initializer runs at construction, so it exists before onViewCreated passes it to
     * the watchers.
     */
    private final Runnable setSaveEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            setMenuActionEnabled(isValid());
        }
    };

    private void saveTransaction() {
        // When offline, only a snackbar is shown, and the menu action stays enabled for a retry.
        if (ConnectionHelper.isNetworkAvailable(getActivity())) {
            // The menu stays disabled and progress stays shown until a POSTResultEvent arrives.
            setMenuActionEnabled(false);
            showProgress();

            CurrentUserState currentUserState = CurrentUserState.getInstance(getContext());
            // The raw value is divided by 100; a raw 1250 becomes 12.5, and as an expense it is
            // sent as -12.5.
            Float amount = amountET.getRawValue() / 100f;
            String descText = String.valueOf(descriptionET.getText());

            String categoryText;

            if (paymentMode == PaymentMode.EXPENSE) {
                amount *= -1;
                categoryText = "expense";
            } else {
                categoryText = "receipts";
            }

            try {

                final AddTransaction body = new AddTransaction()
                        .teamId(currentUserState.getTeamId())
                        .teamUserIds(displayUsersFragment.getUserIds())
                        .text(descText)
                        .shouldBePayedBefore(date)
                        .transactionCategoryName(categoryText)
                        .isPaid(paymentMode == PaymentMode.EXPENSE || payedCB.isChecked())
                        .amount(amount);


                // With a transactionId the body targets the existing transaction; without it, a
                // new one is created.
                if(transaction != null) {
                    body.transactionId(transaction.getId());
                }

                HttpJob.ADD_TRANSACTION.schedule(body);
                // Marks the team's cached transactions as expired so that lists load them again.
                ExpiryChecker.setExpired(Transaction.class, currentUserState.getTeamId());
            } catch (Exception e) {
                // A failure here is only logged, and the progress and disabled menu from above
                // remain.
                Log.wtf(TAG, e);
            }
        } else {
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_missing_connection);
        }
    }

    @Subscribe
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Success on ADD_TRANSACTION or CHECK_TRANSACTION closes the hosting activity, and success
        // on any other path is ignored.
        if (postResultEvent.success && (
                postResultEvent.job.path.equals(HttpJob.ADD_TRANSACTION.path) ||
                        postResultEvent.job.path.equals(HttpJob.CHECK_TRANSACTION.path))) {

            removeProgress();
            getActivity().finish();
        } else if (!postResultEvent.success) {
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
        }
    }

    /**
     * Chosen by the spinner, it sets the amount's sign, the category name and the paid flag on
     * save.
     */
    enum PaymentMode {
        INCOME, EXPENSE
    }
}
