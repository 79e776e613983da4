/*
 * Keeps the bet-game state for one team: the selected match day, match and team user, plus a
 * cached ranking. It publishes each change as a sticky EventBus event. Data is fetched by
 * scheduling background jobs that write to the local database. When those saves are reported back
 * through subscribed events, the holder rereads the database and posts again, so requests finish
 * through events rather than return values. The match-day and ranking loads do nothing until a
 * positive team id is set. Most navigation methods expect the bet game, match day, match or team
 * user to be loaded already.
 */
package de.ms4.deinteam.ui.game;

import android.util.Log;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.bet.BetGame;
import de.ms4.deinteam.domain.bet.BetGameData;
import de.ms4.deinteam.domain.bet.BetGameData_Table;
import de.ms4.deinteam.domain.bet.Match;
import de.ms4.deinteam.domain.bet.MatchDay;
import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.domain.bet.Ranking;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.ModelClassSavedEvent;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.bet.CurrentMatchEvent;
import de.ms4.deinteam.event.bet.CurrentRankingEvent;
import de.ms4.deinteam.event.bet.CurrentSelectedMatchDayEvent;
import de.ms4.deinteam.event.bet.CurrentTeamUserEvent;
import de.ms4.deinteam.event.bet.MatchSavedEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.job.bet.LoadAllBetsForMatchJob;
import de.ms4.deinteam.job.bet.LoadBetGameJob;
import de.ms4.deinteam.job.bet.LoadBetsForMatchDayAndUserJob;
import de.ms4.deinteam.job.bet.LoadMatchDayRankingJob;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentGameDataHolder implements GameDataHolder {

    private static final String TAG = CurrentGameDataHolder.class.getSimpleName();
    private static CurrentGameDataHolder instance = null;

    /**
     * Becomes true once a BetGameData save is reported, after which requestCurrentMatchDay no
     * longer schedules the server load.
     */
    private boolean initialized = false;
    /**
     * True while the bet game load job is scheduled, so that repeated requests don't schedule it
     * again; it stays set until a BetGameData save is reported or reset runs.
     */
    private boolean initializationPending = false;
    /**
     * Remembers that a ranking was asked for, so the ranking is also loaded when match days arrive
     * from the database or the selected match day changes.
     */
    private boolean loadRanking = false;
    private BetGame currentBetGame;
    private MatchDay currentMatchDay;
    private Match currentMatch;

    private Ranking ranking;
    /**
     * Boxed, so it is null until setTeamId or reset runs; getTeamId maps null to 0.
     */
    private Long teamId;

    //cache of team user names by team user id
    private HashMap<Long, String> teamUserStringsMap = new HashMap<>();

    /**
     * User whose bets are shown; it is only replaced through setTeamUserId with a row found in the
     * database.
     */
    private TeamUserForTeam currentTeamUser;

    public static CurrentGameDataHolder getInstance() {
        if (instance == null) {
            instance = new CurrentGameDataHolder();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Clears all state so that the next request starts over, including the server load. teamId
     * becomes 0 rather than null, so the loaders treat it as no team. The name cache is replaced
     * by a new map, and the instance stays registered with the EventBus.
     */
    @Override
    public void reset() {
        teamId = 0L;
        initialized = false;
        initializationPending = false;
        currentMatchDay = null;
        currentBetGame = null;
        ranking = null;
        loadRanking = false;
        currentMatch = null;
        currentTeamUser = null;
        teamUserStringsMap = new HashMap<>();
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    @Override
    public long getTeamId() {
        return teamId == null ? 0 : teamId;
    }

    /**
     * Loads the {@link BetGame} with all MatchDays of the current team from the local DataBase and
     * posts its current {@link MatchDay}.
     */
    public void requestAllMatchDays() {
        // The query runs through AsyncObjectLoader and the runnable reports back later. State
        // changes only if the stored bet game has at least one match day; otherwise nothing is
        // posted. When loadRanking is set, requestRanking then finds both fields filled and goes
        // on to the ranking load.
        if (teamId > 0) {
            new AsyncObjectLoader<BetGameData>().querySingleWhere(BetGameData_Table.teamId.eq(teamId.longValue()), BetGameData.class, new AsyncObjectLoader.SingleResultRunnable<BetGameData>() {
                @Override
                public void run() {
                    BetGameData betGameData = getResult();
                    if (betGameData != null && betGameData.getBetGame() != null) {
                        BetGame bg = betGameData.getBetGame();
                        List<MatchDay> matchDays = bg.getMatchDays();
                        if (matchDays != null && matchDays.size() > 0) {
                            currentBetGame = bg;
                            currentMatchDay = currentBetGame.getCurrentMatchDay();
                            // Sticky, so a screen that subscribes later still receives the last
                            // selected match day.
                            EventBus.getDefault().postSticky(new CurrentSelectedMatchDayEvent(currentMatchDay));
                            if (loadRanking) {
                                requestRanking();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the current {@link MatchDay} via {@link EventBus#postSticky(Object)}. The {@link MatchDay}
     * is retrieved from the {@link de.ms4.deinteam.domain.bet.BetGame}.
     * If not done yet, this method loads all the available {@link MatchDay} from Server and saves them
     * into the DB.
     */
    @Override
    public void requestCurrentMatchDay() {
        requestCurrentMatchDay(false);
    }

    /**
     * The flag is overwritten, so the no-argument overload turns ranking loading off again. The
     * database is read even while the server load is pending, so locally stored match days can be
     * shown first; dataUpdated reads again once the job has saved fresh data.
     */
    public void requestCurrentMatchDay(boolean loadRanking) {
        this.loadRanking = loadRanking;
        if (!initialized && !initializationPending) {
            //it was not checked before-> call for update of all Match Days
            loadAllMatchDaysFromServer();
        }

        if (currentBetGame == null) {
            requestAllMatchDays();
        } else {
            EventBus.getDefault().postSticky(new CurrentSelectedMatchDayEvent(currentMatchDay));
        }
    }

    /**
     * Requests the Ranking; with update set, the cached Ranking is dropped so that it is loaded
     * from the Server again. This is necessary after each new Match day in order to update scores
     * for each {@link TeamUserForTeam}
     */
    @Override
    public void requestRanking(boolean update) {
        // Dropping the cache makes requestRanking take the server branch instead of reposting the
        // old ranking.
        if (update) {
            ranking = null;
        }
        requestRanking();
    }

    /**
     * Returns the {@link Ranking} for the current {@link MatchDay}. This method requests the
     * current {@link MatchDay} first if it is not available yet.
     *
     * @see #dataUpdated(ModelClassSavedEvent)
     */
    @Override
    public void requestRanking() {
        // Example with nothing loaded: requestCurrentMatchDay(true) reads the database, and its
        // callback calls back here. The ranking is still null, so loadMatchDayRanking schedules a
        // job. When the Ranking save is reported, dataUpdated posts the result.
        loadRanking = true;
        //we can directly return the Ranking if it is already loaded
        if (currentMatchDay == null || currentBetGame == null) {
            requestCurrentMatchDay(true);
        } else if (ranking == null) {
            loadMatchDayRanking();
        } else {
            EventBus.getDefault().postSticky(new CurrentRankingEvent(ranking));
        }
    }

    @Override
    public void selectNextMatchDay() {
        // Relies on orderId being the 1-based position in the match day list, so get(orderId) is
        // the following day. With 34 days and orderId 5, index 5 holds orderId 6. At orderId 34
        // nothing changes and the same day is reposted.
        if (currentMatchDay.getOrderId() < currentBetGame.getMatchDays().size()) {
            currentMatchDay = currentBetGame.getMatchDays().get(currentMatchDay.getOrderId());
            if (loadRanking) {
                loadMatchDayRanking();
            }
            if (currentTeamUser != null) {
                loadBetsForMatchDayAndUserFromServer(currentMatchDay, currentTeamUser.getId(), currentTeamUser.getTeam().getId());
            }
        }
        // Posted even when the selection did not move, so listeners always refresh.
        EventBus.getDefault().postSticky(new CurrentSelectedMatchDayEvent(currentMatchDay));
    }

    @Override
    public void selectPreviousMatchDay() {
        if (currentMatchDay.getOrderId() > 1) {
            // The current day sits at index orderId - 1, so orderId - 2 is the one before; orderId
            // 3 gives index 1, which holds orderId 2.
            currentMatchDay = currentBetGame.getMatchDays().get(currentMatchDay.getOrderId() - 2);
            if (loadRanking) {
                loadMatchDayRanking();
            }
            if (currentTeamUser != null) {
                loadBetsForMatchDayAndUserFromServer(currentMatchDay, currentTeamUser.getId(), currentTeamUser.getTeam().getId());
            }
        }

        EventBus.getDefault().postSticky(new CurrentSelectedMatchDayEvent(currentMatchDay));
    }

    @Override
    public boolean requestCurrentTeamUser() {
        // A false result means no user has been set through setTeamUserId yet and nothing was
        // posted.
        if (currentTeamUser != null) {
            EventBus.getDefault().postSticky(new CurrentTeamUserEvent(currentTeamUser));
            return true;
        }
        return false;
    }


    /**
     * Sets the current {@link TeamUserForTeam}. To get the actual list of user bets,
     * method loads data from server.
     *
     * @param teamUserId
     */
    @Override
    public void setTeamUserId(long teamUserId) {
        // Selecting the same user again reloads their bets for the current match day and reposts
        // the user; without a selected match day nothing happens.
        if (currentTeamUser != null && currentTeamUser.getId() == teamUserId) {
            //we need to comply with the reloading of new Data first
            if (currentMatchDay != null && currentTeamUser != null) {
                loadBetsForMatchDayAndUserFromServer(currentMatchDay, currentTeamUser.getId(), currentTeamUser.getTeam().getId());
                EventBus.getDefault().postSticky(new CurrentTeamUserEvent(currentTeamUser));
            }
        } else {
            // Synchronous database read on the calling thread; an unknown id leaves the current
            // user unchanged and posts nothing.
            TeamUserForTeam tu = SQLite.select().from(TeamUserForTeam.class).where(TeamUserForTeam_Table.id.eq(teamUserId)).querySingle();
            if (tu != null) {
                currentTeamUser = tu;
                if (currentMatchDay != null) {
                    loadBetsForMatchDayAndUserFromServer(currentMatchDay, currentTeamUser.getId(), currentTeamUser.getTeam().getId());
                }
                EventBus.getDefault().postSticky(new CurrentTeamUserEvent(currentTeamUser));
            }
        }
    }

    @Override
    public boolean selectNextTeamUser() {
        // Steps through users in ranking order. It returns false when there is no user or ranking,
        // when the user is not ranked, or when the user is already last. indexOf finds the first
        // equal Rank.
        if (currentTeamUser != null && ranking != null) {
            List<Rank> rankings = ranking.getRankings();
            for (Rank rank : rankings) {
                if (rank.getTeamUserId() == currentTeamUser.getId()) {
                    int indexOf = rankings.indexOf(rank);
                    if (indexOf < rankings.size() - 1) {
                        setTeamUserId(rankings.get(indexOf + 1).getTeamUserId());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean selectPreviousUser() {
        // Expects currentTeamUser to be set whenever a ranking exists; otherwise it mirrors
        // selectNextTeamUser, moving toward index 0.
        if (ranking != null) {
            List<Rank> rankings = ranking.getRankings();
            for (Rank rank : rankings) {
                if (rank.getTeamUserId() == currentTeamUser.getId()) {
                    int indexOf = rankings.indexOf(rank);
                    if (indexOf > 0) {
                        setTeamUserId(rankings.get(indexOf - 1).getTeamUserId());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setCurrentMatch(Match match) {
        // Only stores the match; nothing is posted until requestCurrentMatch is called.
        currentMatch = match;
    }

    @Override
    public boolean selectPreviousMatch() {
        // Needs both currentMatchDay and currentMatch. The loop stops at the current match, so the
        // first match returns false, as does a match not found in this day.
        List<Match> matches = currentMatchDay.getMatches();
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).getId() == currentMatch.getId()) {
                if (i > 0) {
                    Match matchBefore = matches.get(i - 1);
                    currentMatch = matchBefore;
                    requestCurrentMatch();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean selectNextMatch() {
        // Same search as selectPreviousMatch; the last match of the day returns false.
        List<Match> matches = currentMatchDay.getMatches();
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).getId() == currentMatch.getId()) {
                if (i < matches.size() - 1) {
                    Match matchAfter = matches.get(i + 1);
                    currentMatch = matchAfter;
                    requestCurrentMatch();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void requestCurrentMatch() {
        // The match is posted at once, while the team's bets for it arrive later through the
        // scheduled job.
        if (currentMatch != null) {
            EventBus.getDefault().postSticky(new CurrentMatchEvent(currentMatch));
            loadAllBetsForMatchFromServer(this.currentMatch);
        }

    }

    @Subscribe
    public void onMatchSavedEvent(MatchSavedEvent event) {
        // Matches are compared by getMatchId, not getId. The held currentMatch object is reposted
        // rather than the event's copy.
        if (currentMatch != null && currentMatch.getMatchId().equals(event.getMatch().getMatchId())) {
            EventBus.getDefault().postSticky(new CurrentMatchEvent(currentMatch));
        }
    }

    @Override
    public String getTeamUserStringForId(Long id) {

        String result;
        // Names are cached per team user id. An id missing from the database is not cached, so
        // each call reads the database again and yields "no Name".
        if (teamUserStringsMap.containsKey(id)) {
            result = teamUserStringsMap.get(id);
        } else {
            TeamUserForTeam teamUserForTeamById = TeamUserForTeam.getTeamUserForTeamById(id);
            if (teamUserForTeamById != null) {
                teamUserStringsMap.put(teamUserForTeamById.getId(), teamUserForTeamById.getName());
                result = teamUserStringsMap.get(id);
            } else {
                result = "no Name";
            }
        }
        return result;
    }

    /**
     * Saves the given Bets for the current {@link TeamUserForTeam} and posts a json String to a
     * {@link POSTJob} for the enter_bet link.
     *
     * @param currentTeamUser
     */
    @Override
    public void saveUserBets(TeamUserForTeam currentTeamUser, Map<Long, Bet> bets) {
        // Builds {"teamId", "bets": [{suggestedGoalsTeam1, suggestedGoalsTeam2, matchId}]}. The
        // bets map is keyed by the local getId while the payload sends getMatchId. Bets for
        // matches outside the current match day are ignored. If a JSONException occurs, it is
        // logged and the job is still scheduled with whatever was built.
        JSONObject json = new JSONObject();
        try {
            json.put("teamId", teamId);
            JSONArray betDataset = new JSONArray();
            List<Match> matches = currentMatchDay.getMatches();
            long currentTime = new Date().getTime();
            for (Match match : matches) {
                // Times are compared in epoch milliseconds. A match starting at 18:00 still
                // accepts a bet at exactly 18:00, but one made at 18:05 is left out even if it is
                // in the map.
                if (!match.isMatchIsFinished() && match.getMatchDateTime() >= currentTime) {
                    Long matchId = match.getId();
                    if (bets.containsKey(matchId)) {

                        Bet bet = bets.get(matchId);
                        JSONObject entry = new JSONObject();
                        entry.put("suggestedGoalsTeam1", bet.getSuggestedGoalTeam1());
                        entry.put("suggestedGoalsTeam2", bet.getSuggestedGoalTeam2());
                        entry.put("matchId", match.getMatchId());
                        betDataset.put(entry);
                    }
                }
            }
            json.put("bets", betDataset);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to parse.", e);
        }

        // Runs 20 to 250 ms after scheduling, only with a network connection, with exponential
        // backoff starting at 100 ms; the outcome comes back as a POSTResultEvent.
        new JobRequest.Builder("POSTJob")
                .setExecutionWindow(20L, 250L)
                .setBackoffCriteria(100L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(POSTJob.getExtras(HttpJob.ENTER_BET.path, json.toString()))
                .build()
                .schedule();
    }

    @Subscribe
    public void onPostResultEvent(POSTResultEvent event) {
        // Only a successful enter_bet post reloads the current user's bets for the current match
        // day, so the shown bets match the server. It needs currentTeamUser and currentMatchDay to
        // be set.
        if (event.job.path.equals(HttpJob.ENTER_BET.path) && event.success) {
            loadBetsForMatchDayAndUserFromServer(currentMatchDay, currentTeamUser.getId(), currentTeamUser.getTeam().getId());
        }
    }

    @Subscribe
    public void dataUpdated(ModelClassSavedEvent event) {
        // A BetGameData save ends initialization and rereads match days from the database. A
        // Ranking save reads the ranking for the match day selected at that moment, so if the user
        // has moved on, it may find another day's ranking or none.
        if (event.clazz == BetGameData.class) {
            initializationPending = false;
            initialized = true;
            requestAllMatchDays();
        } else if (event.clazz == Ranking.class) {
            ranking = Ranking.getRanking(teamId, currentMatchDay.getMatchDayId());
            if (ranking != null) {
                EventBus.getDefault().postSticky(new CurrentRankingEvent(ranking));
            }
        }
    }

    /**
     * Schedules a {@link LoadMatchDayRankingJob} to load the {@link Ranking} of the current
     * {@link MatchDay} from the Server.
     *
     * @see #dataUpdated(ModelClassSavedEvent) for lifecycle flow
     */
    public void loadMatchDayRanking() {
        // Needs currentMatchDay to be set whenever teamId is positive; its result arrives through
        // dataUpdated.
        if (teamId > 0) {
            new JobRequest.Builder("load_match_day_ranking_job_tag")
                    .setExecutionWindow(20L, 250L)
                    .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(LoadMatchDayRankingJob.getExtras(teamId, currentMatchDay.getMatchDayId()))
                    .build()
                    .schedule();
        }
    }

    private void loadAllMatchDaysFromServer() {
        // The pending flag is set before scheduling so that calls made while the job waits don't
        // add another.
        if (teamId != null && teamId > 0) {
            initializationPending = true;
            new JobRequest.Builder("load_all_match_days_job_tag")
                    .setExecutionWindow(20L, 250L)
                    .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(LoadBetGameJob.getExtras(teamId))
                    .build()
                    .schedule();
        }
    }

    private void loadAllBetsForMatchFromServer(Match currentMatch) {
        // The team id comes from the user's team, not the holder's teamId. The id sent is read
        // from the field, which is what the only caller passes, and currentMatchDay must be set.
        if (currentMatch != null && currentTeamUser != null && currentTeamUser.getTeam() != null && currentTeamUser.getTeam().getId() > 0) {
            new JobRequest.Builder("load_all_bet_for_match")
                    .setExecutionWindow(20L, 250L)
                    .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(LoadAllBetsForMatchJob.getExtras(this.currentMatch.getMatchId(), currentTeamUser.getTeam().getId(), currentMatchDay.getMatchDayId()))
                    .build()
                    .schedule();
        }
    }

    /**
     * The parameters shadow the fields; teamId here is the user's team id as passed by the
     * callers.
     */
    private void loadBetsForMatchDayAndUserFromServer(MatchDay currentMatchDay, long userId, long teamId) {
        if (currentMatchDay != null && userId > 0) {
            new JobRequest.Builder("load_bet_for_mtch_n_day")
                    .setExecutionWindow(20L, 250L)
                    .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(LoadBetsForMatchDayAndUserJob.getExtras(currentMatchDay.getMatchDayId(), userId, teamId))
                    .build()
                    .schedule();
        }
    }

    public boolean hasCurrentBetgame() {
        return currentBetGame != null;
    }

    public boolean isLastMatchDay() {
        // With 1-based orderIds, the last day's orderId equals the list size, for example 34 of
        // 34. Both the bet game and the match day must be loaded.
        return currentBetGame.getMatchDays().size() == currentMatchDay.getOrderId();
    }

    public boolean isFirstMatchDay() {
        // Needs a selected match day; orderId 1 is the first position.
        return 1 == currentMatchDay.getOrderId();
    }

    /**
     * True only when the current user holds index 0 of the ranking; it is false without a ranking
     * or when the user is not ranked.
     */
    public boolean isFirstTeamUser() {
        if (ranking != null) {
            List<Rank> rankings = ranking.getRankings();
            for (Rank rank : rankings) {
                if (rank.getTeamUserId() == currentTeamUser.getId()) {
                    int indexOf = rankings.indexOf(rank);
                    if (indexOf == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when the current user holds the last ranking index; it is false without a ranking
     * or when the user is not ranked.
     */
    public boolean isLastTeamUser() {
        if (ranking != null) {
            List<Rank> rankings = ranking.getRankings();
            for (Rank rank : rankings) {
                if (rank.getTeamUserId() == currentTeamUser.getId()) {
                    int indexOf = rankings.indexOf(rank);
                    if (indexOf == rankings.size() - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
