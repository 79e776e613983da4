/*
 * Shows the current team's penalties in a list that can be switched between open and paid entries,
 * sorted four ways, with a total of the money amounts beneath it. Setup runs onCreate,
 * onCreateView (binds views), then onViewCreated, which draws local data through setState and
 * starts a backend load with reloadPenalties. Results and changes arrive as main-thread EventBus
 * events that call setState again. setState highlights the chosen tab and hands off to
 * setListAdapter, which builds a cursor from sortCategory's query plus a state filter and then
 * recomputes the total. displayState, sortCategory, flowCursorList and isAllowedToAddPenalties are
 * shared by all these paths, and the views must be bound before setState runs.
 */
package de.ms4.deinteam.ui.journal.penalty;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.penalty.Penalty_Table;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.journal.LoadPenaltiesEvent;
import de.ms4.deinteam.event.penalty.CheckPenaltyEvent;
import de.ms4.deinteam.event.penalty.DeletePenaltyEvent;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.util.Format;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PenaltyFragment extends MenuFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Called by the swipe gesture and by the REFRESH menu action; it only starts the backend load,
     * and the spinner is cleared later in onLoadPenaltiesEvent.
     */
    @Override
    public void onRefresh() {
        reloadPenalties();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the swipe spinner on pause, otherwise it would stay on until a load event
        // arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment owns the cursor list; nulling it after closing keeps setListAdapter from
        // closing the same list again as its old list if the view is recreated.
        if (flowCursorList != null) {
            flowCursorList.close();
            flowCursorList = null;
        }
    }

    /**
     * Linear layout manager with predictive item animations turned off; scrollVerticallyBy only
     * delegates to the parent.
     */
    class PenaltyLinearLayoutManager extends LinearLayoutManager {
        public PenaltyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            return super.scrollVerticallyBy(dy, recycler, state);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Returning false disables predictive animations when the adapter is swapped or
            // notifyDataSetChanged is called.
            return false;
        }
    }

    /**
     * Each constant builds the base penalty query for one team id, already holding a where clause,
     * because setListAdapter appends the open or paid filter to it with and().
     */
    public enum PenaltySortCategory implements PenaltyQuerySource {
        DateAscending {
            @Override
            public Where<Penalty> getQuery(long teamId) {
                // Date sorts read only the Penalty table and order by creation date, where true
                // means ascending.
                return SQLite.select()
                        .from(Penalty.class)
                        .where(Penalty_Table.teamForeignKeyContainer_id.eq(teamId))
                        .orderBy(Penalty_Table.dateCreated, true);

            }
        },
        DateDescending {
            @Override
            public Where<Penalty> getQuery(long teamId) {
                return SQLite.select()
                        .from(Penalty.class)
                        .where(Penalty_Table.teamForeignKeyContainer_id.eq(teamId))
                        .orderBy(Penalty_Table.dateCreated, false);
            }
        },
        NameAscending {
            @Override
            public Where<Penalty> getQuery(long teamId) {
                // Name sorts inner-join TeamUserForTeam to order by the team user's name, so
                // penalties whose team user has no matching row are left out; ties fall back to
                // newest first. The id and team columns are table-qualified, and id appears in
                // both tables.
                return SQLite
                        .select(
                                Penalty_Table.id.withTable(),
                                Penalty_Table.amount,
                                Penalty_Table.dateCreated,
                                Penalty_Table.isCleared,
                                Penalty_Table.description,
                                Penalty_Table.isFinancialAmount,
                                Penalty_Table.type,
                                Penalty_Table.dateCleared,
                                Penalty_Table.isDisabled,
                                Penalty_Table.teamUserForeignKeyContainer_id,
                                Penalty_Table.teamForeignKeyContainer_id.withTable()
                        )
                        .from(Penalty.class)
                        .join(
                                TeamUserForTeam.class, Join.JoinType.INNER
                        ).on(
                                Penalty_Table.teamUserForeignKeyContainer_id.withTable().eq(
                                        TeamUserForTeam_Table.id.withTable()
                                )
                        )
                        .where(
                                Penalty_Table.teamForeignKeyContainer_id.withTable().eq(teamId)
                        )
                        .orderBy(TeamUserForTeam_Table.name, true)
                        .orderBy(Penalty_Table.dateCreated, false);
            }
        },
        NameDescending {
            @Override
            public Where<Penalty> getQuery(long teamId) {
                // Same join as NameAscending with the name order reversed; the date tie-break
                // stays newest first.
                return SQLite
                        .select(
                                Penalty_Table.id.withTable(),
                                Penalty_Table.amount,
                                Penalty_Table.dateCreated,
                                Penalty_Table.isCleared,
                                Penalty_Table.description,
                                Penalty_Table.isFinancialAmount,
                                Penalty_Table.type,
                                Penalty_Table.dateCleared,
                                Penalty_Table.isDisabled,
                                Penalty_Table.teamUserForeignKeyContainer_id,
                                Penalty_Table.teamForeignKeyContainer_id.withTable()
                        )
                        .from(Penalty.class)
                        .join(
                                TeamUserForTeam.class, Join.JoinType.INNER
                        ).on(
                                Penalty_Table.teamUserForeignKeyContainer_id.withTable().eq(
                                        TeamUserForTeam_Table.id.withTable()
                                )
                        )
                        .where(
                                Penalty_Table.teamForeignKeyContainer_id.withTable().eq(teamId)
                        )
                        .orderBy(TeamUserForTeam_Table.name, false)
                        .orderBy(Penalty_Table.dateCreated, false);
            }
        }
    }

    /**
     * setState highlights a tab only for OPEN and PAID, and setListAdapter applies the open filter
     * only for OPEN, giving every other value the paid filter.
     */
    public enum DisplayState {
        OPEN,
        PAID,
        INITIAL_DISPLAY_STATE
    }

    public static final String TAG = PenaltyFragment.class.getSimpleName();
    /**
     * Shown first; onViewCreated passes it with force so the list is built even though nothing
     * changed.
     */
    private static final DisplayState INITIAL_DISPLAY_STATE = DisplayState.OPEN;

    private CurrentUserState currentUserState;
    private RecyclerView penaltyListView;
    /**
     * Cursor backing the current adapter; replaced on every new query, and the previous one is
     * closed only after the new adapter is installed.
     */
    private FlowCursorList<Penalty> flowCursorList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView openTV;
    private TextView paidTV;
    private TextView totalAmountTextView;
    private TextView noTransactionTV;

    private PenaltySortCategory sortCategory;
    /**
     * False until the app user loads; set in initMenu and used both for the ADD menu action and by
     * each new adapter.
     */
    private boolean isAllowedToAddPenalties;
    /**
     * Null until the first setState, so the first call always counts as a change.
     */
    private DisplayState displayState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUserState = CurrentUserState.getInstance(getContext());
        // Default sort is newest first.
        sortCategory = PenaltySortCategory.DateDescending;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All views are bound here; setState and setListAdapter use them, so they must not run
        // before this method.
        View mainView = inflater.inflate(R.layout.fragment_penalty_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        penaltyListView = (RecyclerView) mainView.findViewById(R.id.transaction_list);
        openTV = (TextView) mainView.findViewById(R.id.openTV);
        openTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab taps don't force: tapping the tab already shown only re-runs the existing
                // cursor instead of building a new one.
                setState(DisplayState.OPEN, false);
            }
        });
        paidTV = (TextView) mainView.findViewById(R.id.paidTV);
        paidTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(DisplayState.PAID, false);
            }
        });
        totalAmountTextView = (TextView) mainView.findViewById(R.id.amountTV);
        noTransactionTV = (TextView) mainView.findViewById(R.id.noTransactionsTV);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        penaltyListView.setLayoutManager(new PenaltyLinearLayoutManager(getContext()));
        // When the app user arrives, initMenu works out permissions and rebuilds the list so the
        // adapter receives the flag.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                initMenu(getResult());
            }
        });

        // Shows the penalties already stored locally before the backend responds.
        setState(INITIAL_DISPLAY_STATE, true);
        reloadPenalties();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePenaltyEvent(DeletePenaltyEvent deletePenaltyEvent) {
        // Progress shown here stays until onLoadPenaltiesEvent or a failed request in
        // onPOSTResultEvent removes it.
        showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckPenaltyEvent(CheckPenaltyEvent checkPenaltyEvent) {
        showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Only failed delete or update penalty requests are handled; successful results leave the
        // progress to onLoadPenaltiesEvent.
        if ((HttpJob.DELETE_PENALTY.path.equals(postResultEvent.job.path) ||
                HttpJob.UPDATE_PENALTY.path.equals(postResultEvent.job.path)) &&
                !postResultEvent.success) {
            removeProgress();
            SnackbarUtil.showSnackbar(
                    getActivity(),
                    R.string.error_in_backend_request_server);
        }
    }

    private void reloadPenalties() {
        // Unlike onViewCreated this passes null instead of the activity; without a current team
        // nothing is loaded.
        AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                Team currentTeam = appUser != null ? appUser.getCurrentTeam() : null;

                if (currentTeam != null) {
                    // Passes the team's stored penalty update date along with the id; penalty
                    // descriptions are loaded as well.
                    Penalty.loadFromBackend(currentTeam.getId(), currentTeam.getUpdatePenaltyDate());
                    PenaltyDescription.loadFromBackend(currentTeam.getId());
                }
            }
        });
    }

    private void initMenu(AppUser appUser) {
        if (appUser != null && appUser.getCurrentTeam() != null) {
            // Admins and cashiers of the current team may add penalties.
            isAllowedToAddPenalties = appUser.isAdmin(appUser.getCurrentTeam()) || appUser.isCashier(appUser.getCurrentTeam());
            requestMenuActionUpdate();
            // The flag is captured when each adapter is built, so the list is rebuilt with force;
            // skipped if no state has been set yet.
            if (displayState != null) {
                setState(displayState, true);
            }
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        List<MenuAction> menuActions = new ArrayList<>();
        // Menu order: SORT, then ADD only when permitted, then REFRESH.
        menuActions.add(MenuAction.SORT);

        if (isAllowedToAddPenalties) {
            menuActions.add(MenuAction.ADD);
        }
        menuActions.add(MenuAction.REFRESH);
        return menuActions;
    }

    @Override
    protected List<MenuAction> getSubMenuActions() {
        List<MenuAction> subMenu = new ArrayList<>();
        subMenu.add(MenuAction.SORT_BY_DATE_ASCENDING);
        subMenu.add(MenuAction.SORT_BY_DATE_DESCENDING);
        subMenu.add(MenuAction.SORT_BY_NAME_ASCENDING);
        subMenu.add(MenuAction.SORT_BY_NAME_DESCENDING);

        return subMenu;
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        switch (menuAction) {
            case ADD:
                startActivity(new Intent(getContext(), CreateOrEditPenaltyActivity.class));
                break;
            case SORT_BY_DATE_ASCENDING:
                sortCategory = PenaltySortCategory.DateAscending;
                // A new sort needs a new query, so the rebuild is forced even though the state is
                // unchanged.
                setState(displayState, true);
                break;
            case SORT_BY_DATE_DESCENDING:
                sortCategory = PenaltySortCategory.DateDescending;
                setState(displayState, true);
                break;
            case SORT_BY_NAME_ASCENDING:
                sortCategory = PenaltySortCategory.NameAscending;
                setState(displayState, true);
                break;
            case SORT_BY_NAME_DESCENDING:
                sortCategory = PenaltySortCategory.NameDescending;
                setState(displayState, true);
                break;
            case REFRESH:
                // The check stops a second load from starting while the spinner is already
                // showing.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
        }
    }

    @Override
    protected
    @NonNull
    CharSequence getScreenTitle() {
        return getString(R.string.menu_journal_penalty_journal);
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }

    private void setState(DisplayState newState, boolean forceRefresh) {

        // A new state or a forced call means a new query; for example, tapping OPEN while OPEN is
        // shown gives false, and setListAdapter only refreshes the existing cursor.
        boolean refresh = displayState != newState || forceRefresh;

        if (refresh) {
            displayState = newState;

            switch (newState) {
                case PAID:
                    paidTV.setBackgroundColor(UIUtil.getColor(getContext(), R.color.colorAccent));
                    UIUtil.setBackground(openTV, null);
                    break;
                case OPEN:
                    openTV.setBackgroundColor(UIUtil.getColor(getContext(), R.color.colorAccent));
                    UIUtil.setBackground(paidTV, null);
                    break;
                default:
                    Log.w(TAG, "Unknown state: " + newState);
            }
        }
        // Runs even without a refresh so the data and the amount text are brought up to date.
        setListAdapter(penaltyListView, newState, refresh);
    }

    private void setListAdapter(@NonNull RecyclerView penaltyListView, DisplayState displayState, boolean newData) {
        // A new cursor is built for new data, or whenever the list still has no adapter to
        // refresh.
        if (newData || penaltyListView.getAdapter() == null) {
            // The old list is held until the new adapter is in place, so the list never reads a
            // closed cursor.
            FlowCursorList<Penalty> oldCursorList = flowCursorList;

            // Open means neither cleared nor disabled; the paid branch takes cleared or disabled,
            // so disabled penalties show under paid.
            if (displayState == DisplayState.OPEN) {
                flowCursorList = sortCategory
                        .getQuery(currentUserState.getTeamId())
                        .and(Penalty_Table.isCleared.eq(false))
                        .and(Penalty_Table.isDisabled.eq(false))
                        .cursorList();
            } else {
                flowCursorList = sortCategory
                        .getQuery(currentUserState.getTeamId())
                        .and(
                                ConditionGroup.clause()
                                        .and(Penalty_Table.isCleared.eq(true))
                                        .or(Penalty_Table.isDisabled.eq(true))
                        )
                        .cursorList();
            }

            // The adapter gets the team id and permission flag as they are now; a later change
            // needs a new adapter.
            PenaltyRecyclerViewAdapter adapter = new PenaltyRecyclerViewAdapter(
                    getContext(),
                    flowCursorList,
                    currentUserState.getTeamId(),
                    isAllowedToAddPenalties);

            if (penaltyListView.getAdapter() != null) {
                // With true, swapAdapter removes and recycles the existing item views instead of
                // reusing them.
                penaltyListView.swapAdapter(adapter, true);
            } else {
                penaltyListView.setAdapter(adapter);
            }

            if (oldCursorList != null) {
                oldCursorList.close();
            }
        } else {
            // Re-runs the same query on the existing cursor and redraws all rows.
            flowCursorList.refresh();
            penaltyListView.getAdapter().notifyDataSetChanged();
        }

        updateAmountText(displayState);

        // The empty message appears only for the open list; an empty paid list simply shows no
        // rows.
        if (penaltyListView.getAdapter().getItemCount() == 0 && displayState == DisplayState.OPEN) {
            noTransactionTV.setVisibility(View.VISIBLE);
            penaltyListView.setVisibility(View.GONE);

            TeamUser teamUser = currentUserState.getTeamUser();
            // Managers and admins get their own empty-list text; with no team user the plain text
            // is used.
            if (teamUser != null && (teamUser.isManager() || teamUser.isAdmin())) {
                noTransactionTV.setText(R.string.penalty_empty_message_admin);
            } else {
                noTransactionTV.setText(R.string.penalty_empty_message);
            }
        } else {
            noTransactionTV.setVisibility(View.GONE);
            penaltyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Totals only financial, non-disabled penalties of the current team in the chosen state; any
     * state other than PAID uses the open sum.
     */
    private void updateAmountText(DisplayState displayState) {
        SQLCondition base = Penalty_Table.teamForeignKeyContainer_id.eq(currentUserState.getTeamId());
        SQLCondition isNotDisabled = Penalty_Table.isDisabled.eq(false);
        SQLCondition isFinancialAmount = Penalty_Table.isFinancialAmount.eq(true);
        SQLCondition isOpen = Penalty_Table.isCleared.eq(false);
        SQLCondition isCleared = Penalty_Table.isCleared.eq(true);

        Cursor amountCursor = null;

        switch (displayState) {
            case OPEN:
                amountCursor = SQLite
                        .select(Method.sum(Penalty_Table.amount))
                        .from(Penalty.class)
                        .where(base, isOpen)
                        .and(isNotDisabled)
                        .and(isFinancialAmount)
                        .query();
                break;
            case PAID:
                amountCursor = SQLite
                        .select(Method.sum(Penalty_Table.amount))
                        .from(Penalty.class)
                        .where(base, isCleared)
                        .and(isNotDisabled)
                        .and(isFinancialAmount)
                        .query();
                break;
            default:
                amountCursor = SQLite
                        .select(Method.sum(Penalty_Table.amount))
                        .from(Penalty.class)
                        .where(base, isOpen)
                        .and(isNotDisabled)
                        .and(isFinancialAmount)
                        .query();
                break;
        }

        if (amountCursor != null) {
            try {
                // An aggregate SUM query returns one row, and column 0 holds the sum.
                amountCursor.moveToFirst();
                initializeTransactionAmountView(amountCursor.getFloat(0));
            } finally {
                amountCursor.close();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
        // A change of current team user forces a new query and adapter, which reads the team id
        // again.
        setState(displayState, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamUserChangedEvent(LoadTeamUserForTeamEvent loadTeamUserForTeamEvent) {
        // A team user reload forces a rebuild as well, since rows in the name sorts are joined to
        // team users.
        setState(displayState, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPenaltiesEvent(LoadPenaltiesEvent loadPenaltiesEvent) {
        if (loadPenaltiesEvent.success) {
            // A successful load only refreshes the existing cursor; whether it succeeds or fails,
            // the spinner and progress are cleared.
            setState(displayState, false);
        }
        swipeRefreshLayout.setRefreshing(false);
        removeProgress();
    }

    private void initializeTransactionAmountView(Float amount) {
        // Formats the total with the shared money format.
        totalAmountTextView.setText(Format.MONEY.format(amount));
    }

    /**
     * Implemented by PenaltySortCategory, letting setListAdapter ask the current sort for its base
     * query.
     */
    interface PenaltyQuerySource {
        Where<Penalty> getQuery(long teamId);
    }
}
