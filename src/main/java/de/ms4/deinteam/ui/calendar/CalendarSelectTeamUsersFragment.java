/*
 * Lists the members of the current team so they can be picked for one appointment, in a
 * RecyclerView backed by a database cursor list. onCreateView builds the list and configures the
 * adapter from the fragment arguments: appointment id, team user id, preselected ids, edit and
 * admin flags. The selected ids are read back through getSelectedUserIds. Admins get a single menu
 * action that toggles all entries. The cursor list is opened in onCreateView and closed in
 * onDestroyView.
 */
package de.ms4.deinteam.ui.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.event.calendar.SentAppointmentAnswerEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.selectuser.SelectTeamUsersFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarSelectTeamUsersFragment extends SelectTeamUsersFragment {

    public static final String TAG = CalendarSelectTeamUsersFragment.class.getSimpleName();
    /**
     * Argument keys, shared with CalendarDisplayUsersFragment, which puts the values under the
     * same names as extras.
     */
    public static final String KEY_APPOINTMENT_ID = "appointment_id";
    public static final String KEY_TEAM_USER_ID = "teamUserId";
    public static final String KEY_MAY_EDIT = "mayEdit";

    private CalendarSelectTeamUsersRecyclerViewAdapter adapter;
    /**
     * Owned here: opened in onCreateView and closed in onDestroyView.
     */
    private FlowCursorList teamUsers;
    private boolean isAdmin;

    public static final String KEY_IS_ADMIN = "isAdmin";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_teamusers_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new CalSelectUserLinearLayoutManager(getContext()));

            Team team = Team.fromDb(currentUserState.getTeamId());
            // Uses the team's user list when the team is in the database, and otherwise a direct
            // query by team id.
            teamUsers = team != null ? team.getTeamUsers() : TeamUserForTeam.getTeamUserForTeam(currentUserState.getTeamId());
            long teamUserId = getArguments().getLong(CalendarSelectTeamUsersFragment.KEY_TEAM_USER_ID);
            adapter = new CalendarSelectTeamUsersRecyclerViewAdapter(getContext(), teamUsers, teamUserId, this);

            if (getArguments() != null) {
                long appointmentId = getArguments().getLong(CalendarSelectTeamUsersFragment.KEY_APPOINTMENT_ID);
                Appointment appointment = Appointment.fromDb(appointmentId);
                adapter.setAppointment(appointment);
                // Preselects the ids passed under the same "selected_user_ids" key that
                // CalendarDisplayUsersFragment sends and reads back.
                adapter.setSelected(getArguments().getLongArray("selected_user_ids"));
                adapter.setMayEdit(getArguments().getBoolean(CalendarSelectTeamUsersFragment.KEY_MAY_EDIT));

                isAdmin = getArguments().getBoolean(KEY_IS_ADMIN);
                adapter.setIsAdmin(isAdmin);

                // Called after isAdmin is set, so getMenuActions can now offer SELECT_ALL to
                // admins.
                requestMenuActionUpdate();
            }
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (teamUsers != null) {
            teamUsers.close();
            // Set to null so that a second onDestroyView doesn't close the list again.
            teamUsers = null;
        }
    }

    /**
     * Behaves like a plain vertical LinearLayoutManager except that predictive item animations are
     * turned off. The scroll override only passes the call on to the parent.
     */
    class CalSelectUserLinearLayoutManager extends LinearLayoutManager {

        public CalSelectUserLinearLayoutManager(Context context) {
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


    @Override
    protected List<Long> getSelectedUserIds() {
        // Read from the RecyclerView rather than the field, and only works once onCreateView has
        // set an adapter on it.
        CalendarSelectTeamUsersRecyclerViewAdapter adapter = (CalendarSelectTeamUsersRecyclerViewAdapter) recyclerView.getAdapter();
        return adapter.getSelectedUserIds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSentAppointmentAnswerEvent(SentAppointmentAnswerEvent event) {
        if (!event.success) {
            SnackbarUtil.showSnackbar(getActivity(), event.message);
        }
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Any menu action toggles all entries; SELECT_ALL is the only action ever offered. The
        // null check covers a root view that isn't a RecyclerView.
        if(adapter != null) {
            adapter.toggleAll();
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // Non-admins get no menu actions at all.
        return isAdmin ? Collections.singletonList(MenuAction.SELECT_ALL) : Collections.<MenuAction>emptyList();
    }
}
