/*
 * Stores a poll's answer options and answers vote questions about them from the local database.
 * pollAnswersFromJSON builds each answer from JSON, links it to the given poll and team, and saves
 * the batch keyed by team id. Poll.fromJSON calls it before linking votes, and those links then
 * look answers up again through loadId. A vote is a UserPoll_PollAnswer row: getUserPolls follows
 * those rows to their UserPoll and countVotes counts them.
 */
package de.ms4.deinteam.domain.poll;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollAnswer extends DTBaseModel {

    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    /**
     * Keeps only the poll's id; associatePoll sets it and the adapter writes it as
     * pollForeignKeyContainer_id.
     */
    ForeignKeyContainer<Poll> pollForeignKeyContainer;

    ForeignKeyContainer<Team> teamForeignKeyContainer;

    private long id;

    private String pollText;


    /**
     * Poll.fromJSON sets the poll's id before calling this, so each answer's poll container holds
     * that id. The list keeps the JSON order and is saved in one TransactionHelper call.
     */
    @NonNull
    public static List<PollAnswer> pollAnswersFromJSON(JSONArray pollAnswers, Poll poll, Team team) throws JSONException {
        List<PollAnswer> pollAnswerList = new ArrayList<>();
        for (int pollAnswerIndex = 0; pollAnswerIndex < pollAnswers.length(); pollAnswerIndex++) {
            JSONObject pollAnswerObj = pollAnswers.getJSONObject(pollAnswerIndex);
            PollAnswer pollAnswer = fromJSON(pollAnswerObj, team);
            pollAnswer.associatePoll(poll);
            pollAnswerList.add(pollAnswer);
        }

        TransactionHelper.save(pollAnswerList, PollAnswer.class, team.getId());

        return pollAnswerList;
    }

    @NonNull
    public static PollAnswer fromJSON(JSONObject pollAnswerObj, Team team) throws JSONException {
        PollAnswer pollAnswer = new PollAnswer();
        pollAnswer.setPollText(pollAnswerObj.getString("pollText"));
        pollAnswer.setId(pollAnswerObj.getLong("pollAnswerId"));
        pollAnswer.associateTeam(team);
        return pollAnswer;
    }


    /**
     * Looks the answer up by primary key, as Poll.fromJSON does for each id in a vote's
     * pollAnswerIds.
     */
    public static PollAnswer loadId(long id) {
        return
                SQLite.select()
                        .from(PollAnswer.class)
                        .where(PollAnswer_Table.id.eq(id))
                        .querySingle();
    }

    private void associateTeam(Team team) {
        this.teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    public void associatePoll(Poll poll) {
        this.pollForeignKeyContainer = FlowManager.getContainerAdapter(Poll.class).toForeignKeyContainer(poll);
    }

    /**
     * The result has one UserPoll per link row; an answer nobody chose gives an empty list.
     */
    public List<UserPoll> getUserPolls() {
        List<UserPoll_PollAnswer> relationships = SQLite.select()
                .from(UserPoll_PollAnswer.class)
                .where(UserPoll_PollAnswer_Table.pollAnswer_id.eq(getId()))
                .queryList();

        List<UserPoll> userPolls = new ArrayList<>(relationships.size());

        for (UserPoll_PollAnswer relationship : relationships) {
            userPolls.add(relationship.getUserPoll());
        }

        return userPolls;
    }

    /**
     * Counts the link rows in SQL without loading them. For example, three members who picked this
     * answer give 3.
     */
    public long countVotes() {
        return SQLite.selectCountOf()
                .from(UserPoll_PollAnswer.class)
                .where(UserPoll_PollAnswer_Table.pollAnswer_id.eq(getId()))
                .count();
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
        throw new UnsupportedOperationException("Please use " + Poll.class.getName() + "#refreshFromBackend()");
    }

    public String getPollText() {
        return pollText;
    }

    public void setPollText(String pollText) {
        this.pollText = pollText;
    }

    public Poll getPoll() {
        return pollForeignKeyContainer.load();
    }

    @Override
    public String toString() {
        return pollText;
    }
}
