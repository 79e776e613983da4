/*
 * Shows every team user's bet for the match selected in the shared `GameDataHolder`, with arrow
 * buttons that step to the next or previous match. `onCreateView` gets the singleton holder and
 * installs a `BetsRecyclerViewAdapter` without bets, so the list starts empty. `onStart` posts the
 * team id as a sticky `TeamIdEvent`, shows progress and requests the current match. The sticky
 * `CurrentMatchEvent` handler then sets the match title, hands the match's bets to the adapter and
 * removes the progress. Choosing another team user resets the holder and pops back to the overview
 * fragment.
 */
package de.ms4.deinteam.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.bet.CurrentMatchEvent;
import de.ms4.deinteam.event.team.TeamIdEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.NoMenuFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllBetsForMatchFragment extends NoMenuFragment {

    private RecyclerView betsListView;
    private TextView matchChooserContentText;
    private GameDataHolder gameDataHolder;

    @Override
    public void onStart() {
        super.onStart();
        // Read from `CurrentUserState` on every start and posted sticky, so subscribers that
        // register later still receive the last id.
        long teamId = CurrentUserState.getInstance(this.getContext()).getTeamId();
        EventBus.getDefault().postSticky(new TeamIdEvent(teamId));
        // Progress stays up until `onCurrentMatchEvent` removes it.
        showProgress();
        gameDataHolder.requestCurrentMatch();
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getContext().getString(R.string.fragment_all_bets_for_match_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_bets_for_match, container, false);

        gameDataHolder = CurrentGameDataHolder.getInstance();

        // When the holder reports no positive team id, it is given the team user id stored in
        // `CurrentUserState`.
        if (gameDataHolder.getTeamId() <= 0) {

            gameDataHolder.setTeamUserId(CurrentUserState.getInstance(getContext()).getTeamUserId());
        }


        matchChooserContentText = (TextView) view.findViewById(R.id.game_content_chooser);

        final ImageButton imageButtonRight = (ImageButton) view.findViewById(R.id.game_right);
        final ImageButton imageButtonLeft = (ImageButton) view.findViewById(R.id.game_left);

        imageButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown only when `selectNextMatch` returns `true`; the following
                // `CurrentMatchEvent` removes it.
                if (gameDataHolder.selectNextMatch()) {
                    // Show progress for selecting next match
                    showProgress();
                }
            }
        });


        imageButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the right arrow: progress only when `selectPreviousMatch` returns
                // `true`.
                if (gameDataHolder.selectPreviousMatch()) {
                    // Show progress for selecting previous match
                    showProgress();
                }
            }
        });

        betsListView = (RecyclerView) view.findViewById(R.id.ranking_list);
        betsListView.setLayoutManager(new AllBetsLinearLayoutManager(getContext()));
        // The adapter loads the team's users once here, for the team id the holder reports at this
        // moment.
        betsListView.setAdapter(new BetsRecyclerViewAdapter(null, gameDataHolder, gameDataHolder.getTeamId()));

        return view;
    }

    /**
     * Being sticky, the last posted match is delivered as soon as the fragment subscribes, so a
     * match loaded earlier still fills the screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onCurrentMatchEvent(CurrentMatchEvent currentMatchEvent) {

        matchChooserContentText.setText(currentMatchEvent.getMatch().getTeam1().getName() + " VS. " + currentMatchEvent.getMatch().getTeam2().getName());
        BetsRecyclerViewAdapter betsListViewAdapter = (BetsRecyclerViewAdapter) betsListView.getAdapter();
        // `setData` recomputes which users have no bet and notifies the list.
        betsListViewAdapter.setData(currentMatchEvent.getMatch().getBetsFlowList());
        removeProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {

        // Reset game data holder
        gameDataHolder.reset();

        // Go back to overview fragment
        FragmentManager fragmentManager = getFragmentManager();
        // Flag 0 pops every entry above the one named after `OverviewFragment` and keeps that
        // entry; the name must equal the one used when the overview was added.
        fragmentManager.popBackStack(OverviewFragment.class.getSimpleName(), 0);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getContext().getString(R.string.load_bet_data_message);
    }

    /**
     * `scrollVerticallyBy` only passes through to the superclass; the change in behaviour is
     * turning off predictive animations.
     */
    class AllBetsLinearLayoutManager extends LinearLayoutManager {
        public AllBetsLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            return scrolled;
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Returning `false` disables predictive item animations, so data-set changes animate
            // without a pre-layout pass.
            return false;
        }
    }
}
