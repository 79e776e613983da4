/*
 * Lists the statistics categories of the current user's current team and offers an ADD menu action
 * to team admins, which opens CreateStatisticCategoryActivity. Every refresh goes through
 * getTeamForCurrentTeamUser. It asynchronously fetches the app user, derives the current team
 * user, team and admin flag, rebuilds the menu, optionally starts a backend reload of the team's
 * statistics, and then runs initListViewRunnable to install a fresh adapter. onResume and the
 * main-thread event-bus handlers call it: some pass true to reload from the backend, others false
 * to re-read only local data. A successful backend load then arrives as a LoadStatisticsListEvent,
 * which triggers a rebuild from local data only.
 */
package de.ms4.deinteam.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.statistics.AddStatisticsEvent;
import de.ms4.deinteam.event.statistics.DeleteStatisticsEvent;
import de.ms4.deinteam.event.statistics.LoadStatisticsListEvent;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment showing a list of available Statistic Categories
 */
public class StatisticsCategoryFragment extends MenuFragment {

    /**
     * Passed into the adapter, whose row clicks use this fragment's child fragment manager, so it
     * must be set before any row is tapped.
     */
    public Fragment containerFragment;

    private RecyclerView recyclerView;
    private TeamUser currentTeamUser;
    private Team currentTeam;
    private boolean mayEdit;
    /**
     * Stays null until the first app-user lookup finds a current team user, and getMenuActions
     * returns it as it is.
     */
    private List<MenuAction> menuActions;
    private final Runnable initListViewRunnable = new Runnable() {
        @Override
        public void run() {
            initializeListView(currentTeam, true);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_category, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.statistics_category_list);
        Context context = getContext();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the backend on every resume and always replaces the adapter.
        getTeamForCurrentTeamUser(initListViewRunnable, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before the first lookup sets currentTeam, this call does nothing. Afterwards it
            // keeps the existing adapter and only refreshes it.
            initializeListView(currentTeam, false);
        }
    }

    private void initializeListView(Team team, boolean replaceAdapter) {
        // Skipped while the fragment is detached or no team is known, since the adapter needs a
        // team id for its query.
        if (isAdded() && team != null) {
            // A new adapter is built when none exists yet or when replacement is requested.
            // Otherwise the existing cursor list is re-queried and the view is told that all data
            // changed.
            if (recyclerView.getAdapter() == null || replaceAdapter) {
                StatisticCategoryRecyclerViewAdapter recyclerViewAdapter =
                        new StatisticCategoryRecyclerViewAdapter(getActivity(), containerFragment,
                                StatisticsCategory.getFlowCursorList(team.getId()), mayEdit);
                recyclerView.setAdapter(recyclerViewAdapter);
            } else {
                ((StatisticCategoryRecyclerViewAdapter) recyclerView.getAdapter()).refresh();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void getTeamForCurrentTeamUser(final Runnable runnable, final boolean loadFromBackend) {
        AppUserHolder holder = AppUserHolder.getInstance(getContext());
        holder.requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null) {
                    currentTeamUser = appUser.getCurrentTeamUser();
                    // Cleared before the lookup. If the user has no current team user, the team
                    // stays null and neither the menu, the backend load nor the runnable is
                    // touched.
                    currentTeam = null;
                    if (currentTeamUser != null) {
                        currentTeam = currentTeamUser.getTeam();
                        // The admin flag must be set before updateMenu, which decides from it
                        // whether ADD is offered, and before the runnable builds an adapter that
                        // receives it as its editing flag.
                        mayEdit = appUser.isAdmin(currentTeam);
                        updateMenu();
                        fetchData();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }

            /**
             * Updates the {@code MenuActions} to reflect possible User operations.
             */
            private void updateMenu() {
                // Rebuilt from scratch on each lookup, so it holds ADD only while the user is an
                // admin of the current team.
                menuActions = new ArrayList<>();
                if (mayEdit) {
                    menuActions.add(MenuAction.ADD);
                }
                requestMenuActionUpdate();
            }

            private void fetchData() {
                // Load StatisticsCategories from the Backend.
                if (currentTeam != null && loadFromBackend) {
                    currentTeam.loadStatisticsFromBackend();
                }
            }
        });
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return menuActions;
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // ADD is the only action handled. Any other action falls through to the exception.
        switch (menuAction) {
            case ADD:
                createStatisticsCategory();
                return;
        }
        throw new UnsupportedOperationException("Action undefined for enum: " + menuAction.toString());
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.menu_team_statistics);
    }

    /**
     * Needs both currentTeamUser and currentTeam, which exist whenever ADD is shown, because ADD
     * is only added after both have been set.
     */
    private void createStatisticsCategory() {
        Intent intent = new Intent(getContext(), CreateStatisticCategoryActivity.class);
        intent.putExtra("teamUserId", currentTeamUser.getId());
        intent.putExtra("teamId", currentTeam.getId());
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
        // Reacts only when a team user is already known and a different one has been selected,
        // then reloads for the new selection from the backend.
        if (currentTeamUser != null && selectCurrentTeamUserEvent.selectedTeamUserId != currentTeamUser.getId()) {
            getTeamForCurrentTeamUser(initListViewRunnable, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        // Only a successful load from the network counts. Other sources or failed loads are
        // ignored.
        if (loadAppUserEvent.success && loadAppUserEvent.source == LoadAppUserEvent.Source.NETWORK) {
            getTeamForCurrentTeamUser(initListViewRunnable, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamUserChangedEvent(LoadTeamUserForTeamEvent loadTeamUserForTeamEvent) {
        // Rebuilds from local data without a backend request.
        getTeamForCurrentTeamUser(initListViewRunnable, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStatisticsListEvent(LoadStatisticsListEvent loadStatisticsListEvent) {
        if (loadStatisticsListEvent.success) {
            // Passes false here, because a backend reload would raise this same event again and
            // the refresh would repeat without end.
            getTeamForCurrentTeamUser(initListViewRunnable, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddStatisticsEvent(AddStatisticsEvent addStatisticsEvent) {
        if (addStatisticsEvent.success) {
            // A successful add or delete reloads from the backend so that the list reflects the
            // server's state.
            getTeamForCurrentTeamUser(initListViewRunnable, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteStatisticsEvent(DeleteStatisticsEvent deleteStatisticsEvent) {
        if (deleteStatisticsEvent.success) {
            getTeamForCurrentTeamUser(initListViewRunnable, true);
        }
    }
}
