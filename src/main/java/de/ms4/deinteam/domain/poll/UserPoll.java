/*
 * Records one team user's participation in a poll: when it was answered, whether it was answered,
 * and links to the TeamUser, the Poll and the Team. The links are foreign-key containers holding
 * only ids; the associate methods fill them and the getters load them on demand. Chosen answers
 * live in separate UserPoll_PollAnswer join rows keyed by this object's id. fromJSON builds an
 * instance from a server object, and getTimeOut hands the base model a five-minute expiry.
 */
package de.ms4.deinteam.domain.poll;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPoll extends DTBaseModel {
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);
    /**
     * Local primary key. fromJSON does not set it, so it stays 0 until setId is called, and
     * getPollAnswers looks up join rows by this value.
     */
    long id;
    Date answeredAt;
    Boolean isAnswered;

    ForeignKeyContainer<TeamUser> teamUserForeignKeyContainer;

    ForeignKeyContainer<Poll> pollForeignKeyContainer;

    ForeignKeyContainer<Team> teamForeignKeyContainer;

    @NonNull
    public static UserPoll fromJSON(JSONObject pollJSON, Poll poll, Team team) throws JSONException {
        UserPoll userPoll = new UserPoll();
        userPoll.answeredAt = new Date(pollJSON.getLong("answeredAt"));
        userPoll.isAnswered = pollJSON.getBoolean("isAnswered");

        JSONObject teamUserJSON = pollJSON.getJSONObject("teamUser");

        long userId = teamUserJSON.getLong("id");

        // The user is looked up only in local storage. If it is not stored yet, the link stays
        // null and getTeamUser later returns null.
        TeamUser teamUser = TeamUser.loadId(userId);
        if (teamUser != null) {
            userPoll.associateTeamUser(teamUser);
        }

        userPoll.associatePoll(poll);
        userPoll.associateTeam(team);
        return userPoll;
    }

    private void associateTeam(Team team) {
        this.teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    public void associateTeamUser(TeamUser teamUser) {
        this.teamUserForeignKeyContainer = FlowManager.getContainerAdapter(TeamUser.class).toForeignKeyContainer(teamUser);
    }

    public TeamUser getTeamUser() {
        return teamUserForeignKeyContainer != null ? teamUserForeignKeyContainer.load() : null;
    }

    public void associatePoll(Poll poll) {
        this.pollForeignKeyContainer = FlowManager.getContainerAdapter(Poll.class).toForeignKeyContainer(poll);
    }

    public Poll getPoll() {
        return pollForeignKeyContainer.load();
    }

    public List<PollAnswer> getPollAnswers() {
        // Reads every join row for this id and then resolves each row to its PollAnswer. Rows
        // whose answer does not load are dropped, so the list can be shorter than the number of
        // join rows.
        List<UserPoll_PollAnswer> joInEntries = SQLite.select()
                .from(UserPoll_PollAnswer.class)
                .where(UserPoll_PollAnswer_Table.userPoll_id.eq(id))
                .queryList();

        List<PollAnswer> pollAnswers = new ArrayList<>(joInEntries.size());
        for (UserPoll_PollAnswer joInEntry : joInEntries) {
            PollAnswer pollAnswer = joInEntry.getPollAnswer();
            if (pollAnswer != null) {
                pollAnswers.add(pollAnswer);
            }
        }
        return pollAnswers;
    }

    public UserPoll_PollAnswer associatePollAnswer(PollAnswer associate, Team team) {
        UserPoll_PollAnswer userPollPollAnswer = new UserPoll_PollAnswer();
        userPollPollAnswer.setPollAnswer(associate);
        userPollPollAnswer.setUserPoll(this);
        userPollPollAnswer.associateTeam(team);
        // Saves the join row at once, so the link is written when this method is called rather
        // than when this UserPoll is saved.
        userPollPollAnswer.save();
        return userPollPollAnswer;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {
        throw new UnsupportedOperationException("Not yet implemented!");
    }

    public ForeignKeyContainer<Team> getTeamForeignKeyContainer() {
        return teamForeignKeyContainer;
    }
}
