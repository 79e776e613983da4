/*
 * Shows the current team's journal as a list of transactions, filtered by four tabs (all, open,
 * income, expense), sorted by date or by team member name, and summed into a total. onCreate
 * resolves the team asynchronously and starts a backend load when the locally stored transactions
 * have expired. onResume, each tab click and each sort choice call gotoMode, which combines the
 * sort category's query with the tab's filter, hands the cursor list to a new adapter and
 * recomputes the total with a matching SUM query. EventBus handlers refresh the list after a
 * successful journal load for this team and show or remove a progress indicator around check and
 * delete requests.
 */
package de.ms4.deinteam.ui.journal.transactions;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.register.Transaction_Table;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.journal.LoadJournalEvent;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.event.transaction.CheckTransactionEvent;
import de.ms4.deinteam.event.transaction.DeleteTransactionEvent;
import de.ms4.deinteam.event.transaction.DeletedTransactionEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.util.Format;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the swipe-to-refresh listener, so a pull gesture and the REFRESH menu action both
 * end in reloadTransactions.
 */
public class JournalFragment extends MenuFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = JournalFragment.class.getSimpleName();

    /**
     * Selects the filter for both the list query in gotoMode and the sum query in
     * updateAmountText, so the total always matches the rows shown.
     */
    enum TransactionDisplayMode {
        ALL,
        OPEN,
        INCOME,
        EXPENSE
    }

    /**
     * Disables predictive item animations for the transaction list. Vertical scrolling is passed
     * to LinearLayoutManager unchanged.
     */
    class TransactionLinearLayoutManager extends LinearLayoutManager {
        public TransactionLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            return super.scrollVerticallyBy(dy, recycler, state);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    private TextView totalAmountTextView;
    private RecyclerView transactionListView;
    private TextView noTransactionTV;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set asynchronously in onCreate. It is the only value matched against LoadJournalEvent.teamId
     * and is passed to each new adapter.
     */
    private long teamId;
    private TextView allTV;
    private TextView openTV;
    private TextView incomeTV;
    private TextView expenseTV;
    /**
     * Null until onResume or the first tab click sets it. onResume falls back to ALL when it is
     * null.
     */
    private TransactionDisplayMode currentTransactionDisplayMode;
    /**
     * False until initMenu has run with a user that has a current team. getMenuActions and each
     * new adapter read it, so the ADD entry only appears after that point.
     */
    private boolean isAllowedToAddTransactions;
    /**
     * Supplies the journal whose id filters every query, and the team user that picks the
     * empty-list message.
     */
    private CurrentUserState currentUserState;
    /**
     * Filled by the async lookup in onViewCreated and read only by initMenu.
     */
    private AppUser appUser;

    /**
     * Asks the backend for newer transactions of this team. The refresh spinner stops in
     * onloadJournalEvent once the result arrives. When there is no user or team, no load is
     * started, so the spinner is stopped here instead.
     */
    private void reloadTransactions() {
        AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                Team team = null;
                if (appUser != null) {
                    team = appUser.getCurrentTeam();
                }
                if (team != null) {
                    Journal.loadFromBackend(teamId, team.getUpdateTransactionDate());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Called by SwipeRefreshLayout after the user pulls down, and directly by the REFRESH menu
     * action.
     */
    @Override
    public void onRefresh() {
        reloadTransactions();
    }

    /**
     * Re-runs the local query each time the fragment becomes visible, so rows stored while another
     * screen was open show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentTransactionDisplayMode == null) {
            gotoMode(JournalFragment.TransactionDisplayMode.ALL);
        } else {
            gotoMode(currentTransactionDisplayMode);
        }
    }

    /**
     * Clears the refresh indicator when the fragment leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUserState = CurrentUserState.getInstance(getContext());

        // Default order: newest transactions first.
        this.transactionSortCategory = TransactionSortCategory.DateDescending;

        // The user is loaded asynchronously, so teamId is only known after this callback has run.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                Team team = null;
                if (appUser != null) {
                    team = appUser.getCurrentTeam();
                }
                if (team != null) {
                    JournalFragment.this.teamId = team.getId();

                    // check if we should get new data
                    if (ExpiryChecker.isExpired(Transaction.class, teamId, Transaction.TIMEOUT)) {
                        // Loads from the backend only when the stored transactions for this team
                        // are older than Transaction.TIMEOUT. Otherwise the list is built from
                        // local data alone.
                        Journal.loadFromBackend(teamId, team.getUpdateTransactionDate());
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        transactionListView = (RecyclerView) view.findViewById(R.id.transaction_list);
        // Uses the custom layout manager so item changes are not animated predictively.
        transactionListView.setLayoutManager(new JournalFragment.TransactionLinearLayoutManager(getActivity()));
        totalAmountTextView = (TextView) view.findViewById(R.id.amountTV);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        noTransactionTV = (TextView) view.findViewById(R.id.noTransactionsTV);

        allTV = (TextView) view.findViewById(R.id.alleTV);
        // ALL is highlighted from the start to match the mode that onResume selects first.
        allTV.setBackgroundColor(UIUtil.getColor(getContext(), R.color.colorAccent));
        openTV = (TextView) view.findViewById(R.id.offenTv);
        incomeTV = (TextView) view.findViewById(R.id.einzahlungTv);
        expenseTV = (TextView) view.findViewById(R.id.auszahlungenTv);
        // Each tab only switches the display mode. The query, the highlight and the total all
        // follow from gotoMode.
        allTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMode(TransactionDisplayMode.ALL);
            }
        });
        openTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMode(TransactionDisplayMode.OPEN);
            }
        });
        incomeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMode(TransactionDisplayMode.INCOME);
            }
        });
        expenseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMode(TransactionDisplayMode.EXPENSE);
            }
        });

        return view;
    }

    /**
     * The user is looked up again after the view exists, because initMenu needs the current team
     * to decide which menu actions to offer.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                appUser = getResult();
                initMenu();
            }
        });
    }

    /**
     * An admin or cashier of the current team may add transactions. requestMenuActionUpdate makes
     * the base class rebuild the menu, so getMenuActions is read again with the new flag.
     */
    private void initMenu() {
        if (appUser != null && appUser.getCurrentTeam() != null) {
             isAllowedToAddTransactions = appUser.isAdmin(appUser.getCurrentTeam()) || appUser.isCashier(appUser.getCurrentTeam());
            requestMenuActionUpdate();
        }
    }

    /**
     * Builds a new adapter for each query result. The adapter also gets teamId and the add
     * permission, so a sort or filter change always replaces the whole adapter.
     */
    private void initializeTransactionListView(FlowCursorList<Transaction> transactions) {
        if (transactionListView != null) {

            // create adapter
            TransactionRecyclerViewAdapter adapter = new TransactionRecyclerViewAdapter(transactions, teamId, getActivity(), isAllowedToAddTransactions);

            // swapAdapter with true removes and recycles the old adapter's views. setAdapter is
            // used only for the very first list.
            if (transactionListView.getAdapter() != null) {
                transactionListView.swapAdapter(adapter, true);
            } else {
                transactionListView.setAdapter(adapter);
            }

            // switch between listview and "no transactions yet"-view
            if (transactionListView.getAdapter().getItemCount() == 0 && (
                    currentTransactionDisplayMode == TransactionDisplayMode.ALL ||
                            currentTransactionDisplayMode == TransactionDisplayMode.OPEN)) {
                // The empty message replaces the list only in ALL and OPEN modes. An empty INCOME
                // or EXPENSE list is left visible with no rows.
                noTransactionTV.setVisibility(View.VISIBLE);
                transactionListView.setVisibility(View.GONE);
                // Admins and managers get a different empty-list text from other team users.
                TeamUser teamUser = currentUserState.getTeamUser();
                if (teamUser != null && (teamUser.isAdmin() || teamUser.isManager())) {
                    noTransactionTV.setText(R.string.transactions_empty_message_admin);
                } else {
                    noTransactionTV.setText(R.string.transactions_empty_message);
                }
            } else {
                noTransactionTV.setVisibility(View.GONE);
                transactionListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onloadJournalEvent(final LoadJournalEvent loadJournalEvent) {
        // Results for other teams are ignored, but a failure for any team stops the refresh
        // spinner and ends the progress. teamId stays 0 until onCreate's async load has set it.
        if (loadJournalEvent.success && loadJournalEvent.teamId == teamId) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TransactionRecyclerViewAdapter adapter = (TransactionRecyclerViewAdapter) transactionListView.getAdapter();
                    // No list is built while the team's journal isn't stored yet; the first load
                    // stores it, so the list is built now.
                    if (adapter == null) {
                        gotoMode(currentTransactionDisplayMode);
                        adapter = (TransactionRecyclerViewAdapter) transactionListView.getAdapter();
                    }
                    adapter.refresh();
                    updateAmountText();
                    // Only the change from empty to filled is handled here. The empty message
                    // itself is set up in initializeTransactionListView.
                    if (adapter.getItemCount() > 0) {
                        noTransactionTV.setVisibility(View.GONE);
                        transactionListView.setVisibility(View.VISIBLE);
                    }
                    // This ends the progress started by a check or delete request; a failed
                    // reload or the failure handlers below end it otherwise.
                    removeProgress();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else if (!loadJournalEvent.success) {
            removeProgress();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Rebinds all rows after team user data is loaded. The rows show data joined from team users,
     * and the name sort joins on them. The adapter is null while no list has been built yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamUserChangedEvent(LoadTeamUserForTeamEvent loadTeamUserForTeamEvent) {
        TransactionRecyclerViewAdapter adapter = (TransactionRecyclerViewAdapter) transactionListView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only failed check-transaction requests are handled here. They end the progress indicator
     * started in onCheckTransactionEvent and show a server error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        if (HttpJob.CHECK_TRANSACTION.path.equals(postResultEvent.job.path) && !postResultEvent.success) {
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
        }
    }

    /**
     * Delivered on the posting thread, which may not be the main thread, so the UI work is posted
     * to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDeletedTransactionEvent(final DeletedTransactionEvent deletedTransactionEvent) {
        if (!deletedTransactionEvent.success) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeProgress();
                    SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
                }
            });
        }
    }

    /**
     * Starts the progress indicator when a transaction check is requested. A successful journal
     * load, or the POST failure handler, removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTransactionEvent(CheckTransactionEvent event) {
        showProgress();
    }

    /**
     * Starts the progress indicator for a delete request. A successful journal load, or a failed
     * DeletedTransactionEvent, removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteTransactionEvent(DeleteTransactionEvent event) {
        showProgress();
    }

    /**
     * Chosen from the sort submenu. Each gotoMode builds its query from this field.
     */
    private TransactionSortCategory transactionSortCategory;

    /**
     * Each constant returns a fresh, unfiltered select on transactions. gotoMode then adds the
     * journal condition and the tab filter with and or andAll.
     */
    public enum TransactionSortCategory implements JournalFragment.TransactionQuerySource {
        DateAscending {
            @Override
            public Where<Transaction> getQuery() {
                return SQLite.select().from(Transaction.class).orderBy(Transaction_Table.dateCreated, true);
            }
        }, DateDescending {
            @Override
            public Where<Transaction> getQuery() {
                return SQLite.select().from(Transaction.class).orderBy(Transaction_Table.dateCreated, false);
            }
        }, NameAscending {
            @Override
            public Where<Transaction> getQuery() {
                // Orders by the joined TeamUserForTeam name, then newest first among equal names.
                // The columns are listed explicitly so the result maps back to Transaction, and id
                // is table-qualified because both tables have an id column. The inner join keeps
                // only transactions whose team user row exists locally.
                return SQLite
                        .select(Transaction_Table.id.withTable(), Transaction_Table.amount,
                                Transaction_Table.payedOn, Transaction_Table.shouldBePayedBefore,
                                Transaction_Table.text, Transaction_Table.dateCreated,
                                Transaction_Table.journalForeignKeyContainer_id,
                                Transaction_Table.teamUserForeignKeyContainer_id)
                        .from(Transaction.class)
                        .join(TeamUserForTeam.class, Join.JoinType.INNER)
                        .on(Transaction_Table.teamUserForeignKeyContainer_id.withTable()
                                .eq(TeamUserForTeam_Table.id.withTable())).orderBy(TeamUserForTeam_Table.name, true)
                        .orderBy(Transaction_Table.dateCreated, false);
            }
        }, NameDescending {
            @Override
            public Where<Transaction> getQuery() {
                return SQLite
                        .select(Transaction_Table.id.withTable(), Transaction_Table.amount,
                                Transaction_Table.payedOn, Transaction_Table.shouldBePayedBefore,
                                Transaction_Table.text, Transaction_Table.dateCreated,
                                Transaction_Table.journalForeignKeyContainer_id,
                                Transaction_Table.teamUserForeignKeyContainer_id)
                        .from(Transaction.class)
                        .join(TeamUserForTeam.class, Join.JoinType.INNER)
                        .on(Transaction_Table.teamUserForeignKeyContainer_id.withTable()
                                .eq(TeamUserForTeam_Table.id.withTable())).orderBy(TeamUserForTeam_Table.name, false)
                        .orderBy(Transaction_Table.dateCreated, false);
            }
        }
    }

    /**
     * Lets the sort enum constants serve as the query source for gotoMode.
     */
    interface TransactionQuerySource {
        Where<Transaction> getQuery();
    }

    /**
     * Each sort action only swaps the sort category and re-runs gotoMode in the current mode, so
     * the filter tab is kept.
     */
    @Override
    protected void onMenuAction(MenuAction menuAction) {
        switch (menuAction) {
            // Opens the screen for creating a transaction. The new row appears through onResume's
            // re-query or a later journal load.
            case ADD:
                startActivity(new Intent(getContext(), CreateTransactionActivity.class));
                break;
            case SORT_BY_DATE_ASCENDING:
                transactionSortCategory = TransactionSortCategory.DateAscending;
                gotoMode(currentTransactionDisplayMode);
                break;
            case SORT_BY_DATE_DESCENDING:
                transactionSortCategory = TransactionSortCategory.DateDescending;
                gotoMode(currentTransactionDisplayMode);
                break;
            case SORT_BY_NAME_ASCENDING:
                transactionSortCategory = TransactionSortCategory.NameAscending;
                gotoMode(currentTransactionDisplayMode);
                break;
            case SORT_BY_NAME_DESCENDING:
                transactionSortCategory = TransactionSortCategory.NameDescending;
                gotoMode(currentTransactionDisplayMode);
                break;
            // Starts a reload only if none is running. The spinner is set by hand because
            // setRefreshing, unlike a pull gesture, does not call onRefresh.
            case REFRESH:
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
        }
    }

    /**
     * Order in the menu: SORT, then ADD for admins or cashiers, then REFRESH. The SORT entry opens
     * the four choices from getSubMenuActions.
     */
    @Override
    protected List<MenuFragment.MenuAction> getMenuActions() {
        List<MenuAction> menuActions = new ArrayList<>();
        menuActions.add(MenuAction.SORT);
        if (isAllowedToAddTransactions) {
            menuActions.add(MenuAction.ADD);
        }
        menuActions.add(MenuAction.REFRESH);
        return menuActions;
    }

    /**
     * These four actions are the ones onMenuAction maps to TransactionSortCategory values.
     */
    @Override
    protected List<MenuFragment.MenuAction> getSubMenuActions() {
        List<MenuAction> subMenu = new ArrayList<>();
        subMenu.add(MenuAction.SORT_BY_DATE_ASCENDING);
        subMenu.add(MenuAction.SORT_BY_DATE_DESCENDING);
        subMenu.add(MenuAction.SORT_BY_NAME_ASCENDING);
        subMenu.add(MenuAction.SORT_BY_NAME_DESCENDING);
        return subMenu;
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.menu_journal_journal);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getContext().getString(R.string.poll_fragment_progress_message);
    }

    /**
     * Sums the amounts with the same filter as the visible list. Example with one journal holding
     * +20 paid, +10 open and -5 paid: ALL gives 25, OPEN gives 10, INCOME gives 20, EXPENSE gives
     * -5.
     */
    private void updateAmountText() {
        // Without a stored journal the total is left as it was, just like the list in gotoMode.
        if (currentUserState.getJournal() != null) {

            SQLCondition journalCondition =
                    Transaction_Table.journalForeignKeyContainer_id.eq(currentUserState.getJournal().getId());

            Cursor cursor = null;
            // Switches on the mode set by gotoMode, which always runs first in the callers shown.
            switch (currentTransactionDisplayMode) {
                case EXPENSE:
                    SQLCondition amountSmallerZero = Transaction_Table.amount.lessThan(0f);
                    cursor = SQLite.select(Method.sum(Transaction_Table.amount)).from(Transaction.class).where(
                            journalCondition,
                            amountSmallerZero)
                            .query();
                    break;
                case INCOME:
                    SQLCondition amountGreaterZero = Transaction_Table.amount.greaterThan(0f);
                    // A payedOn equal to Date(0) marks a transaction as not yet paid, so INCOME
                    // only counts paid positive amounts. EXPENSE ignores payment status.
                    SQLCondition date = Transaction_Table.payedOn.notEq(new Date(0));
                    cursor = SQLite.select(Method.sum(Transaction_Table.amount)).from(Transaction.class).where(
                            journalCondition,
                            date)
                            .and(amountGreaterZero)
                            .query();
                    break;
                case OPEN:
                    // OPEN sums every unpaid transaction, positive and negative alike.
                    date = Transaction_Table.payedOn.eq(new Date(0));
                    cursor = SQLite.select(Method.sum(Transaction_Table.amount)).from(Transaction.class).where(
                            journalCondition,
                            date)
                            .query();
                    break;
                case ALL:
                    cursor = SQLite.select(Method.sum(Transaction_Table.amount)).from(Transaction.class)
                            .where(journalCondition)
                            .query();
                    break;
            }
            // The cursor is closed in finally, so it is released even if reading the sum throws.
            if (cursor != null) {
                try {
                    // An aggregate SUM query returns exactly one row, so the first row holds the
                    // total in column 0.
                    cursor.moveToFirst();
                    initializeTransactionAmountView(cursor.getFloat(0));
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Shows the transactions of the given display mode and highlights its tab.
     *
     * @param transactionDisplayMode the transactions to show
     */
    private void gotoMode(TransactionDisplayMode transactionDisplayMode) {
        // Stored before the journal check, so the mode is remembered even when no journal is
        // available yet.
        currentTransactionDisplayMode = transactionDisplayMode;

        // reset text background colors
        allTV.setBackgroundColor(0);
        // Color 0 is fully transparent, so all four tabs lose their highlight before the selected
        // tab gets the accent color again.
        openTV.setBackgroundColor(0);
        incomeTV.setBackgroundColor(0);
        expenseTV.setBackgroundColor(0);

        // With no stored journal, nothing is queried and the adapter stays null.
        // onloadJournalEvent then calls gotoMode again after the first successful load.
        if (currentUserState.getJournal() != null) {
            FlowCursorList<Transaction> cursorList;

            SQLCondition journalCondition =
                    Transaction_Table.journalForeignKeyContainer_id.eq(currentUserState.getJournal().getId());
            SQLCondition date;
            // Each case applies the same filter as the matching case in updateAmountText. INCOME
            // requires a positive amount and a paid date, OPEN requires the unpaid Date(0) marker,
            // and EXPENSE takes all negative amounts.
            switch (transactionDisplayMode) {
                case EXPENSE:
                    SQLCondition amountSmallerZero = Transaction_Table.amount.lessThan(0f);
                    // getQuery returns a new query each time, so the conditions added here never
                    // pile up on an earlier query.
                    cursorList = transactionSortCategory.getQuery().andAll(
                            journalCondition,
                            amountSmallerZero)
                            .cursorList();

                    expenseTV.setBackgroundColor(UIUtil.getColor(getContext(), R.color.colorAccent));
                    break;
                case INCOME:
                    SQLCondition amountGreaterZero = Transaction_Table.amount.greaterThan(0f);
                    date = Transaction_Table.payedOn.notEq(new Date(0));
                    cursorList = transactionSortCategory.getQuery().andAll(
                            journalCondition,
                            amountGreaterZero,
                            date)
                            .cursorList();

                    incomeTV.setBackgroundColor(UIUtil.getColor(getContext(), R.color.colorAccent));
                    break;
                case OPEN:
                    date = Transaction_Table.payedOn.eq(new Date(0));
                    cursorList = transactionSortCategory.getQuery().andAll(
                            journalCondition,
                            date)
                            .cursorList();

                    openTV.setBackgroundColor(UIUtil.getColor(getContext(), R.color.colorAccent));
                    break;
                // default shares the ALL branch, so any other mode shows the unfiltered journal.
                default:
                case ALL:
                    cursorList = transactionSortCategory.getQuery().and(journalCondition).cursorList();
                    allTV.setBackgroundColor(UIUtil.getColor(getContext(), R.color.colorAccent));
                    break;
            }
            // The list is set up before the total. Both read currentTransactionDisplayMode, which
            // was set above.
            initializeTransactionListView(cursorList);
            updateAmountText();
        }
    }


    /**
     * Initializes the transaction amount view.
     */
    private void initializeTransactionAmountView(Float amount) {
        // Formats the summed float with the app's money format.
        totalAmountTextView.setText(Format.MONEY.format(amount));
    }
}
