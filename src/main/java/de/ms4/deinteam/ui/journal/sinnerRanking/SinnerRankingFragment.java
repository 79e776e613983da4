/*
 * Shows the current team's unlocked members in a vertical list, ordered by
 * Penalty.sortTeamUsersByBalance. The user state is fetched in onCreate, and the list view and
 * first adapter are built in onCreateView. The two EventBus handlers rebuild the ranking from the
 * database on the main thread when penalties load or the current team user changes. Each rebuild
 * creates a new adapter rather than updating the old one.
 */
package de.ms4.deinteam.ui.journal.sinnerRanking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.event.journal.LoadPenaltiesEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.NoMenuFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SinnerRankingFragment extends NoMenuFragment {

    public static final String TAG = SinnerRankingFragment.class.getSimpleName();
    private RecyclerView sinnerRankingListView;

    /**
     * Read for the team id on every query; it is set in onCreate, before onCreateView runs the
     * first query.
     */
    private CurrentUserState currentUserState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUserState = CurrentUserState.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View finalView = inflater.inflate(R.layout.fragment_sinner_ranking_list, container, false);
        sinnerRankingListView = (RecyclerView) finalView.findViewById(R.id.sinner_ranking_list);
        sinnerRankingListView.setLayoutManager(new SinnerRankingFragment.SinnerRankingLinearLayoutManager(getContext()));
        initializeSinnerRankingListView(getSinnerRanking());
        return finalView;
    }


    /**
     * Queries members of the current team whose locked flag is false and hands them to the balance
     * sort, so a team with no such members gives an empty list.
     */
    private List<TeamUserForTeam> getSinnerRanking() {
        List<TeamUserForTeam> users = SQLite.select().from(TeamUserForTeam.class)
                .where(TeamUserForTeam_Table.teamForeignKeyContainer_id.eq(currentUserState.getTeamId()))
                .and(TeamUserForTeam_Table.locked.eq(false))
                .queryList();
        return Penalty.sortTeamUsersByBalance(users);
    }


    /**
     * Uses the list view created in onCreateView, so this must only be delivered once the view
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePenaltyEvent(LoadPenaltiesEvent event) {
        initializeSinnerRankingListView(getSinnerRanking());
    }


    /**
     * The first call sets the adapter. Later calls swap it in, and passing true asks RecyclerView
     * to remove and recycle the existing views.
     */
    private void initializeSinnerRankingListView(List<TeamUserForTeam> users) {
        SinnerRankingRecyclerViewAdapter adapter = new SinnerRankingRecyclerViewAdapter(getContext(), users);
        if (sinnerRankingListView.getAdapter() == null) {
            sinnerRankingListView.setAdapter(adapter);
        } else {
            sinnerRankingListView.swapAdapter(adapter, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent){
        initializeSinnerRankingListView(getSinnerRanking());
    }

    /**
     * Linear layout manager without predictive item animations.
     */
    class SinnerRankingLinearLayoutManager extends LinearLayoutManager {
        public SinnerRankingLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Returns the distance the superclass actually scrolled, unchanged.
            int scrollRange = super.scrollVerticallyBy(dy, recycler, state);
            return scrollRange;
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.menu_journal_penalty_ranking);
    }
}
