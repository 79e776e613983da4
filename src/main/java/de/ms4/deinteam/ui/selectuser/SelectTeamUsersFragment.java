/*
 * Lists the current team's users in a RecyclerView with selectable rows. Preselected ids come from
 * the arguments, and a Back press returns the selection as a long array with RESULT_OK. The team's
 * user cursor is opened in onCreateView and closed in onDestroyView. The single menu action
 * toggles all rows through the adapter.
 */
package de.ms4.deinteam.ui.selectuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.IOnBackDetector;
import de.ms4.deinteam.ui.base.MenuFragment;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectTeamUsersFragment extends MenuFragment implements IOnBackDetector {

    /**
     * Shared key for the id array, used both in the arguments and in the result intent read by
     * DisplayUsersFragment.
     */
    public static final String KEY_SELECTED_USER_IDS = "selected_user_ids";
    public static final String TAG = SelectTeamUsersFragment.class.getSimpleName();

    protected RecyclerView recyclerView;
    /**
     * Supplies the id of the team whose users are listed; it is set in onCreate, before
     * onCreateView reads it.
     */
    protected CurrentUserState currentUserState;
    protected SelectTeamUsersRecyclerViewAdapter adapter;
    private FlowCursorList<TeamUserForTeam> teamUsersCursorList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUserState = CurrentUserState.getInstance(getContext());
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.SELECT_ALL);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Every menu action toggles all rows; SELECT_ALL is the only one offered.
        if (adapter != null) {
            adapter.toggleAll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_teamusers_list, container, false);

        // recyclerView and adapter are set only when the inflated root is a RecyclerView, and
        // getSelectedUserIds relies on recyclerView being set.
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;

            recyclerView.setLayoutManager(new SelectUserLinearLayoutManager(getContext()));

            final Team currentTeam = Team.fromDb(currentUserState.getTeamId());
            final FlowCursorList<TeamUserForTeam> flowCursorList = currentTeam.getTeamUsers();
            // Kept in a field so onDestroyView can close the cursor that the adapter reads from.
            teamUsersCursorList = flowCursorList;

            adapter = new SelectTeamUsersRecyclerViewAdapter(getContext(), flowCursorList);
            if (getArguments() != null) {
                // Applies the ids passed in the arguments, so previously chosen users start
                // selected.
                adapter.setSelected(getArguments().getLongArray(KEY_SELECTED_USER_IDS));
            }
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Back always confirms: it reuses the activity's launch intent as result data, adds the
     * current selection and finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = getActivity().getIntent();
        intent.putExtra(KEY_SELECTED_USER_IDS, toArray(getSelectedUserIds()));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Unboxes the ids into a primitive array, stopping at whichever ends first, the array or the
     * iterator; for example, [5, 9] becomes {5, 9}.
     */
    private long[] toArray(Collection<Long> selectedUserIds) {
        long[] result = new long[selectedUserIds.size()];
        Iterator<Long> iterator = selectedUserIds.iterator();
        int i = 0;
        while (i < result.length && iterator.hasNext()) {
            result[i] = iterator.next();
            i++;
        }
        return result;
    }

    protected List<Long> getSelectedUserIds() {
        SelectTeamUsersRecyclerViewAdapter adapter = ((SelectTeamUsersRecyclerViewAdapter) recyclerView.getAdapter());
        return adapter.getSelectedUserIds();
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_select_team_user);
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor when the view goes away; resetting the field to null prevents a second
        // close.
        if (teamUsersCursorList != null) {
            teamUsersCursorList.close();
            teamUsersCursorList = null;
        }
    }


    class SelectUserLinearLayoutManager extends LinearLayoutManager {

        public SelectUserLinearLayoutManager(Context context) {
            super(context);
        }

        /**
         * Turning predictive item animations off makes RecyclerView skip its pre-layout pass for
         * animations.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            return super.scrollVerticallyBy(dy, recycler, state);
        }
    }
}
