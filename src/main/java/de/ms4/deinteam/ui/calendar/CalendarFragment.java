/*
 * Shows the current team's appointments in a sticky-header list and keeps it in step with the app
 * user, role changes and backend reloads. getTeamForCurrentTeamUser resolves the app user
 * asynchronously and fills the shared fields currentTeam, currentTeamUser and mayEdit. It also
 * rebuilds the menu, the status header and the empty text, then runs a callback that builds the
 * list. initializeListView either creates a new adapter from the appointment cursor (team or
 * rights changed) or refreshes the existing one. Event-bus handlers decide which of the two paths
 * each event takes. They also clear the progress shown while an appointment is deleted.
 */
package de.ms4.deinteam.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserStatus;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.event.LoadInitialDataEvent;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.calendar.AppointmentsLoadedEvent;
import de.ms4.deinteam.event.calendar.DeleteAppointmentEvent;
import de.ms4.deinteam.event.calendar.SentAppointmentAnswerEvent;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.event.user.UpdateTeamUserRolesEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.ui.SmoothScrollingWorkarround;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarFragment extends MenuFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Team currentTeam;
    private TeamUser currentTeamUser;
    private boolean mayEdit;

    private StickyListHeadersListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts empty, so no menu items appear until the app user has been loaded.
     */
    private List<MenuAction> myMenuActions = Collections.emptyList();
    private TextView header;

    @Override
    public String getTrackingName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a spinner left running by a refresh that was still pending when the screen was
        // left.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Gets the position of the closes entry to the current date in the future. If all items are
     * outside the future, get the last position. If the adapter is empty, 0 is returned.
     *
     * @return the computed position
     */
    private static int getClosestDateInFuture(final CalendarAdapter adapter) {

        // Initialize with current time and last item
        final long now = System.currentTimeMillis();
        // Default when no future item exists: with 3 items all in the past this is 2; with 0 items
        // max(-1, 0) gives 0.
        int idx = Math.max(adapter.getCount() - 1, 0);
        int i = 0;

        // Iterate over all items
        for(int len = adapter.getCount(); i<len; i++){
            Appointment item = adapter.getItem(i);
            // Items with no start time are skipped. The first item in adapter order starting at or
            // after now wins: with starts yesterday, tomorrow and next week, idx becomes 1.
            if(item!=null && item.getStart()!=null && item.getStart().getTime() >= now){
                // We found an item whose time is greater then the current time and we can safely use it
                idx = i;
                break;
            }
        }

        return idx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.calendar_list);
        listView.setEmptyView(view.findViewById(R.id.empty));
        // Keeps the inner list out of focus handling, both for keyboard focus and touch.
        listView.getWrappedList().setFocusable(false);
        listView.getWrappedList().setFocusableInTouchMode(false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        header = (TextView) view.findViewById(R.id.calendar_header);
        header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the status screen only on finger release and only once a team user is
                // known. The listener returns true for every event, so the header consumes all
                // touches.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && currentTeamUser != null) {
                    Intent intent = new Intent(getContext(), TeamUserStatusActivity.class);
                    intent.putExtra(TeamUserStatusFragment.KEY_TEAMUSER_ID, currentTeamUser.getId());
                    getContext().startActivity(intent);
                }
                return true;
            }
        });

        return view;
    }

    private void createNewCalendarEntry() {
        if(currentTeam != null) {
            Intent intent = new Intent(getActivity(), CreateOrEditAppointmentActivity.class);
            intent.putExtras(CreateOrEditAppointmentFragment.getCreateIntent(currentTeam.getId(), currentTeamUser.getId()));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter on each resume (the runnable passes hasTeamChanged = true) but
        // never starts a backend load here.
        getTeamForCurrentTeamUser(initListViewRunnable, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            // Passes false, so an existing adapter is only refreshed. If the fragment isn't
            // attached yet, initializeListView does nothing.
            initializeListView(currentTeamUser, false);
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return myMenuActions;
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        switch (menuAction) {
            case ADD:
                createNewCalendarEntry();
                break;
            case REFRESH:
                refreshWithSpinner();
                break;
        }
    }

    private void refreshWithSpinner() {
        // The guard keeps a second backend request from starting while the spinner already shows
        // one in progress.
        if(!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.title_calendar);
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }

    /**
     * Fetches the app user asynchronously and derives edit rights, menu, status header and empty
     * text from its current team user. The backend is queried only when the caller asks and the
     * cached appointments of its team have expired. runnable runs only if there is an app
     * user with a current team user.
     */
    private void getTeamForCurrentTeamUser(final Runnable runnable, final boolean shouldLoadFromBackendWhenExpired) {

        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {

            @Override
            public void run() {
                AppUser appUser = getResult();

                if (appUser != null) {

                    currentTeamUser = appUser.getCurrentTeamUser();
                    // Cleared first so that, when the app user has no current team user, no team
                    // from an earlier user stays behind.
                    currentTeam = null;

                    if (currentTeamUser != null) {
                        currentTeam = currentTeamUser.getTeam();

                        // check privileges
                        mayEdit = appUser.isAdmin(currentTeam) || appUser.isManager(currentTeam);

                        // update menu actions
                        myMenuActions = new ArrayList<>();
                        if (mayEdit) {
                            myMenuActions.add(MenuAction.ADD);

                        }
                        myMenuActions.add(MenuAction.REFRESH);
                        requestMenuActionUpdate();

                        // update header
                        TeamUserStatus status = currentTeamUser.getStatus();
                        String statusStr = getResources().getString(status.resourceId);

                        if (status.hasStartEndDate) {
                            // The status start date is formatted first and the end date second,
                            // and they are passed in that order to the status_header_date string.
                            Date until = currentTeamUser.getStatusStartDate();
                            Date since = currentTeamUser.getStatusEndDate();
                            java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(getContext());
                            String untilStr = df.format(until);
                            String sinceStr = df.format(since);
                            statusStr = getResources().getString(R.string.status_header_date, statusStr, untilStr, sinceStr);
                        }

                        header.setText(statusStr);

                        // All four conditions must hold: a team with content, expired appointment
                        // data, and a caller that allowed a backend load.
                        if (currentTeam != null && currentTeam.hasContent() &&
                                ExpiryChecker.isExpired(Appointment.class, currentTeam.getId(), Appointment.getTIMEOUT()) && shouldLoadFromBackendWhenExpired) {

                            Appointment.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateAppointmentDate());
                        }

                        // Runs right after the load is issued, so the list is built from what the
                        // local cursor holds now. onAppointmentsLoadedEvent refreshes it for this
                        // team later.
                        if (runnable != null)
                            runnable.run();

                        View view = getView();
                        if (view != null) {
                            TextView emptyText = (TextView) view.findViewById(R.id.empty);
                            // The empty text depends on the team user's own admin or manager
                            // flags, not on the app user's roles used for mayEdit.
                            if (!currentTeamUser.isAdmin() && !currentTeamUser.isManager()) {
                                emptyText.setText(R.string.calendar_empty_message);
                            } else {
                                emptyText.setText(R.string.calendar_empty_message_admin);
                            }
                        }


                    }
                }
            }
        });
    }

    /**
     * Shared callback passing hasTeamChanged = true, so the adapter is rebuilt with the new cursor
     * and the current mayEdit value.
     */
    private final Runnable initListViewRunnable = new Runnable() {
        @Override
        public void run() {
            initializeListView(currentTeamUser, true);
        }
    };

    /**
     * The parameter shadows the field of the same name; callers pass the field. The whole method
     * does nothing unless the fragment is attached.
     */
    private void initializeListView(final TeamUser currentTeamUser, boolean hasTeamChanged) {
        if(isAdded()) {
            if (currentTeamUser != null) {
                // A new adapter is needed when none exists or the team changed, because the cursor
                // and mayEdit are handed to the adapter only when it is constructed.
                if (listView.getAdapter() == null || hasTeamChanged) {
                    final CalendarAdapter adapter = new CalendarAdapter(getActivity(), Appointment.getAppointmentCursor(currentTeamUser), this, mayEdit);
                    listView.setAdapter(adapter);
                    if(adapter.getCount()>0) {
                        // Posted so the scroll runs after the list has laid out the new adapter's
                        // rows.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                SmoothScrollingWorkarround.smoothScrollToPositionFromTop(listView, getClosestDateInFuture(adapter));
                            }
                        });
                    }
                } else {
                    ((CalendarAdapter) listView.getAdapter()).refresh();
                    ((CalendarAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
            // Ends any pull-to-refresh or menu-refresh spinner once the list has been rebuilt or
            // refreshed, even with no team user.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent event) {
        // Reacts only once a team user is known and only when the selection actually differs. It
        // passes true so expired appointments are fetched for the new team.
        if (currentTeamUser != null && event.selectedTeamUserId != currentTeamUser.getId()) {
            getTeamForCurrentTeamUser(initListViewRunnable, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent event) {
        // Only a successful load from the network triggers a reload, and that reload may also
        // fetch expired appointments.
        if(event.success && event.source == LoadAppUserEvent.Source.NETWORK) {
            getTeamForCurrentTeamUser(initListViewRunnable, true);
        }
    }

    //---------- DB events ----------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointmentsLoadedEvent(AppointmentsLoadedEvent event) {
        // Events for other teams are ignored, but removeProgress always runs so a progress started
        // by a delete is cleared.
        if (event.success && currentTeam != null && event.teamId == currentTeam.getId()) {
            initializeListView(currentTeamUser, false);
        }
        removeProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadInitialDataEvent(LoadInitialDataEvent event) {
        if (event.success && currentTeam != null && event.teamId == currentTeam.getId()) {
            initializeListView(currentTeamUser, false);
        }
        removeProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamUserChangedEvent(LoadTeamUserForTeamEvent event) {
        // Team users changed; a fresh user lookup rebuilds the list without a backend load.
        getTeamForCurrentTeamUser(initListViewRunnable, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamUserRolesEvent(UpdateTeamUserRolesEvent event) {
        getTeamForCurrentTeamUser(initListViewRunnable, false);
    }

    //---------- HTTP events ----------

    @Subscribe
    public void onDeleteAppointmentEvent(DeleteAppointmentEvent event) {
        // Progress stays visible until the delete fails or the appointment reload reports back
        // through onAppointmentsLoadedEvent.
        showProgress();
    }

    @Subscribe
    public void onPOSTResultEvent(POSTResultEvent event) {
        // Only results of the delete-appointment request are handled; other POST results pass
        // through.
        if (HttpJob.DELETE_APPOINTMENT.path.equals(event.job.path)) {
            if (!event.success) {
                removeProgress();
                SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
            }
            // Reloads appointments whether the delete succeeded or not, so the list matches the
            // backend either way.
            Appointment.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateAppointmentDate());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSentAppointmentAnswerEvent(SentAppointmentAnswerEvent event) {
        ((CalendarAdapter) listView.getAdapter()).onSentAppointmentAnswerEvent(event);

        // On failure the message is shown and progress removed. invalidateViews then redraws every
        // visible row in both cases.
        if (!event.success) {
            SnackbarUtil.showSnackbar(getActivity(), event.message);
            removeProgress();
        }
        listView.invalidateViews();
    }

    @Override
    public void onRefresh() {
        if(currentTeam != null) {
            // Without a team nothing is requested.
            Appointment.loadFromBackend(currentTeam.getId(), currentTeam.getUpdateAppointmentDate());
        }
    }
}
