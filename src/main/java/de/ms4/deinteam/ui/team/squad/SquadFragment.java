/*
 * Shows the members of the current user's team in a list and keeps that list in step with local
 * data and the backend. Each resume and each related event resolves the app user and records the
 * current member and team ids. The member's team then goes to initializeRecyclerView, which builds
 * or refreshes an adapter over a database cursor. It also asks the backend for fresh members when
 * the last load is older than TeamUserForTeam.TIMEOUT. LoadTeamUserForTeamEvent stamps the load
 * time before resolving again, so that pass skips the backend. The cursor is closed on stop and
 * whenever the adapter is replaced.
 */
package de.ms4.deinteam.ui.team.squad;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.event.user.RemoveTeamUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.event.user.UpdateAppUserEvent;
import de.ms4.deinteam.ui.base.NoMenuFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquadFragment extends NoMenuFragment {

    private static final String TAG = SquadFragment.class.getSimpleName();

    /**
     * Cursor over the team's members that backs the current adapter. This fragment closes it on
     * stop and when a new one takes its place.
     */
    private FlowCursorList<TeamUserForTeam> cursor;
    private View tvHint;
    private RecyclerView recyclerView;
    /**
     * Time in ms of the last LoadTeamUserForTeamEvent. A value of 0 forces a backend load on the
     * next resolve, and three handlers reset it to 0.
     */
    private long lastReloadTimestamp;
    /**
     * -1 means no member has been resolved yet.
     */
    private long currentTeamUserId = -1;
    /**
     * -1 until a team is seen. The first resolve with a current team differs from it and forces a
     * new adapter.
     */
    private long currentTeamId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_team_squad, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.squad_list);
        // Uses the inner layout manager, which turns off predictive animations and survives failed
        // scrolls.
        recyclerView.setLayoutManager(new SquadLinearLayoutManager(getContext()));
        tvHint = view.findViewById(R.id.hint_squad_roles);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getTeamForCurrentTeamUser();
    }

    private void initializeRecyclerView(Team team, boolean forceNewAdapter) {
        // Nothing happens until the view exists and the member has a team.
        if (recyclerView != null && team != null) {

            // A new adapter is built when none exists, there is no cursor, or the team changed.
            // Otherwise the current cursor is queried again and the adapter told to redraw.
            if (recyclerView.getAdapter() == null || cursor == null || forceNewAdapter) {
                // The old cursor is kept so it is closed only after the new adapter is in place.
                FlowCursorList<TeamUserForTeam> oldCursor = cursor;
                cursor = team.getTeamUsers();
                SquadRecyclerViewAdapter adapter = new SquadRecyclerViewAdapter(
                        this,
                        cursor);

                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                } else {
                    // Passing true makes the RecyclerView remove and recycle the old adapter's
                    // views instead of reusing them with the new data.
                    recyclerView.swapAdapter(adapter, true);
                }
                if (oldCursor != null) {
                    oldCursor.close();
                }
            } else {
                // The cursor holds the rows of its last query, so it is queried again first.
                cursor.refresh();
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            // A timestamp of 0 always loads. Otherwise a load happens only when the elapsed ms
            // exceed the timeout, so a resolve right after a load event reuses local data.
            if (lastReloadTimestamp == 0 || System.currentTimeMillis() - lastReloadTimestamp > TeamUserForTeam.TIMEOUT.toMillis()) {
                TeamUserForTeam.loadFromBackend(team.getId());
            }
        }
    }

    private void getTeamForCurrentTeamUser() {
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null) {
                    TeamUser currentTeamUser = appUser.getCurrentTeamUser();
                    if (currentTeamUser != null) {
                        // Recorded so a selection event for the same member can skip resolving
                        // again.
                        currentTeamUserId = currentTeamUser.getId();

                        Team currentTeam = appUser.getCurrentTeam();
                        // A missing current team counts as -1, so going from a team to none also
                        // forces a new adapter.
                        long teamId = (currentTeam != null)
                                ? currentTeam.getId()
                                : -1;
                        boolean forceUpdate = false;
                        if (currentTeamId != teamId) {
                            forceUpdate = true;
                        }
                        currentTeamId = teamId;

                        // The list is built from the member's own team, while the change check
                        // above used the app user's current team.
                        initializeRecyclerView(currentTeamUser.getTeam(), forceUpdate);

                        // The roles hint is shown only when the current member is an admin.
                        tvHint.setVisibility((currentTeamUser.isAdmin()) ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes the cursor but keeps the reference, so the next resolve takes the refresh branch
        // unless the team changed.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
        // Selection always clears the timestamp, but resolves at once only for a different member.
        // For the same member, the cleared timestamp takes effect on the next resolve.
        lastReloadTimestamp = 0;
        if (selectCurrentTeamUserEvent.selectedTeamUserId != currentTeamUserId) {
            getTeamForCurrentTeamUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadTeamUserForTeamEvent(LoadTeamUserForTeamEvent loadTeamUserForTeamEvent) {
        // Records the load so later resolves within TIMEOUT skip the backend. The view is
        // re-resolved, which shows the loaded members of the team shown.
        lastReloadTimestamp = System.currentTimeMillis();
        getTeamForCurrentTeamUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppUserEvent(UpdateAppUserEvent updateAppUserEvent) {
        // App user changes clear the timestamp and resolve at once, so a backend load follows
        // right away.
        lastReloadTimestamp = 0;
        getTeamForCurrentTeamUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveTeamUserEvent(RemoveTeamUserEvent removeTeamUserEvent) {
        // Member removal works the same way: the timestamp is cleared and the list re-resolved
        // with a backend load.
        lastReloadTimestamp = 0;
        getTeamForCurrentTeamUser();
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.menu_team_squad);
    }

    /**
     * Linear layout manager
     * <p/>
     * Custom linear layout manager to handle some specific cases.
     */
    class SquadLinearLayoutManager extends LinearLayoutManager {

        public SquadLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Predictive item animations are turned off for this list.
            return false;
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // If the super call throws, dy keeps the requested distance, so the caller is told
                // that the full distance was scrolled.
                dy = super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                // Refresh the list and report the exception.
                recyclerView.getAdapter().notifyDataSetChanged();
                Crashlytics.logException(e);
            }
            return dy;
        }
    }
}
