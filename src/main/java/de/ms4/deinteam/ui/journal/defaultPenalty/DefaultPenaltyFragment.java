/*
 * Lists the current team's default penalties that are not disabled, read from the local database
 * through a FlowCursorList bound to a RecyclerView. Once the AppUser is loaded, initScreen sets
 * the role and team and builds the list, and reloadPenaltyDescriptions asks the backend for fresh
 * data. A LoadDefaultPenaltiesEvent rebuilds the list, and a successful update or disable POST
 * triggers another backend load. A team change repeats the same steps. Admins and cashiers get an
 * ADD action that opens the create screen.
 */
package de.ms4.deinteam.ui.journal.defaultPenalty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.penalty.PenaltyDescription_Table;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.journal.ChangedDefaultPenaltyEvent;
import de.ms4.deinteam.event.journal.LoadDefaultPenaltiesEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that displays the default penalty list
 */
public class DefaultPenaltyFragment extends MenuFragment {

    public static final String TAG = DefaultPenaltyFragment.class.getSimpleName();
    private RecyclerView transactionListView;
    private boolean isAdminOrCashier;
    private AppUser appUser;
    /**
     * Starts at 0, so the first team with a nonzero id triggers the initial list build in
     * initScreen.
     */
    private long currentTeamId;
    /**
     * Owned by this fragment, which closes it when it is replaced and in onDestroy.
     */
    private FlowCursorList<PenaltyDescription> flowCursorList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_penalty_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        transactionListView = (RecyclerView) view.findViewById(R.id.penalty_description_list);
        transactionListView.setLayoutManager(new DefaultPenaltyLinearLayoutManager(getContext()));

        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                appUser = getResult();
                // initScreen runs first so that currentTeamId is set before data for that team is
                // requested.
                initScreen();
                reloadPenaltyDescriptions();
            }
        });

    }

    private void reloadPenaltyDescriptions() {
        if (appUser != null) {
            Team currentTeam = appUser.getCurrentTeam();
            if (currentTeam != null) {
                PenaltyDescription.loadFromBackend(currentTeam.getId());
            }
        }
    }

    private void initScreen() {
        if (appUser != null && appUser.getCurrentTeam() != null) {
            isAdminOrCashier = appUser.isAdmin(appUser.getCurrentTeam()) || appUser.isCashier(appUser.getCurrentTeam());
            requestMenuActionUpdate();
            // The list is rebuilt only when the team changes, and a role-only refresh just updates
            // the menu.
            if (currentTeamId != appUser.getCurrentTeam().getId()) {
                currentTeamId = appUser.getCurrentTeam().getId();
                updateListView(true);
            }
        }
    }

    /**
     * With an existing adapter and no new data, the cursor is refreshed and the adapter notified.
     * Otherwise a new query and a new adapter are built, and the adapter receives the current
     * isAdminOrCashier value at that moment.
     */
    private void updateListView(boolean newData) {
        if (transactionListView != null) {
            if (transactionListView.getAdapter() != null && !newData) {
                flowCursorList.refresh();
                transactionListView.getAdapter().notifyDataSetChanged();
            } else {
                FlowCursorList<PenaltyDescription> oldCursorList = flowCursorList;
                flowCursorList = SQLite.select().from(PenaltyDescription.class)
                        .where(PenaltyDescription_Table.disabled.eq(false))
                        .and(PenaltyDescription_Table.teamForeignKeyContainer_id.eq(currentTeamId))
                        .cursorList();
                DefaultPenaltyRecyclerViewAdapter adapter = new DefaultPenaltyRecyclerViewAdapter(getContext(), flowCursorList, isAdminOrCashier);

                if (transactionListView.getAdapter() != null) {
                    // Passing true makes RecyclerView drop and recycle the views of the old
                    // adapter.
                    transactionListView.swapAdapter(adapter, true);
                } else {
                    transactionListView.setAdapter(adapter);
                }
                // The old cursor is closed only after the new adapter is attached, so the list
                // never shows data from a closed cursor.
                if (oldCursorList != null) {
                    oldCursorList.close();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flowCursorList != null) {
            flowCursorList.close();
            flowCursorList = null;
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // Only admins and cashiers see the ADD action.
        return isAdminOrCashier ? Collections.singletonList(MenuAction.ADD) : Collections.<MenuAction>emptyList();
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // The activity is started with no extras attached.
        startActivity(new Intent(getContext(), CreateOrEditDefaultPenaltyActivity.class));
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.menu_journal_penalty_catalogue);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getContext().getString(R.string.poll_fragment_progress_message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent event) {
        initScreen();
        reloadPenaltyDescriptions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPenaltyDescriptionsEvent(LoadDefaultPenaltiesEvent event) {
        removeProgress();
        // Always rebuilds the query and adapter, not just refreshes them.
        updateListView(true);
    }

    @Subscribe
    public void onChangedDefaultPenaltyEvent(ChangedDefaultPenaltyEvent event) {
        // Shows progress when a penalty changes, and a load event or failed POST result removes
        // it.
        showProgress();
    }

    /**
     * Callback for results of the default penalty update and disable requests.
     *
     * @param postResultEvent the result object received from the backend
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        if (HttpJob.DISABLE_DEFAULT_PENALTY.path.equals(postResultEvent.job.path) || HttpJob.UPDATE_DEFAULT_PENALTY.path.equals(postResultEvent.job.path)) {
            if (postResultEvent.success) {
               // On success the progress indicator stays until the following
               // LoadDefaultPenaltiesEvent removes it.
               reloadPenaltyDescriptions();
            } else {
                removeProgress();
                SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
            }
        }
    }

    /**
     * Disables predictive item animations. Vertical scrolling just delegates to
     * LinearLayoutManager.
     */
    class DefaultPenaltyLinearLayoutManager extends LinearLayoutManager {

        public DefaultPenaltyLinearLayoutManager(Context context) {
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
}
