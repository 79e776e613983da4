/*
 * Hosts the profile editing screen: one EditAppUserFragment plus one EditTeamUserFragment for each
 * team user of the loaded AppUser, added in teamComparator order. Choosing the save menu action
 * resets a counter and broadcasts SaveUserDataEvent to all children. Each UserDataSavedEvent
 * received increments the counter, and the activity is finished once the count equals the number
 * of children, which is the team users plus one.
 */
package de.ms4.deinteam.ui.sidebar.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.user.SaveUserDataEvent;
import de.ms4.deinteam.event.user.UserDataSavedEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.TeamNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditUserProfileFragment extends MenuFragment {

    private AppUser appUser;

    private final Comparator<? super TeamUser> teamComparator = new TeamNameComparator();
    /**
     * Counts UserDataSavedEvent replies since the last save action.
     */
    private int numberOfSavedFragments;
    /**
     * Expected number of replies, which is the team user count plus one for the app user fragment.
     */
    private int numberOfSavingFragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_user, container, false);
        requestData();
        return v;
    }

    private void requestData() {
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                appUser = getResult();
                if (appUser != null) {
                    createFragments();
                }
            }
        });
    }

    private void createFragments() {
        // don't recreate fragments if they already exist
        FragmentManager fm = getChildFragmentManager();
        // If a fragment is already in the app user container, for example after recreation, the
        // children already exist and only the expected count is recomputed.
        if (fm.findFragmentById(R.id.container_edit_appuser) == null) {
            FragmentTransaction transaction = fm.beginTransaction();

            transaction.replace(R.id.container_edit_appuser, new EditAppUserFragment());
            addEditTeamUserFragments(transaction, appUser);

            transaction.commit();
        } else {
            // This must stay in step with the count set in addEditTeamUserFragments; otherwise the
            // finish check never matches.
            numberOfSavingFragments = appUser.getTeamUsers().size() + 1;
        }
    }

    private void addEditTeamUserFragments(FragmentTransaction transaction, AppUser appUser) {
        // create fragments for all team users
        List<TeamUser> teamusers = new ArrayList<>();
        // The team users are copied into a new list, so sorting does not reorder the AppUser's own
        // collection.
        teamusers.addAll(appUser.getTeamUsers());
        if (teamusers.size() > 0) {
            Collections.sort(teamusers, teamComparator);

            for (TeamUser teamUser : teamusers) {
                Fragment editCurrentTeamUserFragment = new EditTeamUserFragment();
                Bundle bundle = new Bundle();
                // Each child receives a real team user ID, so it looks that user up by ID rather
                // than falling back to the current team user.
                bundle.putLong(EditTeamUserFragment.KEY_TEAMUSER_ID, teamUser.getId());
                editCurrentTeamUserFragment.setArguments(bundle);

                transaction.add(R.id.container_edit_teamusers, editCurrentTeamUserFragment);
            }
        }

        // For example, 2 team users give 3 expected replies.
        numberOfSavingFragments = teamusers.size() + 1;
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {

        // Resetting before the post means that replies from an earlier, incomplete save do not
        // count toward this one.
        numberOfSavedFragments = 0;
        EventBus.getDefault().post(new SaveUserDataEvent());
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.sidemenu_action_nav_edit_profile);
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }

    @Subscribe
    public void onUserDataSavedEvent(UserDataSavedEvent userDataSavedEvent) {

        numberOfSavedFragments++;

        // Equality rather than greater-or-equal is used, so the activity is finished at most once
        // per save round.
        if (numberOfSavedFragments == numberOfSavingFragments) {
            getActivity().finish();
        }

    }
}
