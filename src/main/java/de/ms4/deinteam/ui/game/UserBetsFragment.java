/*
 * Shows one team member's bets for the selected match day, with that member's total points,
 * match-day points and match-day wins in a footer. Sticky EventBus events supply the current team
 * member and match day, and loadMatchDayData runs once both are known. It swaps in a new list
 * adapter and reads the member's rank for that day to refresh the footer. The arrow buttons step
 * through members via the shared CurrentGameDataHolder, and choosing a member from elsewhere
 * resets the holder and returns to the overview.
 */
package de.ms4.deinteam.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.Match;
import de.ms4.deinteam.domain.bet.MatchDay;
import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.domain.bet.Ranking;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.event.bet.CurrentSelectedMatchDayEvent;
import de.ms4.deinteam.event.bet.CurrentTeamUserEvent;
import de.ms4.deinteam.event.bet.LoadBetsForMatchDayAndUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.ui.base.MenuFragment;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserBetsFragment extends MenuFragment {

    private static final String TEAMUSER_ID = "TEAMUSER_ID";

    private static final String MATCHDAY_WINS = "MATCHDAY_WINS";
    private static final String MATCHDAY_POINTS = "MATCHDAY_POINTS";

    private static final String TOTAL_POINTS = "TOTAL_POINTS";

    private MatchDay currentMatchDay;
    /**
     * Match cursor for the current match day; it stays null until loadMatchDayData runs, so the
     * adapter built in onCreateView starts from whatever value is here.
     */
    private FlowCursorList<Match> matches;
    private RecyclerView userBetsList;
    private TextView teamUserNameTextView;
    private TeamUserForTeam currentTeamUser;

    private CurrentGameDataHolder gameDataHolder;
    private boolean initialized = false;

    public UserBetsFragment() {
    }

    /**
     * Arguments are attached only when teamUserId is non-null; otherwise onCreateView reads an
     * empty Bundle and the footer shows 0, 0 and 0.
     */
    public static Fragment newInstance(Long teamUserId, int totalPoints, int matchdayPoints, double matchdayWins) {
        // Return the fragment with the bets for the selected user.
        Fragment fragment = new UserBetsFragment();
        if (teamUserId != null) {
            Bundle bundle = new Bundle();
            bundle.putLong(TEAMUSER_ID, teamUserId);
            bundle.putInt(TOTAL_POINTS, totalPoints);
            bundle.putInt(MATCHDAY_POINTS, matchdayPoints);
            bundle.putDouble(MATCHDAY_WINS, matchdayWins);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is fetched with getInstance, so member and match-day selection is shared with
        // other screens that use it.
        gameDataHolder = CurrentGameDataHolder.getInstance();
    }

    /**
     * Sticky, so the last posted member is delivered on registration as well as on later changes;
     * the list reloads only if a match day has already arrived.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentTeamUserEvent(CurrentTeamUserEvent currentTeamUserEvent) {
        currentTeamUser = currentTeamUserEvent.getTeamUserForTeam();
        setContentChooserText(currentTeamUserEvent.getTeamUserForTeam());
        if (currentMatchDay != null) {
            loadMatchDayData(currentMatchDay);
        }
        // Arrow visibility is refreshed after every member change, because reaching the first or
        // last member hides one arrow.
        checkVisibilityPrevAndNextButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
        // The holder is reset before leaving, then the back stack is popped to the overview entry;
        // flag 0 keeps that entry itself on the stack.
        gameDataHolder.reset();

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStackImmediate(OverviewFragment.class.getSimpleName(), 0);
    }

    @SuppressLint("SetTextI18n")
    private void setContentChooserText(TeamUserForTeam selectedTeamUser) {
        teamUserNameTextView.setText(selectedTeamUser.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_bets, container, false);
        // The name view is stored in a field, so setContentChooserText can only run after this
        // method.
        teamUserNameTextView = (TextView) view.findViewById(R.id.game_content_chooser);

        View leftButton = view.findViewById(R.id.game_left);
        View rightButton = view.findViewById(R.id.game_right);

        // Both arrows share one listener class, which tells them apart by view id.
        leftButton.setOnClickListener(new ContentChooserOnClickListener());
        rightButton.setOnClickListener(new ContentChooserOnClickListener());

        userBetsList = (RecyclerView) view.findViewById(R.id.user_bets_list);
        userBetsList.setLayoutManager(new UserBetsLinearLayoutManager(this.getContext()));
        // The first adapter gets a null member id; loadMatchDayData replaces it once a member is
        // known.
        userBetsList.setAdapter(new MatchesRecyclerViewAdapter(matches, null, getContext()));

        // Footer values come from the arguments here and are replaced by database values once a
        // match day loads.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int totalPoints = args.getInt(TOTAL_POINTS);
        int matchdayPoints = args.getInt(MATCHDAY_POINTS);
        double matchdayWins = args.getDouble(MATCHDAY_WINS);
        setupFooter(view, totalPoints, matchdayPoints, matchdayWins);

        return view;
    }

    protected void setupFooter(View view, int totalPoint, int matchdayPoints, double matchdayWins) {
        String totalPoints = String.format("%d", totalPoint);
        String matchdayPointsStr = String.format("%d", matchdayPoints);
        // Integers use String.format and the wins value uses NumberFormat, both in the default
        // locale, so 1.5 shows as "1,5" where the decimal separator is a comma.
        String winsStr = NumberFormat.getInstance().format(matchdayWins);

        TextView tvTotalPoints = (TextView) view.findViewById(R.id.total_points);
        TextView tvDayWinner = (TextView) view.findViewById(R.id.day_winner);
        TextView tvDayPoints = (TextView) view.findViewById(R.id.day_points);
        tvTotalPoints.setText(totalPoints);
        tvDayWinner.setText(winsStr);
        tvDayPoints.setText(matchdayPointsStr);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start asks the holder for the current team member.
        gameDataHolder.requestCurrentTeamUser();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentSelectedMatchDayEvent(CurrentSelectedMatchDayEvent currentSelectedMatchDayEvent) {
        // Reloads unless initialized is set and the new match day has the same id; the &&
        // short-circuits, so currentMatchDay is dereferenced only when initialized is true.
        if (!(initialized && (currentMatchDay.getId() == currentSelectedMatchDayEvent.getMatchDay().getId()))) {
            currentMatchDay = currentSelectedMatchDayEvent.getMatchDay();
            // Without a member the day is only stored; onCurrentTeamUserEvent loads it later.
            if (currentTeamUser != null) {
                loadMatchDayData(currentMatchDay);
            }
        }
    }

    /**
     * Reload the current data in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBetsForMatchDayAndUserEvent(LoadBetsForMatchDayAndUserEvent loadBetsForMatchDayAndUserEvent) {
        if (currentTeamUser != null) {
            if (currentMatchDay != null) {
                loadMatchDayData(currentMatchDay);
            }
        }
    }

    private void loadMatchDayData(MatchDay currentMatchDay) {
        // A progress indicator wraps the reload and is removed at the end of this method.
        showProgress();
        matches = currentMatchDay.getMatchesAsFlowCursorList();

        if (currentTeamUser != null) {
            // A fresh adapter is built with the member id, so rows reflect that member's bets for
            // the new cursor.
            userBetsList.setAdapter(new MatchesRecyclerViewAdapter(matches, currentTeamUser.getId(), getContext()));
        }

        if (currentTeamUser != null && currentTeamUser.getTeam() != null) {
            // The rank is looked up in two steps: the team's ranking for this match day, then that
            // member's entry in it; the whole step is skipped when the member has no team.
            Ranking ranking = Ranking.getRanking(currentTeamUser.getTeam().getId(), currentMatchDay.getMatchDayId());
            Rank rank = Rank.rankFromDB(ranking.getId(), currentTeamUser.getId());

            // getView is used here, so this must run while the view exists.
            setupFooter(getView(), rank.getTotalPoints(), rank.getMatchDayPoints(), rank.getMatchDayWins());
        }
        removeProgress();
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.emptyList();
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {

    }

    @Override
    protected CharSequence getScreenTitle() {
        return null;
    }

    @Override
    public CharSequence getProgressMessage() {
        return getContext().getString(R.string.load_bet_data_message);
    }

    private class ContentChooserOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.game_left) {
                // Progress shows only when the holder reports that the selection changed, so
                // tapping past the first or last member does nothing.
                if (gameDataHolder.selectPreviousUser()) {
                    showProgress();
                }

            } else if (v.getId() == R.id.game_right) {
                if (gameDataHolder.selectNextTeamUser()) {
                    showProgress();
                }
            }
        }
    }

    public void checkVisibilityPrevAndNextButton() {
        // getView is null before onCreateView or after the view is destroyed, and then nothing is
        // changed.
        View view = UserBetsFragment.this.getView();
        if (view != null) {
            ImageButton leftButton = (ImageButton) view.findViewById(R.id.game_left);
            ImageButton rightButton = (ImageButton) view.findViewById(R.id.game_right);

            if (gameDataHolder.isFirstTeamUser()) {
                // INVISIBLE rather than GONE keeps the button's space, so the name between the
                // arrows does not shift.
                leftButton.setVisibility(View.INVISIBLE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
            }

            if (gameDataHolder.isLastTeamUser()) {
                rightButton.setVisibility(View.INVISIBLE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This linear layout manager ensures to override the ’predict item
     * animations’.
     */
    class UserBetsLinearLayoutManager extends LinearLayoutManager {

        public UserBetsLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Delegates unchanged to LinearLayoutManager.
            return super.scrollVerticallyBy(dy, recycler, state);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Predictive item animations are disabled.
            return false;
        }
    }
}
