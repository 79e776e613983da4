/*
 * Shows per-user participation for the current team over a date span and a set of users. onCreate
 * sets a default span. onResume and a successful configuration result call loadFromBackend, which
 * schedules a LoadTeamStatisticsJob. The LoadStatisticsEvent that follows, delivered on the main
 * thread, either fills the RecyclerView or shows an error message. The filter action opens
 * StatisticsConfigurationActivity with the current values, and onActivityResult reads the edited
 * ones back. selectedUserIds is shared state: it is expanded to all team users before a load and
 * replaced by the ids of the returned rows afterwards.
 */
package de.ms4.deinteam.ui.statistics;

import android.app.Activity;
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
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.Statistics;
import de.ms4.deinteam.domain.statistics.StatisticsRow;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.event.statistics.LoadStatisticsEvent;
import de.ms4.deinteam.job.statistics.LoadTeamStatisticsJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.base.NoMenuFragment;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsFragment extends NoMenuFragment {

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms; this fits in int, and the long type keeps products such as
     * 30 days from overflowing.
     */
    public static final long ONE_DAY = 24 * 3600 * 1000;
    /**
     * Matched in onActivityResult to recognise the configuration screen's result.
     */
    private static final int REQUEST_CODE_CONFIGURE = 23;
    private CurrentUserState currentUserState;
    private RecyclerView statisticsList;
    private Date startDate;
    private Date endDate;

    /**
     * Empty means all users. Set here, not in onResume, which runs after onActivityResult.
     */
    private long[] selectedUserIds = new long[] {};
    private TextView messageView;
    private TextView dateSpanView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // default span: the last thirty days until now
        endDate = new Date(System.currentTimeMillis());
        // 30 * ONE_DAY is computed in long: 2,592,000,000 ms, which would exceed the int range of
        // about 2,147,000,000.
        startDate = new Date(endDate.getTime() - 30 * ONE_DAY);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Looked up before loading because loadFromBackend needs the team id.
        currentUserState = CurrentUserState.getInstance(getContext());

        // Every return to the screen reloads with the current span and selection.
        loadFromBackend();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_statistics, container, false);

        dateSpanView = (TextView) view.findViewById(R.id.date_span);
        messageView = (TextView) view.findViewById(R.id.empty_view);

        statisticsList = (RecyclerView) view.findViewById(R.id.statistics_list);

        // The custom manager turns off predictive item animations for this list.
        statisticsList.setLayoutManager(new StatisticsLinearLayoutManager(getContext()));

        // The format string takes the start date first and the end date second.
        dateSpanView.setText(String.format(getString(R.string.format_date_range), UIUtil.toDateString(getContext(), startDate), UIUtil.toDateString(getContext(), endDate)));

        return view;
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.menu_team_statistics);
    }

    @Override
    protected List<MenuFragment.MenuAction> getMenuActions() {
        // The single filter action is the only one offered, so onMenuAction does not need to
        // inspect its argument.
        return Collections.singletonList(MenuFragment.MenuAction.FILTER);
    }

    @Override
    protected void onMenuAction(MenuFragment.MenuAction menuAction) {
        configureStatistics();
    }

    private void configureStatistics() {
        Intent intent = new Intent(getContext(), StatisticsConfigurationActivity.class);

        intent.putExtra(StatisticsConfigurationFragment.ARG_START_DATE, startDate.getTime());
        intent.putExtra(StatisticsConfigurationFragment.ARG_END_DATE, endDate.getTime());
        // After a successful load these are the ids of the returned rows, so the configuration
        // screen starts with those users selected.
        intent.putExtra(StatisticsConfigurationFragment.ARG_SELECTED_USER_IDS, selectedUserIds);

        startActivityForResult(intent, REQUEST_CODE_CONFIGURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes leave the span and selection unchanged.
        if (requestCode == REQUEST_CODE_CONFIGURE && resultCode == Activity.RESULT_OK) {
            // When an extra is missing, the current time value is kept.
            startDate = new Date(data.getLongExtra(StatisticsConfigurationFragment.ARG_START_DATE, startDate.getTime()));
            endDate = new Date(data.getLongExtra(StatisticsConfigurationFragment.ARG_END_DATE, endDate.getTime()));
            selectedUserIds = data.getLongArrayExtra(StatisticsConfigurationFragment.ARG_SELECTED_USER_IDS);

            // The header is refreshed at once, before the new data arrives.
            dateSpanView.setText(String.format(getString(R.string.format_date_range), UIUtil.toDateString(getContext(), startDate), UIUtil.toDateString(getContext(), endDate)));
            loadFromBackend();
        }
    }

    @Override
    public CharSequence getProgressMessage() {
        return getString(R.string.message_loading_statistics);
    }

    /**
     * Shows progress, expands an empty selection into all users of the current team, then
     * schedules the load job. For example, an empty selection in a team of three users becomes an
     * array of their three ids. The result does not come back from this method; it arrives as a
     * LoadStatisticsEvent.
     */
    public void loadFromBackend() {
        showProgress();

        // if selected all users
        if (selectedUserIds.length == 0) {
            FlowCursorList<TeamUserForTeam> teamUsersForTeam = TeamUserForTeam.getTeamUserForTeam(currentUserState.getTeamId());
            // With no cursor, the selection stays empty and the job receives an empty id array.
            if (teamUsersForTeam != null) {
                selectedUserIds = new long[teamUsersForTeam.getCount()];
                for( int i = 0; i < teamUsersForTeam.getCount(); i++ ) {
                    selectedUserIds[i] = teamUsersForTeam.getItem(i).getId();
                }
                // Closed once the ids have been copied, because the cursor is not used again.
                teamUsersForTeam.close();
            }
        }

        // The job may start 20 ms to 2 s after scheduling and runs only while a network connection
        // exists.
        new JobRequest.Builder("LoadTeamStatisticsJob")
                .setExecutionWindow(20L, 2000L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(LoadTeamStatisticsJob.getExtras(currentUserState.getTeamId(), selectedUserIds, startDate.getTime(), endDate.getTime()))
                .build()
                .schedule();
    }

    /**
     * Events for other teams are ignored, but progress is still removed. On success, the selection
     * becomes the team user ids of the returned rows; on failure, the old list stays and the
     * message is shown over it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarLoadedEvent(LoadStatisticsEvent loadedEvent) {
        if (loadedEvent.teamId == currentUserState.getTeamId()) {
            if (loadedEvent.success) {
                List<StatisticsRow> rows = loadedEvent.statistics.getRows();
                selectedUserIds = new long[rows.size()];
                for(int i = 0; i < rows.size(); i++) {selectedUserIds[i] = rows.get(i).getTeamUserId(); }
                updateUi(loadedEvent.statistics);
            } else {
                updateMessage(loadedEvent.message);
            }
        }
        // Runs for every event, including failures and events for other teams, so the progress
        // indicator never stays up after a reply.
        removeProgress();
    }

    /**
     * Builds a new adapter for each result. swapAdapter with true removes and recycles the
     * existing views, so none are reused from the old adapter.
     */
    private void updateUi(Statistics statistics) {
        StatisticsListAdapter adapter = new StatisticsListAdapter(getContext(), statistics.getRows());

        if (statisticsList.getAdapter() != null) {
            statisticsList.swapAdapter(adapter, true);
        } else {
            statisticsList.setAdapter(adapter);
        }

        messageView.setVisibility(View.GONE);
    }

    /**
     * Only shows the message; the list keeps whatever it displayed before.
     */
    private void updateMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Scrolling is passed straight to LinearLayoutManager; the only change in behaviour is the
     * disabled predictive animations.
     */
    class StatisticsLinearLayoutManager extends LinearLayoutManager {

        public StatisticsLinearLayoutManager(Context context) {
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
