/*
 * Local model of a team's account journal and its transactions. The journal row shares its id with
 * the team's id, so `fromJSON` finds or creates it by team id, merges the parsed transactions into
 * the cached list and saves both. `loadFromBackend` and `refreshFromBackend` do not fetch data
 * themselves: they schedule a network-bound background job. That job is given the team id and its
 * update date. `getTransactions` lazily fills the shared `transactions` list that `fromJSON`,
 * `unpaid` and `toString` all read. `delete` removes transaction rows by id straight from the
 * database.
 */
package de.ms4.deinteam.domain.register;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.BaseCondition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.journal.LoadTransactionJob;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class Journal extends DTBaseModel {
    private static final String TAG = Journal.class.getSimpleName();

    /**
     * Returned by `getTimeOut`, giving each journal a five-minute expiry window.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    long id;

    Float balance;

    String description;

    Date dateCreated;

    ForeignKeyContainer<Team> teamForeignKeyContainer;

    List<Transaction> transactions;

    @NonNull
    public static Journal fromJSON(@NonNull JSONArray response, long teamId) throws JSONException {
        // The journal is looked up with the team id as its own primary key, so at most one journal
        // exists per team.
        Journal journal = SQLite.select().from(Journal.class).where(Journal_Table.id.eq(teamId)).querySingle();
        if (journal == null) {
            // First time
            journal = new Journal();
            // A new journal takes the team id as its id and is linked to the team row, if that row
            // exists locally.
            journal.setId(teamId);
            journal.associateTeam(teamId);
        }

        // load current transactions (if any exist)
        journal.getTransactions();
        for (int i = 0; i < response.length(); i++) {
            Transaction transaction = Transaction.fromJSON(response.getJSONObject(i), journal);
            journal.transactions.add(transaction);
        }

        // The saved list holds the previously stored transactions plus every one parsed from
        // `response`.
        TransactionHelper.save(journal.transactions, Transaction.class, teamId);

        // and save overview row itself
        journal.save();

        return journal;
    }

    public static void loadFromBackend(long teamId, Date updateTransactionDate) {
        PersistableBundleCompat bundle = LoadTransactionJob.getExtras(teamId, updateTransactionDate);

        // Runs once a network connection is available, within 20 to 1000 ms. On failure it retries
        // with exponential backoff starting at 200 ms.
        new JobRequest.Builder("load_transaction_tag")
                .setExecutionWindow(20, 1000)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(bundle)
                .build()
                .schedule();
    }

    @Override
    public String toString() {
        return "Journal{" +
                "id=" + id +
                ", balance=" + balance +
                ", description='" + description + '\'' +
                ", dateCreated=" + dateCreated +
                ", transactions=" + transactions +
                '}';
    }

    public List<Transaction> getTransactions() {
        // An empty list counts as not loaded, so it is queried again on each call. This includes
        // an empty list passed to `setTransactions`.
        if (transactions == null || transactions.isEmpty()) {
            // Selects the transactions whose journal foreign key equals this journal's id, which
            // is also the team id.
            transactions = new Select().from(Transaction.class).where(Transaction_Table.journalForeignKeyContainer_id.eq(id)).queryList();
        }
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    public void associateTeam(Team team) {
        teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    public void associateTeam(long teamId) {
        Team team = new Select().from(Team.class).where(Team_Table.id.eq(teamId)).querySingle();
        if (team == null) {
            // With no team row the link stays as it was, which is null for a new journal.
            // `refreshFromBackend` then schedules nothing.
            Log.w(TAG, "Unable to associate team, no team found for ID " + teamId);
        } else {
            associateTeam(team);
        }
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
        // The container holds only the team id, so `load()` reads the full team row. Its update
        // date is needed for the job.
        Team team = teamForeignKeyContainer == null ? null : teamForeignKeyContainer.load();
        if (team != null) {
            loadFromBackend(team.getId(), team.getUpdateTransactionDate());
        }
    }

    public Float getBalance() {
        return balance;
    }

    public void setBalance(Float balance) {
        this.balance = balance;
    }


    /**
     * Sums the amounts of transactions with no payment date or one at or before the epoch. For
     * example, amounts 10 (unpaid) and 5 (paid) give 10.
     */
    public float unpaid() {
        float unpaid = 0;
        for (Transaction transaction : getTransactions()) {
            if (transaction.payedOn == null || transaction.payedOn.getTime() <= 0) {
                unpaid += transaction.amount;
            }
        }
        return unpaid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public static void delete(JSONArray deletedTransactionIds) throws JSONException {
        // An empty array deletes nothing.
        if (deletedTransactionIds.length() > 0) {
            BaseCondition condition = null;

            long firstId = deletedTransactionIds.getLong(0);
            // One id gives `id = first`. For the ids [7, 8, 9], `firstId` is 7 and `otherItems` is
            // {8, 9}, which gives `id IN (7, 8, 9)`.
            if (deletedTransactionIds.length() == 1) {
                condition = Transaction_Table.id.eq(firstId);
            } else if (deletedTransactionIds.length() > 1) {
                long[] otherItems = new long[deletedTransactionIds.length() -1];
                for (int i = 1; i < deletedTransactionIds.length(); i++) {
                    otherItems[i - 1] = deletedTransactionIds.getLong(i);
                }

                condition = Transaction_Table.id.in(firstId, otherItems);
            }

            // Only database rows are removed. A journal's in-memory `transactions` list keeps any
            // deleted entries until it is reloaded.
            new Delete().from(Transaction.class).where(condition).execute();
        }
    }
}
