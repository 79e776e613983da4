package de.ms4.deinteam.ui.game;

import java.util.Map;

import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.bet.Match;
import de.ms4.deinteam.domain.team.TeamUserForTeam;

/**
 * The state of the bet game screens: the selected team, match day, team user and match. Results
 * arrive as EventBus events.
 */
public interface GameDataHolder {

    /**
     * Forgets the whole selection.
     */
    void reset();

    /**
     * @return the id of the team whose bet game is shown
     */
    long getTeamId();

    /**
     * Requests the selected match day.
     */
    void requestCurrentMatchDay();

    /**
     * Requests the ranking of the selected match day.
     *
     * @param update whether to load it from the backend
     */
    void requestRanking(boolean update);

    /**
     * Requests the ranking of the selected match day.
     */
    void requestRanking();

    /**
     * Selects the next match day.
     */
    void selectNextMatchDay();

    /**
     * Selects the previous match day.
     */
    void selectPreviousMatchDay();

    /**
     * Requests the selected team user.
     *
     * @return whether one is selected
     */
    boolean requestCurrentTeamUser();

    /**
     * Selects a team user.
     *
     * @param teamUserId the team user's id
     */
    void setTeamUserId(long teamUserId);

    /**
     * Selects the next team user.
     *
     * @return whether there was one
     */
    boolean selectNextTeamUser();

    /**
     * Selects the previous team user.
     *
     * @return whether there was one
     */
    boolean selectPreviousUser();

    /**
     * Selects a match.
     *
     * @param match the match
     */
    void setCurrentMatch(Match match);

    /**
     * Selects the previous match of the match day.
     *
     * @return whether there was one
     */
    boolean selectPreviousMatch();

    /**
     * Selects the next match of the match day.
     *
     * @return whether there was one
     */
    boolean selectNextMatch();

    /**
     * Requests the selected match.
     */
    void requestCurrentMatch();

    /**
     * @param id a team user's id
     * @return the text that names the team user
     */
    String getTeamUserStringForId(Long id);

    /**
     * Sends a team user's bets.
     *
     * @param currentTeamUser the team user who bets
     * @param bets            the bets by the local match id
     */
    void saveUserBets(TeamUserForTeam currentTeamUser, Map<Long, Bet> bets);
}
