/*
 * Builds one bet row per match of a match day from events the shared CurrentGameDataHolder posts,
 * and reads those rows back to send bets. onStart hands the holder the current team and team user
 * and then asks for the match day. The team user and match day events arrive on the main thread,
 * and each one rebuilds the rows through showMatches, which waits until both the layout and a
 * match day exist. Each row carries its Match as a tag, so saveBets can map the typed goals back
 * to local match ids. The progress shown while loading or saving is removed by the match day event
 * or by the ENTER_BET post result.
 */
package de.ms4.deinteam.ui.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.bet.Match;
import de.ms4.deinteam.domain.bet.MatchDay;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.bet.CurrentSelectedMatchDayEvent;
import de.ms4.deinteam.event.bet.CurrentTeamUserEvent;
import de.ms4.deinteam.event.bet.LoadBetsForMatchDayAndUserEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

/**
 * Lets the current user enter bets for the matches of a match day. Each match has two goal
 * fields, prefilled from the user's bets and closed once the match is finished or has kicked off.
 * The arrows step through the match days; SAVE sends the bets through the
 * {@link CurrentGameDataHolder}.
 */
public class EnterUserBetsFragment extends MenuFragment {

    /**
     * Set in onCreate from CurrentGameDataHolder.getInstance(), before the view or any handler
     * uses it.
     */
    private CurrentGameDataHolder gameDataHolder;
    /**
     * Null until a team user event arrives; while null, rows show no prefilled bets and saveBets
     * sends nothing.
     */
    private TeamUserForTeam currentTeamUser;
    /**
     * Null until a match day event arrives; while null, showMatches and saveBets return at once.
     */
    private MatchDay currentMatchDay;
    private TextView matchDayTextView;
    /**
     * Holds only the inflated match rows, because saveBets treats every child as a row with two
     * goal fields and a Match tag.
     */
    private LinearLayout matchesLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameDataHolder = CurrentGameDataHolder.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_enter_user_bets, container, false);
        matchDayTextView = (TextView) view.findViewById(R.id.game_content_chooser);
        matchesLayout = (LinearLayout) view.findViewById(R.id.enter_bets_list);
        view.findViewById(R.id.game_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDataHolder.selectPreviousMatchDay();
            }
        });
        view.findViewById(R.id.game_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDataHolder.selectNextMatchDay();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The holder's bet reload after a post needs its team user, so both come from the
        // current user before the match day is requested.
        CurrentUserState userState = CurrentUserState.getInstance(getContext());
        gameDataHolder.setTeamId(userState.getTeamId());
        gameDataHolder.setTeamUserId(userState.getTeamUserId());
        showProgress();
        // The progress shown just before is removed when the match day event arrives.
        gameDataHolder.requestCurrentMatchDay();
    }

    /**
     * Sticky, so a team user posted before this fragment subscribed is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentTeamUserEvent(CurrentTeamUserEvent event) {
        currentTeamUser = event.getTeamUserForTeam();
        showMatches();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentSelectedMatchDayEvent(CurrentSelectedMatchDayEvent event) {
        currentMatchDay = event.getMatchDay();
        // Ends the progress that onStart showed before requesting the match day.
        removeProgress();
        showMatches();
        checkVisibilityPrevAndNextButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBetsForMatchDayAndUserEvent(LoadBetsForMatchDayAndUserEvent event) {
        // Rebuilds the rows so that freshly loaded bets prefill the goal fields.
        showMatches();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostResultEvent(POSTResultEvent event) {
        // Only bet posts concern this screen; other POST results are ignored.
        if (event.job == HttpJob.ENTER_BET) {
            removeProgress();
            if (!event.success) {
                // Falls back to a generic server error when the event carries no message.
                SnackbarUtil.showSnackbar(getActivity(), event.message != null ? event.message : getString(R.string.error_in_backend_request_server));
            }
        }
    }

    /**
     * Hides the arrow that has no match day to go to, and both while no bet game is loaded.
     */
    private void checkVisibilityPrevAndNextButton() {
        View view = getView();
        if (view != null) {
            // Both arrows stay hidden until a match day and a bet game are present, so the first
            // and last checks only run on loaded data.
            boolean loaded = currentMatchDay != null && gameDataHolder.hasCurrentBetgame();
            view.findViewById(R.id.game_left).setVisibility(loaded && !gameDataHolder.isFirstMatchDay() ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.game_right).setVisibility(loaded && !gameDataHolder.isLastMatchDay() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows one row per match of the selected match day with the user's bet.
     */
    private void showMatches() {
        if (matchesLayout == null || currentMatchDay == null) {
            return;
        }
        matchDayTextView.setText(currentMatchDay.getMatchDayName());
        // Rows are rebuilt from scratch on every call, so goals typed but not saved are replaced
        // by the stored bets.
        matchesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Read once so every row is judged against the same instant.
        long now = System.currentTimeMillis();
        FlowCursorList<Match> matches = currentMatchDay.getMatchesAsFlowCursorList();
        for (int i = 0; i < matches.getCount(); i++) {
            Match match = matches.getItem(i);
            View row = inflater.inflate(R.layout.enter_bet_list_item, matchesLayout, false);
            // saveBets reads this tag to learn which match a row belongs to.
            row.setTag(match);
            ((TextView) row.findViewById(R.id.enter_bet_team_one)).setText(match.getTeam1().getName());
            ((TextView) row.findViewById(R.id.enter_bet_team_two)).setText(match.getTeam2().getName());
            EditText goalsTeamOne = (EditText) row.findViewById(R.id.enter_bet_goals_team_one);
            EditText goalsTeamTwo = (EditText) row.findViewById(R.id.enter_bet_goals_team_two);
            Bet bet = getOwnBet(match);
            if (bet != null) {
                goalsTeamOne.setText(String.valueOf(bet.getSuggestedGoalTeam1()));
                goalsTeamTwo.setText(String.valueOf(bet.getSuggestedGoalTeam2()));
            }
            // Open means not finished (a null flag counts as not finished) and a kickoff time not
            // earlier than now. For example, a match one hour ahead is open, while one that began
            // a minute ago, or one with no time, is closed.
            boolean open = !Boolean.TRUE.equals(match.isMatchIsFinished()) && match.getMatchDateTime() != null && match.getMatchDateTime() >= now;
            goalsTeamOne.setEnabled(open);
            goalsTeamTwo.setEnabled(open);
            matchesLayout.addView(row);
        }
        // Closed once all rows are built; the rows keep the Match objects they were given.
        matches.close();
    }

    private Bet getOwnBet(Match match) {
        if (currentTeamUser != null) {
            for (Bet bet : match.getBets()) {
                // Bets without a team user are skipped before the ids are compared.
                if (bet.getTeamUserId() != null && bet.getTeamUserId() == currentTeamUser.getId()) {
                    return bet;
                }
            }
        }
        return null;
    }

    /**
     * Sends the bets of the open matches whose two goal fields are filled, keyed by the local
     * match id.
     */
    private void saveBets() {
        if (currentTeamUser == null || currentMatchDay == null) {
            return;
        }
        Map<Long, Bet> bets = new HashMap<>();
        for (int i = 0; i < matchesLayout.getChildCount(); i++) {
            View row = matchesLayout.getChildAt(i);
            EditText goalsTeamOne = (EditText) row.findViewById(R.id.enter_bet_goals_team_one);
            EditText goalsTeamTwo = (EditText) row.findViewById(R.id.enter_bet_goals_team_two);
            // A row counts only if it is enabled and both fields hold text. For example, goals "2"
            // and "" are skipped without notice.
            if (goalsTeamOne.isEnabled() && !TextUtils.isEmpty(goalsTeamOne.getText()) && !TextUtils.isEmpty(goalsTeamTwo.getText())) {
                Bet bet = new Bet();
                bet.setSuggestedGoalTeam1(Integer.parseInt(goalsTeamOne.getText().toString()));
                bet.setSuggestedGoalTeam2(Integer.parseInt(goalsTeamTwo.getText().toString()));
                // Keyed by the local match id, which saveUserBets expects.
                bets.put(((Match) row.getTag()).getId(), bet);
            }
        }
        // With nothing to send, no request is made and no progress is shown; otherwise the
        // ENTER_BET result removes the progress.
        if (!bets.isEmpty()) {
            showProgress();
            gameDataHolder.saveUserBets(currentTeamUser, bets);
        }
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // SAVE is the only action, and onMenuAction answers it with saveBets.
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        if (menuAction == MenuAction.SAVE) {
            saveBets();
        }
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.menu_game_play);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(R.string.load_bet_data_message);
    }
}
