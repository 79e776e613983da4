/*
 * Shows a team section whose four navigation entries each swap a different child screen into one
 * container. The getter overrides expose three parallel arrays of icons, label texts and action
 * strings. onNavigationAction switches on those same action strings. Each recognized action
 * replaces whatever child sits in fragment_team_container and pushes that change onto the back
 * stack under the new child's simple class name. An event-bus subscriber opens a contest form for
 * a given contest id in the same container the same way.
 */
package de.ms4.deinteam.ui.team;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.contest.ShowContestEvent;
import de.ms4.deinteam.ui.contest.ContestFormFragment;
import de.ms4.deinteam.ui.contest.ContestFragment;
import de.ms4.deinteam.ui.navigation.AbstractNavigationFragment;
import de.ms4.deinteam.ui.statistics.StatisticsCategoryFragment;
import de.ms4.deinteam.ui.team.poll.PollFragment;
import de.ms4.deinteam.ui.team.squad.SquadFragment;

import org.greenrobot.eventbus.Subscribe;

public class TeamFragment extends AbstractNavigationFragment {
    private static final String TAG = TeamFragment.class.getSimpleName();

    /**
     * Index i of icons, menuTexts and menuActions describes one menu entry, so the three arrays
     * must keep the same length and order.
     */
    private static final int[] icons = new int[]{
            R.drawable.ic_menu_icon_team,
            R.drawable.ic_menu_icon_voting,
            R.drawable.ic_menu_icon_statistic,
            R.drawable.ic_menu_icon_trophy
    };

    private static final int[] menuTexts = new int[]{
            R.string.menu_team_squad,
            R.string.menu_team_polls,
            R.string.menu_team_statistics,
            R.string.menu_team_contest
    };

    /**
     * Each string must equal a case label in onNavigationAction exactly; an entry with no matching
     * case produces only a debug log and no screen change.
     */
    private static final String[] menuActions = new String[]{
            "ACTION_TEAM_SQUAD",
            "ACTION_TEAM_POLLS",
            "ACTION_TEAM_STATISTICS",
            "ACTION_TEAM_CONTEST"
    };

    public TeamFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the framework, which adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_team, container, false);
    }

    @Override
    public void onNavigationAction(final String action) {
        FragmentManager childFragmentManager;
        Fragment fragment;
        FragmentTransaction transaction;
        Class<?> fragClass;
        // A switch on a String throws NullPointerException for a null action, so callers must pass
        // one of the menuActions values.
        switch (action) {
            case "ACTION_TEAM_SQUAD":
                fragment = new SquadFragment();
                fragClass = SquadFragment.class;

                childFragmentManager = getChildFragmentManager();
                transaction = childFragmentManager.beginTransaction();
                // replace removes the current child of the container, and addToBackStack makes
                // Back restore it instead of leaving the section.
                transaction.replace(R.id.fragment_team_container, fragment)
                        .addToBackStack(fragClass.getSimpleName())
                        .commit();
                break;
            case "ACTION_TEAM_POLLS":
                fragment = new PollFragment();
                fragClass = PollFragment.class;

                childFragmentManager = getChildFragmentManager();
                transaction = childFragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_team_container, fragment)
                        .addToBackStack(fragClass.getSimpleName())
                        .commit();
                break;
            case "ACTION_TEAM_STATISTICS":
                fragment = new StatisticsCategoryFragment();
                ((StatisticsCategoryFragment) fragment).containerFragment = this;
                fragClass = StatisticsCategoryFragment.class;

                childFragmentManager = getChildFragmentManager();
                transaction = childFragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_team_container, fragment)
                        .addToBackStack(fragClass.getSimpleName())
                        .commit();
                break;
            case "ACTION_TEAM_CONTEST":
                fragment = new ContestFragment();
                fragClass = ContestFragment.class;

                childFragmentManager = getChildFragmentManager();
                transaction = childFragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_team_container, fragment)
                        .addToBackStack(fragClass.getSimpleName())
                        .commit();
                break;
            default:
                // Unrecognized actions leave the current child screen in place.
                Log.d(TAG, "Unknown Event action: " + action);
        }

    }

    @Override
    protected int[] getIconIds() {
        return icons;
    }

    @Override
    protected int[] getItemTextIds() {
        return menuTexts;
    }

    @Override
    protected String[] getMenuActionStrings() {
        return menuActions;
    }

    @Override
    protected int getContainerViewId() {
        // Same view id that every transaction in this class targets.
        return R.id.fragment_team_container;
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_team);
    }

    @Subscribe
    public void onShowContestEvent(ShowContestEvent showContestEvent) {
        Fragment fragment;
        Class fragClass;
        Bundle bundle = new Bundle();
        long contestId = showContestEvent.contestId;
        bundle.putLong("contestId", contestId);
        fragment = new ContestFormFragment();
        ((ContestFormFragment) fragment).setArguments(bundle);
        fragClass = ContestFormFragment.class;

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_team_container, fragment)
                .addToBackStack(fragClass.getSimpleName())
                .commit();
    }
}
