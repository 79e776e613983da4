/*
 * Models one entry of a team journal, holding an amount, dates, a text and links to a category, a
 * journal and a team user. fromJSON is the main way entries are built: it fills the scalar fields
 * from backend JSON, then resolves the category and team user by id from local tables and links
 * the given Journal. getLastUpdateDate reads the newest lastUpdated over the transactions of a
 * team's journals. Single entries refuse to refresh themselves and point callers to Journal
 * instead. The journal and team user links are kept as foreign key containers, and the team user
 * is loaded from its container on request.
 */
package de.ms4.deinteam.domain.register;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.util.Format;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eintrag in das Team Journal.
 */
public class Transaction extends DTBaseModel {

    public static final int MAX_LENGTH_DESCRIPTION = 250;

    private static final String TAG = Transaction.class.getSimpleName();

    /**
     * Five minutes, returned by getTimeOut.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5L, TimeUnit.MINUTES);

    long id;

    Float amount;

    /**
     * May be null until read. getPayedOn turns null into the epoch date.
     */
    Date payedOn;
    Date shouldBePayedBefore;

    Date lastUpdated;
    String text;

    TransactionCategory category;

    Date dateCreated;

    ForeignKeyContainer<Journal> journalForeignKeyContainer;

    ForeignKeyContainer<TeamUserForTeam> teamUserForeignKeyContainer;


    @SuppressWarnings("UnusedDeclaration")
    public Transaction() {
        //Mandatory Constructor
    }

    /**
     * The category is resolved by name through TransactionCategory.parse, which lowercases the
     * name. A null category string therefore throws NullPointerException, and a null id throws on
     * unboxing. If no category matches, category stays null.
     */
    public Transaction(Float amount, String text, String category, Long id, long currentTime) {
        this.amount = amount;
        this.text = text;
        this.category = TransactionCategory.parse(category);
        this.id = id;
        // Only dateCreated is set from the caller's milliseconds. payedOn, shouldBePayedBefore,
        // lastUpdated and both links stay unset.
        this.dateCreated = new Date(currentTime);
    }

    @NonNull
    public static Transaction fromJSON(JSONObject transactionJson,
                                       Journal journal) throws JSONException {
        Transaction transaction = new Transaction();
        transaction.setId(transactionJson.getLong("transactionId"));
        transaction.setAmount((float) transactionJson.getDouble("amount"));
        // payedOn is optional in the JSON and defaults to 0 ms, the same epoch value that
        // getPayedOn substitutes for null. Every other key read with get* must be present, or
        // JSONException is thrown.
        transaction.setPayedOn(new Date(transactionJson.optLong("payedOn", 0)));
        transaction.setShouldBePayedBefore(new Date(transactionJson.getLong("shouldBePayedBefore")));
        transaction.setText(transactionJson.getString("text"));
        transaction.setDateCreated(new Date(transactionJson.getLong("dateCreated")));
        transaction.setLastUpdated(new Date(transactionJson.getLong("lastUpdated")));

        JSONObject jsonCat = transactionJson.getJSONObject("category");
        if (jsonCat != null) {
            // The category is looked up in the local table by its id. If that row is not stored
            // yet, querySingle yields null and the category is set to null.
            long catId = jsonCat.getLong("transactionCategoryId");
            TransactionCategory category = SQLite.select()
                    .from(TransactionCategory.class)
                    .where(TransactionCategory_Table.id.eq(catId))
                    .querySingle();
            transaction.setCategory(category);
        }
        long teamUserId = transactionJson.getLong("teamUserId");
        TeamUserForTeam teamUser = SQLite.select()
                .from(TeamUserForTeam.class)
                .where(TeamUserForTeam_Table.id.eq(teamUserId))
                .querySingle();

        // The team user is linked only if it is stored locally. Otherwise the container stays
        // null, and getTeamUser then returns null.
        if (teamUser != null) {
            transaction.associateTeamUser(teamUser);
        }
        // The journal passed in is always linked, whether or not the team user was found.
        transaction.associateJournal(journal);
        return transaction;
    }

    public static Date getLastUpdateDate(long teamId) {
        // Subquery that selects the ids of the journals whose team foreign key equals teamId.
        Where<Journal> journalIdForTeam = new Select(Journal_Table.id)
                .from(Journal.class)
                .where(Journal_Table.teamForeignKeyContainer_id.eq(teamId));

        // Takes the MAX of lastUpdated over the transactions whose journal id equals the
        // subquery's result, so the cursor holds one aggregate row.
        Cursor lastUpdateCursor = new Select(new Method("MAX", Transaction_Table.lastUpdated))
                .from(Transaction.class)
                .where(Transaction_Table.journalForeignKeyContainer_id.eq(journalIdForTeam))
                .query();
        Date date = null;
        if (lastUpdateCursor != null) {
            try {
                if (lastUpdateCursor.moveToNext()) {
                    // The date stays null only when the cursor is null or has no row.
                    long dateLong = lastUpdateCursor.getLong(0);
                    date = new Date(dateLong);
                }
            } finally {
                // Closing in finally releases the cursor even if reading the value throws.
                lastUpdateCursor.close();
            }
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
        // Transactions are refreshed through their Journal, so calling this directly always
        // throws.
        throw new UnsupportedOperationException("Please use " + Journal.class.getName() + "#refreshFromBackend()");
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public Date getPayedOn() {
        // The epoch default is stored back into the field, so later reads and any save see Date(0)
        // rather than null.
        if (payedOn == null) {
            payedOn = new Date(0);
        }
        return payedOn;
    }

    public void setPayedOn(Date payedOn) {
        this.payedOn = payedOn;
    }

    public Date getShouldBePayedBefore() {
        return shouldBePayedBefore;
    }

    public void setShouldBePayedBefore(Date shouldBePayedBefore) {
        this.shouldBePayedBefore = shouldBePayedBefore;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAmountText() {

        return Format.MONEY.format(getAmount());
    }


    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public ForeignKeyContainer<Journal> getJournalForeignKeyContainer() {
        return journalForeignKeyContainer;
    }

    public void setJournalForeignKeyContainer(ForeignKeyContainer<Journal> journalForeignKeyContainer) {
        this.journalForeignKeyContainer = journalForeignKeyContainer;
    }

    public ForeignKeyContainer<TeamUserForTeam> getTeamUserForeignKeyContainer() {
        return teamUserForeignKeyContainer;
    }

    public void associateJournal(Journal journal) {
        // Stores the reference as a container built by DBFlow's container adapter for Journal.
        this.journalForeignKeyContainer = FlowManager.getContainerAdapter(Journal.class).toForeignKeyContainer(journal);
    }

    /**
     * Finds the journal whose team id matches the user's team and links it. The journal found, or
     * null if there is none, is returned and also passed to associateJournal.
     */
    public Journal associateJournal(TeamUser teamUser) {
        Journal j = SQLite.select()
                .from(Journal.class)
                .where(Journal_Table.teamForeignKeyContainer_id.eq(teamUser.getTeam().getId()))
                .querySingle();

        this.associateJournal(j);
        return j;
    }

    public void associateTeamUser(TeamUserForTeam teamUser) {
        this.teamUserForeignKeyContainer = FlowManager.getContainerAdapter(TeamUserForTeam.class).toForeignKeyContainer(teamUser);
    }

    public TransactionCategory getCategory() {
        return category;
    }

    public void setCategory(TransactionCategory category) {
        this.category = category;
    }

    public TeamUserForTeam getTeamUser() {
        TeamUserForTeam team = null;
        try {
            // When no team user was associated, the container is null. The resulting
            // NullPointerException is caught, so the method returns null.
            team = getTeamUserForeignKeyContainer().load();
        } catch (NullPointerException e) {
        }
        return team;
    }

    @Override
    public String toString() {
        // Shows the text and the euro-formatted amount, separated by a space.
        return text + " " + Format.euro(amount);
    }
}
