/*
 * Lists each of the app user's teams as its own EditTeamFragment, stacked in a vertical layout,
 * ordered by TeamNameComparator with the current team moved first. Each start and each
 * network-sourced app-user load fetches the user and rebuilds the list. A rebuild removes every
 * child fragment and container view, creates a FrameLayout with a generated id for each team user,
 * and places an EditTeamFragment in each within one transaction. The add menu action opens
 * CreateTeamActivity.
 */
package de.ms4.deinteam.ui.sidebar.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.TeamNameComparator;
import de.ms4.deinteam.ui.util.ViewIdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTeamFragment extends MenuFragment {

    private static final String TAG = SelectTeamFragment.class.getSimpleName();

    private AppUser appUser;

    private LinearLayout linearLayout;

    private FragmentManager fragmentManager;

    private final Comparator<? super TeamUser> teamComparator = new TeamNameComparator();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Child fragment manager, so the EditTeamFragments are nested inside this fragment and are
        // removed and re-added through it.
        fragmentManager = getChildFragmentManager();
        View view = inflater.inflate(R.layout.fragment_select_team, container, false);

        linearLayout = (LinearLayout) view.findViewById(R.id.container_select_team);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        requestData();
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.ADD);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // ADD is the only action offered, so any action opens team creation.
        startActivity(new Intent(getContext(), CreateTeamActivity.class));
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.select_team);
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }

    private void requestData() {
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new
                AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                appUser = getResult();
                // A null user leaves the current list in place.
                if (appUser != null) setFragments();
            }
        });
    }

    /**
     * Synchronized so that rebuilds on this instance cannot interleave; removal always runs before
     * the new fragments are added.
     */
    private synchronized void setFragments() {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            removeFragments(fragments);
        }
        addEditTeamFragments(appUser);
    }

    private void removeFragments(List<Fragment> fragments) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commit();
        // Also drops the FrameLayout containers, so the rebuild starts from an empty layout.
        linearLayout.removeAllViews();
    }

    private void addEditTeamFragments(AppUser appUser) {
        List<TeamUser> teamUsers = new ArrayList<>();
        // Works on a copy, so sorting and reordering leave the app user's own list unchanged.
        teamUsers.addAll(appUser.getTeamUsers());
        if (teamUsers.size() > 0) {
            Collections.sort(teamUsers, teamComparator);

            // Sorting first and then moving only the current entry keeps the other entries in
            // comparator order.
            moveCurrentTeamUserToTop(teamUsers, appUser.getCurrentTeamUserId());

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (TeamUser teamUser : teamUsers) {
                // Each container gets a generated id and joins the layout right away, so that id
                // exists when the committed transaction places the fragment.
                View container = getContainer();
                linearLayout.addView(container, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                Fragment selectAndEditTeamFragment = new EditTeamFragment();
                Bundle bundle = new Bundle();
                bundle.putLong(EditTeamFragment.KEY_TEAM_ID, teamUser.getTeam().getId());
                selectAndEditTeamFragment.setArguments(bundle);
                transaction.replace(container.getId(), selectAndEditTeamFragment);
            }
            transaction.commit();
        }
    }

    /**
     * With sorted [A, B, C] and C current, topIndex is 2 and the list becomes [C, A, B]. An index
     * of 0 (already first) or -1 (not found) leaves the list untouched.
     */
    private void moveCurrentTeamUserToTop(List<TeamUser> teamUsers, long currentTeamUserId) {
        int topIndex = -1;
        for(TeamUser teamUser : teamUsers){
            if(teamUser.getId() == currentTeamUserId) {
                topIndex = teamUsers.indexOf(teamUser);
                break;
            }
        }
        if(topIndex > 0) teamUsers.add(0, teamUsers.remove(topIndex));
    }

    private View getContainer() {
        View container = new FrameLayout(getContext());
        ViewIdUtil.setId(container);
        return container;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        // Only loads that came from the network trigger a rebuild.
        if(loadAppUserEvent.source == LoadAppUserEvent.Source.NETWORK) requestData();
    }

}
