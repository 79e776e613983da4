/*
 * Shows a team's news feed as a sticky-header list built from local database cursors for
 * appointments, messages, penalties, polls and transactions, all handed to one NewsAdapter. On
 * each resume the app user is fetched asynchronously. Its current team and team user drive the
 * header, the admin menu and a rebuild of the adapter. A team change or a backend-triggered user
 * reload also fetches expired data, or schedules an initial data job for a team without content.
 * Backend results arrive as event-bus events, which refresh the matching adapter section and count
 * down refreshCount so the swipe spinner stops once the loads have answered. Failed POST results
 * remove the progress display and show a snackbar.
 */
package de.ms4.deinteam.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.api.PostService;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.news.Message_Table;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.penalty.Penalty_Table;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.poll.Poll_Table;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.register.Journal_Table;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.register.Transaction_Table;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.event.LoadInitialDataEvent;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.calendar.AppointmentsLoadedEvent;
import de.ms4.deinteam.event.calendar.SentAppointmentAnswerEvent;
import de.ms4.deinteam.event.journal.LoadJournalEvent;
import de.ms4.deinteam.event.journal.LoadPenaltiesEvent;
import de.ms4.deinteam.event.news.DeleteDashboardMessageEvent;
import de.ms4.deinteam.event.news.LoadDashbaordMessagesEvent;
import de.ms4.deinteam.event.penalty.CheckPenaltyEvent;
import de.ms4.deinteam.event.penalty.DeletePenaltyEvent;
import de.ms4.deinteam.event.poll.PollChangedEvent;
import de.ms4.deinteam.event.poll.UpdatePollsEvent;
import de.ms4.deinteam.event.team.LoadImageEvent;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.event.team.UploadTeamImageEvent;
import de.ms4.deinteam.event.transaction.CheckTransactionEvent;
import de.ms4.deinteam.event.transaction.DeletedTransactionEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.LoadInitialDataJob;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.calendar.CalendarAdapter;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NewsFragment extends MenuFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = NewsFragment.class.getSimpleName();

    private StickyListHeadersListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsAdapter newsAdapter;
    private TextView tvTeamName;
    private ImageView ivTeamLogo;

    /**
     * True when the current team user is admin or manager. getMenuActions reads it to decide
     * whether ADD and REFRESH appear.
     */
    private boolean isNewsAdmin;
    private Team currentTeam;
    private TeamUser currentTeamUser;
    /**
     * Id of the team shown last. It stays 0 until the first user load and becomes -1 when the user
     * has no team. Only a move away from a positive id counts as a team change in getAppUser.
     */
    private long currentTeamId;

    /**
     * Cursors backing the current adapter, kept so the next rebuild in loadDataFormDB can close
     * them.
     */
    private FlowCursorList<?>[] dbCursors;

    /**
     * Number of loads started by onRefresh whose result events are still outstanding. Each
     * load-result handler decrements it through decrementRefreshCount, and the spinner stops at
     * zero.
     */
    private int refreshCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Add listener for refreshing
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (StickyListHeadersListView) view.findViewById(R.id.news_list);
        // Shown when the adapter has no rows. Its text is chosen per role in getAppUser.
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.getWrappedList().setFocusable(false);
        listView.getWrappedList().setFocusableInTouchMode(false);
        ivTeamLogo = (ImageView) view.findViewById(R.id.news_team_logo);
        tvTeamName = (TextView) view.findViewById(R.id.news_team_name);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get current appUser
        getAppUser(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the spinner so an unanswered refresh does not leave it spinning when the fragment
        // is shown again.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Requests the app user asynchronously and applies it in the callback. Passing true forces the
     * expiry-checked backend loads even when the team did not change. The Handler is created on
     * the calling thread, which is the main thread for every caller here, and is handed to the
     * ImageHelper calls.
     */
    private void getAppUser(final boolean loadFromBackend) {
        final Handler handler = new Handler();
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                // A null result leaves all fields and views as they were.
                if (appUser != null) {
                    currentTeamUser = appUser.getCurrentTeamUser();
                    currentTeam = appUser.getCurrentTeam();

                    final long newTeamId = currentTeam == null ? -1 : currentTeam.getId();
                    // Example: previous id 5 and new id 7 gives true. On the first load the
                    // previous id is 0, so first display alone never forces a reload.
                    final boolean teamChanged = (currentTeamId > 0 && currentTeamId != newTeamId);

                    final boolean forceReload = teamChanged || loadFromBackend;
                    currentTeamId = newTeamId;

                    isNewsAdmin = currentTeamUser != null && (currentTeamUser.isAdmin() || currentTeamUser.isManager());
                    // The menu depends on isNewsAdmin, so it is updated only after the flag is
                    // set.
                    requestMenuActionUpdate();

                    if (currentTeam == null) {
                        Log.w(TAG, "No current team!");
                    } else {
                        setTeamLogo(getContext());
                        tvTeamName.setText(currentTeam.getName());
                    }

                    if (currentTeamUser != null && currentTeam != null) {
                        // loadDataFormDB builds the adapter from getActivity, so it runs only
                        // while the fragment is attached.
                        if (isAdded()) {
                            loadDataFormDB();
                        }

                        // When forced, each data type is fetched only if ExpiryChecker reports
                        // that its timeout has passed for this team user. A team without content
                        // instead gets the whole initial data package through a background job.
                        if (forceReload) {
                            if (currentTeam.hasContent()) {
                                if (ExpiryChecker.isExpired(Message.class, currentTeamUser.getId(), Message.TIMEOUT)) {
                                    Message.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateNewsDate());
                                }
                                if (ExpiryChecker.isExpired(Penalty.class, currentTeamUser.getId(), Penalty.TIMEOUT)) {
                                    Penalty.loadFromBackend(currentTeam.getId(), currentTeam.getUpdatePenaltyDate());
                                }
                                if (ExpiryChecker.isExpired(Transaction.class, currentTeamUser.getId(), Transaction.TIMEOUT)) {
                                    // Transactions are refreshed through the journal load, gated
                                    // by the Transaction expiry.
                                    Journal.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateTransactionDate());
                                }
                                if (ExpiryChecker.isExpired(Poll.class, currentTeamUser.getId(), Poll.TIMEOUT)) {
                                    Poll.loadFromBackend(currentTeam.getId(), currentTeam.getUpdatePollDate());
                                }
                            } else {
                                // The job may run 20 to 1000 ms from now once a network is
                                // connected, and retries with exponential backoff starting at 200
                                // ms. The progress shown below is removed in
                                // onLoadInitialDataEvent.
                                JobRequest jobRequest = new JobRequest.Builder("LoadInitialDataJob")
                                        .setExecutionWindow(20, 1000)
                                        .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                                        .setExtras(LoadInitialDataJob.createExtras(appUser.getCurrentTeam().getId()))
                                        .build();
                                jobRequest.schedule();

                                showProgress("Lade initiales Datenpaket, dies kann bis zu mehreren Minuten in Anspruch nehmen.");
                            }
                        }

                        // The callback can run after the view is gone, in which case getView
                        // returns null and the empty text is skipped.
                        View view = getView();
                        if (view != null) {
                            TextView emptyView = (TextView) view.findViewById(R.id.empty);
                            if (currentTeamUser.isAdmin() || currentTeamUser.isManager()) {
                                emptyView.setText(R.string.news_empty_message_admin);
                            } else {
                                emptyView.setText(R.string.news_empty_message);
                            }
                        }
                    }
                }
            }

            // Does nothing when the context is null, as it is when the fragment is detached.
            // Without an image URL the placeholder is set first, and the tag_id tag is cleared
            // before ImageHelper.setImage is called.
            private void setTeamLogo(Context context) {
                if (context != null) {
                    if (currentTeam.getImageUrl() == null) {
                        ImageHelper.clearImage(handler, context, ivTeamLogo, R.drawable.icon_team_plain);
                    }
                    ivTeamLogo.setTag(R.id.tag_id, null);
                    ImageHelper.setImage(handler, context, ivTeamLogo, currentTeam, R.drawable.icon_team_plain);
                }
            }
        });
    }

    @Override
    protected List<MenuFragment.MenuAction> getMenuActions() {
        // Non-admins get no menu actions at all.
        return isNewsAdmin ? Arrays.asList(MenuAction.ADD, MenuAction.REFRESH) : Collections.<MenuAction>emptyList();
    }

    @Override
    protected void onMenuAction(MenuAction action) {
        switch (action) {
            case ADD:
                showCreateMessageDialog();
                break;
            case REFRESH:
                refreshWithSpinner();
                break;
            default:
                break;
        }
    }

    /**
     * Skips when a refresh is already spinning, so the menu cannot start a second batch on top of
     * a swipe refresh.
     */
    private void refreshWithSpinner() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Needs currentTeamUser and currentTeam to be set. It is reached only through ADD, which
     * appears only when isNewsAdmin, and that requires a team user.
     */
    private void showCreateMessageDialog() {
        Intent intent = new Intent(getActivity(), CreateMessageActivity.class);
        intent.putExtra("teamUserId", currentTeamUser.getId());
        intent.putExtra("teamId", currentTeam.getId());
        startActivity(intent);
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_news);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getContext().getString(R.string.poll_fragment_progress_message);
    }

    /**
     * Starts five backend loads and leaves refreshCount at 5, one for each result event expected.
     * While a batch is outstanding, with the count above zero, another swipe starts nothing. A
     * negative count left by stray events is reset to 0 first. Example: the count goes to 5, each
     * of the five load events decrements it, and the fifth event brings it to 0 and stops the
     * spinner.
     */
    @Override
    public void onRefresh() {
        if (currentTeamUser != null) {
            if (refreshCount <= 0) {
                refreshCount = 0;
                Message.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateNewsDate());
                ++refreshCount;
                Appointment.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateAppointmentDate());
                ++refreshCount;
                Penalty.loadFromBackend(currentTeam.getId(), currentTeam.getUpdatePenaltyDate());
                ++refreshCount;
                Journal.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateTransactionDate());
                ++refreshCount;
                Poll.loadFromBackend(currentTeam.getId(), currentTeam.getUpdatePollDate());
                ++refreshCount;
            }
        }
    }

    //region Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent event) {
        // Only a successful load from the network re-reads the user and forces backend loads.
        // Loads from other sources are ignored.
        if (event.success && event.source == LoadAppUserEvent.Source.NETWORK) {
            getAppUser(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent event) {
        // Reloads only when no team user is shown yet or the selection differs from the one shown.
        if (currentTeamUser == null || event.selectedTeamUserId != currentTeamUser.getId()) {
            getAppUser(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadImageEvent(LoadImageEvent event) {
        // A loaded image whose id matches the current team re-reads the user without backend
        // loads, which refreshes the logo.
        if (currentTeam != null && event.imageId == currentTeam.getId()) {
            getAppUser(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadTeamImageEvent(UploadTeamImageEvent event) {
        getAppUser(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadDashbaordMessagesEvent(LoadDashbaordMessagesEvent event) {
        // Events for another team, or arriving before the adapter exists, change nothing in the
        // list but still count down.
        if (event.success && showsTeam(event.teamId)) {
            newsAdapter.refreshMessages();
            listView.invalidateViews();
        }

        // The count drops whether the load succeeded or not, so failures also help stop the
        // spinner.
        decrementRefreshCount();
    }

    /**
     * With no thread mode this runs on the posting thread. It sends a body of the team id and a
     * one-element messageIds array. The list is refreshed later, in onPOSTResultEvent, when
     * DELETE_DASHBOARD_MESSAGES succeeds. Without a current team nothing is sent.
     */
    @Subscribe
    public void onDeleteDashboardMessageEvent(DeleteDashboardMessageEvent event) {
        JSONObject body = new JSONObject();

        if (currentTeam != null) {
            try {
                long messageId = event.message.getId();
                body.put("teamId", currentTeam.getId());
                body.put("messageIds", new JSONArray(Collections.singletonList(messageId)));
            } catch (JSONException e) {
                Log.e(TAG, "Unable to parse.", e);
            }

            PostService.sendPost(getContext(), HttpJob.DELETE_DASHBOARD_MESSAGES.path, body.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointmemtsLoadedEvent(AppointmentsLoadedEvent event) {
        if (event.success && showsTeam(event.teamId)) {
            newsAdapter.refreshAppointments();
            listView.invalidateViews();
        }

        decrementRefreshCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPenaltiesEvent(LoadPenaltiesEvent event) {
        if (event.success && showsTeam(event.teamId)) {
            newsAdapter.refreshPenalties();
            listView.invalidateViews();
        }

        decrementRefreshCount();
        // Also ends any progress display, such as the one started by onDeletePenaltyEvent or
        // onCheckPenaltyEvent.
        removeProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePollsEvent(UpdatePollsEvent event) {
        removeProgress();
        if (event.success && showsTeam(event.teamId)) {
            newsAdapter.refreshPolls();
            listView.invalidateViews();
        }

        decrementRefreshCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadInitialDataEvent(LoadInitialDataEvent event) {
        removeProgress();
        if (event.success) {
            newsAdapter.refreshAppointments();
            newsAdapter.refreshMessages();
            newsAdapter.refreshPenalties();
            newsAdapter.refreshPolls();
            newsAdapter.refreshTransactions();
            listView.invalidateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadTeamUserForTeamEvent(LoadTeamUserForTeamEvent event) {
        // Team members changed, so the sections that show member data are reloaded.
        if (showsTeam(event.teamId)) {
            newsAdapter.refreshMessages();
            newsAdapter.refreshAppointments();
            newsAdapter.refreshPenalties();
            newsAdapter.refreshTransactions();
            listView.invalidateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePenaltyEvent(DeletePenaltyEvent event) {
        // The progress display is ended by a later load event or by a failed POST result.
        showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckPenaltyEvent(CheckPenaltyEvent event) {
        showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTransactionEvent(CheckTransactionEvent event) {
        showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent event) {
        if (HttpJob.CREATE_USER_POLL.path.equals(event.job.path) ||
                HttpJob.DELETE_POLL.path.equals(event.job.path) ||
                HttpJob.CREATE_POLL.path.equals(event.job.path)) {
            if (!event.success) {
                removeProgress();
                SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
            }
        } else if (HttpJob.DELETE_DASHBOARD_MESSAGES.path.equals(event.job.path)) {
            if (event.success) {
                newsAdapter.refreshMessages();
                listView.invalidateViews();
            }
        } else if (HttpJob.DELETE_PENALTY.path.equals(event.job.path)) {
            if (!event.success) {
                removeProgress();
                SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
            }
        } else if (HttpJob.UPDATE_PENALTY.path.equals(event.job.path)) {
            if (!event.success || event.request == null) {
                removeProgress();
                SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
            }
        } else if (HttpJob.CHECK_TRANSACTION.path.equals(event.job.path)) {
            if (!event.success) {
                removeProgress();
                SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPollChangedEvent(PollChangedEvent event) {
        if (event.showProgress) {
            showProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDeletedTransactionEvent(DeletedTransactionEvent event) {
        if (!event.success) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeProgress();
                    SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadJournalEvent(LoadJournalEvent event) {
        if (event.success && showsTeam(event.teamId)) {
            newsAdapter.refreshTransactions();
            listView.invalidateViews();
        }
        decrementRefreshCount();
        removeProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSentAppointmentAnswerEvent(SentAppointmentAnswerEvent event) {
        // Passes the answer to the calendar section's adapter so it can update its own state
        // before the list is redrawn.
        NewsAdapter adapter = (NewsAdapter) listView.getAdapter();
        CalendarAdapter calendarAdapter = adapter.getCalendarAdapter();
        calendarAdapter.onSentAppointmentAnswerEvent(event);
        if (!event.success) {
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), event.message);
        }

        listView.invalidateViews();
    }

    //endregion

    private void decrementRefreshCount() {
        // Stops the spinner only when the count reaches exactly zero. Load events that onRefresh
        // did not start push it below zero; for example, 0 becomes -1 and the spinner is left
        // alone. onRefresh resets such a value.
        if (--refreshCount == 0) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Opens new cursors and installs a new adapter, then closes the previous batch. The old
     * cursors are closed only after the new adapter is set, so the list is never attached to
     * closed cursors.
     */
    private void loadDataFormDB() {
        FlowCursorList<Appointment> appointmentCursor = getAppointmentCursor();
        FlowCursorList<Message> messageCursor = getMessageCursor();
        FlowCursorList<Penalty> penaltyCursor = getPenaltyCursor();
        FlowCursorList<Poll> pollCursor = getPollCursor();
        FlowCursorList<Transaction> transactionCursor = getTransactionCursor();

        newsAdapter = new NewsAdapter(getActivity(), currentTeam, currentTeamUser, penaltyCursor, transactionCursor, appointmentCursor, messageCursor, pollCursor, this);
        listView.setAdapter(newsAdapter);
        closeCursors();
        // Kept so that the next rebuild closes exactly these cursors.
        dbCursors = new FlowCursorList<?>[]{appointmentCursor, messageCursor, penaltyCursor, pollCursor, transactionCursor};
        newsAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /** Whether the list is built and shows this team, so a load event for it refreshes the list. */
    private boolean showsTeam(long teamId) {
        // All three conditions are needed: a null adapter or team would fail in the callers, and a
        // mismatched id means the event is for another team.
        return currentTeam != null && newsAdapter != null && currentTeam.getId() == teamId;
    }

    private void closeCursors() {
        if (dbCursors != null) {
            for (FlowCursorList<?> cursor : dbCursors) {
                cursor.close();
            }
        }
    }

    private FlowCursorList<Message> getMessageCursor() {
        return new FlowCursorList<>(false, new Select().from(Message.class).where(Message_Table.teamId.eq(currentTeam.getId())));
    }

    private FlowCursorList<Appointment> getAppointmentCursor() {
        // Appointment rows come from Appointment's own cursor helper for the current team user.
        return Appointment.getAppointmentCursor(currentTeamUser, 14);
    }

    private FlowCursorList<Penalty> getPenaltyCursor() {
        // Disabled penalties are left out of the feed.
        return new FlowCursorList<>(false, new Select().from(Penalty.class).where(Penalty_Table.teamForeignKeyContainer_id.eq(currentTeam.getId())).and(Penalty_Table.isDisabled.is(false)));
    }

    private FlowCursorList<Poll> getPollCursor() {
        // Polls of the team, sorted by creation date in ascending order, oldest first.
        return new FlowCursorList<>(false, new Select().from(Poll.class).where(Poll_Table.teamForeignKeyContainer_id.eq(currentTeam.getId())).orderBy(Poll_Table.dateCreated.getNameAlias(), true));
    }

    private FlowCursorList<Transaction> getTransactionCursor() {
        // Transactions belonging to one journal of the current team, chosen by a subquery limited
        // to a single row.
        return new FlowCursorList<>(false, new Select().from(Transaction.class).where(Transaction_Table.journalForeignKeyContainer_id.eq(new Select(Journal_Table.id)
                .from(Journal.class)
                .limit(1)
                .and(Journal_Table.teamForeignKeyContainer_id.eq(currentTeam.getId()))
        )));
    }

    @Override
    public String getTrackingName() {
        return this.getClass().getSimpleName();
    }

}
