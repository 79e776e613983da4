/*
 * Shows the per-user values of one statistics category, chosen by the category id argument. On
 * every resume, and after each successful update event, it loads the app user asynchronously and
 * resolves the current team user, the team and the admin flag. It then asks the category to
 * refresh from the backend and rebuilds the list over a cursor of the locally stored entries. A
 * successful load event rebuilds the list without another backend refresh. The fragment owns the
 * open cursor: it closes the previous one when it replaces the adapter, and the last one in
 * onDestroy.
 */
package de.ms4.deinteam.ui.statistics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.statistics.LoadTeamUserStatisticsEvent;
import de.ms4.deinteam.event.statistics.UpdateTeamUserStatisticsEvent;
import de.ms4.deinteam.ui.base.NoMenuFragment;
import android.support.v7.widget.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment representing a list of {@link TeamUserStatistics} for a StatisticsCategory.
 */
public class TeamUserStatisticsFragment extends NoMenuFragment {

    /**
     * Key for the category id, stored as a long in the fragment arguments.
     */
    public static final String PARAM_CATEGORY_ID = "paramCategoryId";
    /**
     * Null is treated throughout as "no category": no list is built, no backend refresh happens
     * and the title is null.
     */
    private StatisticsCategory category;
    private RecyclerView recyclerView;
    /**
     * Admin rights in the current team; passed to the adapter to enable tap-to-edit.
     */
    private boolean allowsEditing;
    private TeamUser currentTeamUser;
    private Team currentTeam;
    /**
     * The cursor behind the current adapter; it stays open while the adapter uses it.
     */
    private FlowCursorList<TeamUserStatistics> currentCursorList;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong returns 0 when the argument is absent.
        long categoryId = getArguments().getLong(PARAM_CATEGORY_ID);
        category = StatisticsCategory.loadId(categoryId);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_statistics_detail, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.statistics_list);
        Context context = getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // 1 equals DividerItemDecoration.VERTICAL, which matches the vertical linear layout.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes from the backend on each resume and rebuilds the list once the user is known.
        getTeamForCurrentTeamUser(initListViewRunnable, true);
    }

    // rebuilds the list with a fresh adapter for the current team
    private final Runnable initListViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Always asks for a new adapter, so each run re-queries the entries through a fresh
            // cursor.
            initializeListView(currentTeam, true);
        }
    };

    /**
     * Loads the currently logged in team user and the current team asynchronously.
     * After the load is finished runnable afterwards is executed. If loadFromBackend is set it also loads the data from the backend.
     * @param afterwards          the runnable to execute after the team user has been loaded. Can be null.
     * @param loadFromBackend     whether the category entries are refreshed from the backend
     */
    private void getTeamForCurrentTeamUser(final Runnable afterwards, final boolean loadFromBackend) {
        // The callback does nothing unless an app user with a current team user is returned. The
        // backend refresh is started before the list is built, so the list first shows local data;
        // the refreshed data comes in later through LoadTeamUserStatisticsEvent.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {

            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null) {
                    currentTeamUser = appUser.getCurrentTeamUser();
                    // Cleared first so a previous team does not survive when there is no current
                    // team user.
                    currentTeam = null;
                    if (currentTeamUser != null) {
                        currentTeam = currentTeamUser.getTeam();
                        allowsEditing = appUser.isAdmin(currentTeam);

                        fetchData();
                        if (afterwards != null) {
                            afterwards.run();
                        }

                    }
                }
            }

            private void fetchData() {
                // Skipped when the category is missing or the caller asked for local data only.
                if (category != null && loadFromBackend) {
                    category.refreshEntriesFromBackend();
                }
            }
        });
    }

    /**
     * Either installs a new adapter over a new cursor, or refreshes the existing cursor and
     * notifies the adapter. It returns early when the fragment is detached, because the
     * asynchronous callback can arrive after that point.
     */
    private void initializeListView(Team team, boolean replaceAdapter) {

        if (!isAdded() || team == null || category == null) {
            return;
        }
        if (recyclerView.getAdapter() == null || replaceAdapter) {

            long categoryId = category.getId();
            FlowCursorList<TeamUserStatistics> cursorList = TeamUserStatistics.getFlowCursorList(categoryId);
            TeamUserStatisticsRecyclerViewAdapter adapter = new TeamUserStatisticsRecyclerViewAdapter(getContext(), cursorList, allowsEditing);
            recyclerView.setAdapter(adapter);
            // The old cursor is closed only after the new adapter is in place, so the list is
            // never attached to a closed cursor.
            if (currentCursorList != null) {
                currentCursorList.close();
            }
            currentCursorList = cursorList;

        } else {
            ((TeamUserStatisticsRecyclerViewAdapter) recyclerView.getAdapter()).refresh();

            // notify
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }


    @Override
    public void onDestroy() {
        if (currentCursorList != null) {
            currentCursorList.close();
            // Nulled so the cursor cannot be closed a second time.
            currentCursorList = null;
        }
        super.onDestroy();
    }

    @Override
    protected CharSequence getScreenTitle() {
        return category != null ? category.getName() : null;
    }

    /*
     * Event Handling
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadTeamUserStatisticsEvent(LoadTeamUserStatisticsEvent loadTeamUserStatisticsEvent) {
        // Passes false so this rebuild does not start another backend refresh; true here would
        // make every load trigger another load.
        if (loadTeamUserStatisticsEvent.success) {
             getTeamForCurrentTeamUser(initListViewRunnable, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamUserStatisticsEvent(UpdateTeamUserStatisticsEvent updateTeamUserStatisticsEvent) {
        if (updateTeamUserStatisticsEvent.success) {
             // An update starts a backend refresh as well, so the list picks up the server's state
             // after the change.
             getTeamForCurrentTeamUser(initListViewRunnable, true);
        }
    }

}
