/*
 * Turns backend JSON for a team's polls into local database rows and reads those rows back.
 * pollsFromJSON passes each JSON poll to fromJSON, which saves the poll's answers, deletes and
 * rebuilds its user votes and their links to answers, and only then returns the poll; the polls
 * themselves are saved together after the loop. loadFromBackend does not load anything itself but
 * schedules a LoadPollsJob. getLastUpdateDate returns the newest stored lastUpdated for a team,
 * the kind of date loadFromBackend takes. delete removes polls by id within one team, and the
 * instance queries read answers and votes by this poll's id.
 */
package de.ms4.deinteam.domain.poll;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.BaseCondition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.poll.LoadPollsJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poll extends DTBaseModel {

    public static final int MAX_LENGTH_ANSWER = 250;
    public static final int MAX_LENGTH_POLL = 250;

    /**
     * Five-minute expiry handed to ExpiryChecker through getTimeOut.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    long id;

    /**
     * Holds only the owning team's key; associateTeam fills it and getTeam loads the full Team
     * through it.
     */
    ForeignKeyContainer<Team> teamForeignKeyContainer;

    Date dateCreated;

    Date lastUpdated;

    Boolean isAnonymous;

    Boolean isMultipleChoice;

    String pollText;

    Date validTo;

    /**
     * Each fromJSON call already writes that poll's answers and user votes, but the Poll rows are
     * saved only here, in one TransactionHelper call keyed by the team. An empty array saves an
     * empty list and returns it. A JSONException part way through leaves earlier polls' answers
     * and votes written while none of the Poll rows are saved.
     */
    public static List<Poll> pollsFromJSON(JSONArray pollsArray, long teamId) throws JSONException {
        List<Poll> polls = new ArrayList<>();
        for (int pollIndex = 0; pollIndex < pollsArray.length(); pollIndex++) {
            JSONObject pollJsonObject = pollsArray.getJSONObject(pollIndex);
            polls.add(fromJSON(pollJsonObject, teamId));
        }
        TransactionHelper.save(polls, Poll.class, teamId);
        return polls;
    }

    @NonNull
    public static Poll fromJSON(JSONObject pollJsonObject, long teamId) throws JSONException {
        // Loaded once and reused for the poll, every answer and every user vote, so one JSON poll
        // costs one team lookup.
        Team team = Team.fromDb(teamId);
        Poll poll = new Poll();

        // The id must be set before the answer and vote steps below, because their links and
        // deletes use poll.getId(). Dates arrive as millisecond longs and go straight into new
        // Date(long).
        poll.setId(pollJsonObject.getLong("pollId"));
        poll.setDateCreated(new Date(pollJsonObject.getLong("dateCreated")));
        poll.setLastUpdated(new Date(pollJsonObject.getLong("lastUpdated")));
        poll.setIsAnonymous(pollJsonObject.getBoolean("isAnonymous"));
        poll.setMultipleChoice(pollJsonObject.getBoolean("isMultipleChoice"));
        poll.setValidTo(new Date(pollJsonObject.getLong("validTo")));
        poll.setPollText(pollJsonObject.getString("text"));
        poll.associateTeam(team);

        // Both arrays are fetched before anything is written, so a missing "userPolls" key throws
        // before the answers are saved or old votes deleted.
        JSONArray pollAnswers = pollJsonObject.getJSONArray("pollAnswers");
        JSONArray userPolls = pollJsonObject.getJSONArray("userPolls");
        // Answers are saved here so that PollAnswer.loadId in the second loop below can find them
        // by id.
        PollAnswer.pollAnswersFromJSON(pollAnswers, poll, team);

        // remove all relations of this poll to avoid the creation of duplicate relations
        SQLite.delete()
                .from(UserPoll_PollAnswer.class)
                .where(UserPoll_PollAnswer_Table.pollAnswer_id.in(
                        new Select(PollAnswer_Table.id)
                                .from(PollAnswer.class)
                                .where(PollAnswer_Table.pollForeignKeyContainer_id.eq(poll.getId()))))
                .execute();
        // Together with the delete above, this clears all votes for this poll so that syncing the
        // same poll twice leaves one set of votes, not two.
        SQLite.delete()
                .from(UserPoll.class)
                .where(UserPoll_Table.pollForeignKeyContainer_id.eq(poll.getId()))
                .execute();

        // Keeps the JSON order, so index i in userPollList and in userPolls describe the same
        // vote; the second loop depends on this.
        List<UserPoll> userPollList = new ArrayList<>();
        for (int userPollIndex = 0; userPollIndex < userPolls.length(); userPollIndex++) {
            UserPoll userPoll = UserPoll.fromJSON(userPolls.getJSONObject(userPollIndex), poll, team);
            userPollList.add(userPoll);
        }

        // The votes are saved before answers are linked to them.
        TransactionHelper.save(userPollList, UserPoll.class, teamId);

        // Each pollAnswerIds entry links this vote to one answer. For example, ids [11, 12] on a
        // multiple-choice poll create two links for the same UserPoll.
        for (int userPollIndex = 0; userPollIndex < userPolls.length(); userPollIndex++) {
            UserPoll userPoll = userPollList.get(userPollIndex);
            JSONArray associatedPollAnswers = userPolls.getJSONObject(userPollIndex).getJSONArray("pollAnswerIds");
            for (int pollAnswerIndex = 0; pollAnswerIndex < associatedPollAnswers.length(); pollAnswerIndex++) {
                Long pollAnswerId = associatedPollAnswers.getLong(pollAnswerIndex);
                PollAnswer pollAnswer = PollAnswer.loadId(pollAnswerId);
                userPoll.associatePollAnswer(pollAnswer, team);
            }
        }

        return poll;
    }

    /**
     * Returns right after scheduling. The job may start 20 to 100 milliseconds later, and only
     * while a network connection is available; team id and date travel in the job extras.
     */
    public static void loadFromBackend(long teamId, Date lastUpdateDate) {

        new JobRequest.Builder("LoadPollsJob")
                .setExecutionWindow(20L, 100L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(LoadPollsJob.createExtras(teamId, lastUpdateDate))
                .build()
                .schedule();
    }

    /**
     * An empty array deletes nothing. The team condition limits deletion to this team's polls, and
     * only Poll rows are removed here, not answers or votes.
     */
    public static void delete(JSONArray ids, long teamId) throws JSONException {
        if (ids.length() > 0) {
            long firstId = ids.getLong(0);

            BaseCondition condition;
            if (ids.length() == 1) {
                condition = Poll_Table.id.eq(firstId);
            } else {
                // copy the remaining ids
                long[] restIdArray = new long[ids.length() - 1];
                for (int index = 1; index < ids.length(); index++) {
                    restIdArray[index - 1] = ids.getLong(index);
                }

                // in() takes the first value separately from the rest. For ids [7, 9, 12], firstId
                // is 7 and restIdArray is {9, 12}, giving id IN (7, 9, 12).
                condition = Poll_Table.id.in(firstId, restIdArray);
            }

            new Delete().from(Poll.class)
                    .where(Poll_Table.teamForeignKeyContainer_id.eq(teamId))
                    .and(condition)
                    .execute();
        }
    }

    public static Date getLastUpdateDate(long teamId) {
        // Runs SELECT MAX(lastUpdated) for the team; the single column is read at index 0 below.
        Cursor lastUpdateCursor = new Select(new Method("MAX", Poll_Table.lastUpdated))
                .from(Poll.class)
                .where(Poll_Table.teamForeignKeyContainer_id.eq(teamId))
                .query();

        Date date = null;

        // date stays null when the cursor is null or has no row; the stored value is read as a
        // millisecond long.
        if (lastUpdateCursor != null && lastUpdateCursor.moveToNext()) {
            long dateLong = lastUpdateCursor.getLong(0);
            date = new Date(dateLong);
        }

        // Closes the cursor on both the row and no-row paths before returning.
        if (lastUpdateCursor != null) {
            lastUpdateCursor.close();
        }

        return date;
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

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Boolean getIsAnonymous() {
        return getAnonymous();
    }

    public void setIsAnonymous(Boolean anonymous) {
        isAnonymous = anonymous;
    }

    public Boolean getIsMultipleChoice() {
        return getMultipleChoice();
    }

    public String getPollText() {
        return pollText;
    }

    public void setPollText(String pollText) {
        this.pollText = pollText;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    /**
     * Each call runs a new query against stored rows, so it reflects the last sync rather than
     * this object's JSON.
     */
    public FlowCursorList<PollAnswer> getPollAnswers() {
        return new FlowCursorList<>(SQLite.select()
                .from(PollAnswer.class)
                .where(PollAnswer_Table.pollForeignKeyContainer_id.eq(this.getId())));
    }

    public FlowCursorList<UserPoll> getUserPolls() {
        return new FlowCursorList<>(SQLite.select()
                .from(UserPoll.class)
                .where(UserPoll_Table.pollForeignKeyContainer_id.eq(this.getId())));
    }

    /**
     * Finds the one vote row matching both this poll and the given team user.
     */
    public UserPoll getUserPollForTeamUser(long teamUserId) {
        return SQLite.select()
                .from(UserPoll.class)
                .where(UserPoll_Table.teamUserForeignKeyContainer_id.eq(teamUserId))
                .and(UserPoll_Table.pollForeignKeyContainer_id.eq(getId()))
                .querySingle();
    }

    public void associateTeam(Team team) {
        // The container keeps the team's key for the teamForeignKeyContainer_id column instead of
        // a full copy of the team.
        this.teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    /**
     * Reads the Team from the database first, then stores its key as above.
     */
    public void associateTeam(long teamId) {
        associateTeam(Team.fromDb(teamId));
    }

    public Team getTeam() {
        return teamForeignKeyContainer.load();
    }

    public Boolean getAnonymous() {
        return isAnonymous;
    }

    public Boolean getMultipleChoice() {
        return isMultipleChoice;
    }

    public void setMultipleChoice(Boolean multipleChoice) {
        isMultipleChoice = multipleChoice;
    }
}
