/*
 * Holds the team's catalogue of predefined penalties, each with a default amount and flags, parsed
 * from backend JSON and cached in the local DBFlow table. fromJSON can save each entry itself,
 * while fromJSONArray disables that and saves the whole list in one TransactionHelper call. Like
 * Penalty, it resolves its team by id from local rows and refreshes through a scheduled background
 * job. toString produces the label text, adding the formatted amount only for financial entries.
 */
package de.ms4.deinteam.domain.penalty;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.journal.LoadDefaultPenaltiesJob;
import de.ms4.deinteam.util.Format;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenaltyDescription extends DTBaseModel {

    /**
     * Expiry period of fifteen minutes, returned by getTimeOut.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(15, TimeUnit.MINUTES);

    public static final int MAX_LENGTH_DESCRIPTION = 250;

    /**
     * Primary key, taken from the backend's "defaultPenaltyId".
     */
    long id;

    String description;
    Float defaultAmount;
    Boolean isCard;
    Boolean isFinancialAmount;
    ForeignKeyContainer<Team> teamForeignKeyContainer;
    String type;
    Boolean disabled;

    /**
     * Every key except "disabled" is required and throws JSONException when missing; "disabled"
     * falls back to false. Pass save=false when the caller persists the objects itself, as
     * fromJSONArray does.
     */
    public static PenaltyDescription fromJSON(JSONObject json, long teamId, boolean save) throws JSONException {

        PenaltyDescription defaultPenalty = new PenaltyDescription();

        defaultPenalty.id = json.getLong("defaultPenaltyId");
        defaultPenalty.defaultAmount = (float) json.getDouble("defaultAmount");
        defaultPenalty.description = json.getString("description");
        defaultPenalty.disabled = json.optBoolean("disabled", false);

        defaultPenalty.isCard = json.getBoolean("isCard");

        defaultPenalty.type = json.getString("type");

        defaultPenalty.isFinancialAmount = json.getBoolean("isFinancialAmount");

        defaultPenalty.associateTeam(teamId);

        if (save) {
            defaultPenalty.save();
        }

        return defaultPenalty;
    }

    /**
     * Parses all entries unsaved, then stores them in one batch. An entry that fails to parse
     * throws before the batch save.
     */
    public static List<PenaltyDescription> fromJSONArray(JSONArray json, long teamId) throws JSONException {
        List<PenaltyDescription> newDefaultPenalties = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            newDefaultPenalties.add(PenaltyDescription.fromJSON(json.getJSONObject(i), teamId, false));
        }

        TransactionHelper.save(newDefaultPenalties, PenaltyDescription.class, teamId);

        return newDefaultPenalties;
    }

    /**
     * Uses the same scheduling settings as the penalty job: starts 20 to 1000 ms later, needs a
     * connected network, and retries with exponential backoff from 200 ms. Only the team id goes
     * into the extras.
     */
    public static void loadFromBackend(long teamId) {
        new JobRequest.Builder("LoadDefaultPenaltiesJob")
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(LoadDefaultPenaltiesJob.getExtras(teamId))
                .build()
                .schedule();
    }

    /**
     * Matches by description alone across all teams. querySingle returns null when nothing matches
     * and a single row when several do.
     */
    public static PenaltyDescription findFromDescription(String description) {
        return SQLite.select()
                .from(PenaltyDescription.class)
                .where(PenaltyDescription_Table.description.eq(description))
                .querySingle();
    }

    public void associateTeam(Team team) {
        teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    /**
     * A team id with no local row passes null on to associateTeam(Team).
     */
    public void associateTeam(long teamId) {
        associateTeam(SQLite.select()
                .from(Team.class)
                .where(Team_Table.id.eq(teamId))
                .querySingle());
    }

    public Float getDefaultAmount() {
        return defaultAmount;
    }

    public void setDefaultAmount(Float defaultAmount) {
        this.defaultAmount = defaultAmount;
    }

    public Boolean getCard() {
        return isCard;
    }

    public void setCard(Boolean card) {
        isCard = card;
    }

    public Boolean getFinancialAmount() {
        return isFinancialAmount;
    }

    public void setFinancialAmount(Boolean financialAmount) {
        isFinancialAmount = financialAmount;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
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
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public String toString() {
        // isFinancialAmount is a Boolean and is unboxed here, so it must be set before toString is
        // called. Example: description "Late" with amount 5 gives "Late (" + Format.euro(5) + ")".
        if (isFinancialAmount) {
            return String.format("%s (%s)", description, Format.euro(defaultAmount));
        } else {
            return description;
        }
    }
}
