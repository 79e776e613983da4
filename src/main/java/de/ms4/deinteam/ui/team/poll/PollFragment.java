/*
 * Shows the polls of the app user's current team in a swipe-refreshable ListView through
 * PollAdapter. On every resume, loadContent loads the user asynchronously, then sets the menu
 * actions by role, opens a new cursor over the team's polls newest first, replaces the adapter and
 * asks the backend for updates. EventBus handlers on the main thread react to finished updates,
 * poll changes and failed poll requests by refreshing rows, showing or removing progress, and
 * reporting errors. The cursor is closed when replaced and when the view is destroyed.
 */
package de.ms4.deinteam.ui.team.poll;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.poll.Poll_Table;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.poll.PollChangedEvent;
import de.ms4.deinteam.event.poll.UpdatePollsEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PollFragment extends MenuFragment implements SwipeRefreshLayout.OnRefreshListener {
    private PollAdapter pollAdapter;
    private ListView listView;

    /**
     * Empty until the user has loaded, so no menu actions appear before the role is known.
     */
    private List<MenuAction> myMenuAction = Collections.emptyList();
    private SwipeRefreshLayout swipeRefreshLayout;
    private Team currentTeam;
    private boolean mayCreatePolls = false;
    private Long teamId = null;
    private FlowCursorList<Poll> pollCursorList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void loadContent() {
        AppUserHolder.getInstance(getContext()).requestAppUser(this.getActivity(), new AsyncObjectLoader
                .SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null) {
                    currentTeam = appUser.getCurrentTeam();
                    if (currentTeam != null) {
                        // Admins and managers may create polls, and the same flag is passed to the
                        // adapter as mayDelete, so these roles may also delete.
                        mayCreatePolls = appUser.isAdmin(currentTeam) || appUser.isManager(currentTeam);

                        myMenuAction = new ArrayList<>();
                        if (mayCreatePolls) {
                            myMenuAction.add(MenuAction.ADD);
                        }
                        myMenuAction.add(MenuAction.REFRESH);
                        requestMenuActionUpdate();

                        teamId = currentTeam.getId();
                        FlowCursorList<Poll> polls = new Select().from(Poll.class).where(Poll_Table
                                .teamForeignKeyContainer_id.eq(teamId)).orderBy(Poll_Table.dateCreated
                                .getNameAlias(), false).cursorList();
                        // Each resume opens a new cursor, so the previous one is closed before it
                        // is replaced.
                        if (pollCursorList != null) {
                            pollCursorList.close();
                        }
                        pollCursorList = polls;
                        pollAdapter = new PollAdapter(getActivity(), polls, teamId,
                                appUser.getCurrentTeamUserId(), mayCreatePolls);
                        pollAdapter.loadData();

                        // Called here and in onCreateView because either may run first; whichever
                        // comes second finds both the list and the adapter present.
                        bindAdapterToList();

                        updateFromServer();
                        updateEmptyView();
                    }
                }
            }

        });
    }

    protected void updateFromServer() {
        if (teamId != null) {
            // Requests polls changed since the team's last poll update date; nothing happens
            // before teamId is known.
            Poll.loadFromBackend(currentTeam.getId(), currentTeam.getUpdatePollDate());
        }
    }

    private void bindAdapterToList() {
        if (listView != null && pollAdapter != null) {
            listView.setAdapter(pollAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_team_poll, container, false);
        listView = (ListView) view.findViewById(R.id.pollList);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides open delete overlays, because recycled rows would
                // otherwise move them under other polls.
                if (pollAdapter != null) {
                    pollAdapter.cancelItemAction();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        bindAdapterToList();
        updateEmptyView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter and cursor go with the view; the next onResume rebuilds both through
        // loadContent.
        this.pollAdapter = null;
        if (pollCursorList != null) {
            pollCursorList.close();
            pollCursorList = null;
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return myMenuAction;
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        switch (menuAction) {
            case ADD:
                startActivity(new Intent(getContext(), CreatePollActivity.class), new Bundle());
                break;

            case REFRESH:
                updateWithSpinner();
                break;
        }
    }

    private void updateWithSpinner() {
        // Ignores repeated refresh requests while the spinner is already running, so only one
        // backend update starts.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);

            updateFromServer();
        }
    }

    @Override
    @NonNull
    protected CharSequence getScreenTitle() {
        return getText(R.string.menu_team_polls);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getContext().getString(R.string.poll_fragment_progress_message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePollsEvent(UpdatePollsEvent updatePollsEvent) {
        // Re-queries the cursor so polls stored by the backend update appear, then clears the
        // empty view, progress and spinner.
        pollAdapter.loadData();
        updateEmptyView();
        removeProgress();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPollChangedEvent(PollChangedEvent pollChangedEvent) {
        if (pollChangedEvent.showProgress) {
            showProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Only failures on the three poll paths are handled; successful results and other paths
        // are ignored here.
        if ((HttpJob.CREATE_USER_POLL.path.equals(postResultEvent.job.path)
                || HttpJob.DELETE_POLL.path.equals(postResultEvent.job.path)
                || HttpJob.CREATE_POLL.path.equals(postResultEvent.job.path)
        ) && !postResultEvent.success) {
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
        }
    }

    private void updateEmptyView() {
        View view = getView();
        if (view != null) {
            TextView emptyView = (TextView) view.findViewById(R.id.empty);
            // The empty text shows when there is no adapter yet or the cursor has no polls.
            if (pollAdapter == null || pollAdapter.getCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner; onUpdatePollsEvent stops it when the update
        // arrives.
        updateFromServer();
    }
}
