/*
 * Background job that syncs a team's transaction journal from the backend since a given time and
 * keeps the local database to the one journal the response yields for that team. The extras from
 * getExtras are sent as query parameters. The transactions array is turned into a Journal, listed
 * deletions are applied, the team's other journals are removed with their transactions, and the
 * newest local transaction date is stored on the Team. A LoadJournalEvent reports the outcome,
 * except for I/O errors still being retried, which stay silent until three failures are recorded.
 */
package de.ms4.deinteam.job.journal;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.register.Journal_Table;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.register.Transaction_Table;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.event.journal.LoadJournalEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTransactionJob extends Job {

    /**
     * TAG is a fixed string separate from LOG_TAG, and only LOG_TAG is used for log output.
     */
    public static final String TAG = "load_transaction_tag";
    public static final String LAST_UPDATED = "last_updated";
    public static final String TEAM_ID = "team_id";
    private static final String LOG_TAG = LoadTransactionJob.class.getSimpleName();

    public static PersistableBundleCompat getExtras(long teamId, @NonNull Date lastUpdated) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putLong(TEAM_ID, teamId);
        // The null check still runs because @NonNull is not enforced at runtime, and a null date
        // becomes 0 milliseconds.
        extras.putLong(LAST_UPDATED, lastUpdated != null ? lastUpdated.getTime() : 0L);
        return extras;
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        Result result;

        PersistableBundleCompat parameters = params.getExtras();
        long teamId = parameters.getLong(TEAM_ID, -1);

        try {
            HttpClient client = new HttpClient.Builder(getContext())
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .queryParameters(parameters)
                    .path("api/transaction/load")
                    .build();
            try {
                JSONObject response = client.get();
                if (client.isSuccess()) {
                    // Both arrays are read before writing, so a response missing either key fails
                    // with JSONException before the database changes.
                    JSONArray jTransactions = response.getJSONArray("transactions");
                    JSONArray jDeletedTransactions = response.getJSONArray("deleted");

                    Journal journal = Journal.fromJSON(jTransactions, teamId);
                    Journal.delete(jDeletedTransactions);

                    // Runs after the new journal is stored and uses it as the journal to keep. A
                    // null journal skips the cleanup.
                    this.multipleJournalsWorkArround(teamId, journal);

                    //update lastUpdated time
                    Date lastUpdateTime =  Transaction.getLastUpdateDate(teamId);
                    // Only a set, positive date is stored on the Team. It comes from the local
                    // transactions after this run's writes, not from the response.
                    if (lastUpdateTime != null && lastUpdateTime.getTime() > 0) {
                        Team team = Team.fromDb(teamId);
                        team.setUpdateTransactionDate(lastUpdateTime);
                        team.save(false);
                    }

                    EventBus.getDefault().post(new LoadJournalEvent(teamId, true, null));
                    result = Result.SUCCESS;
                } else {
                    EventBus.getDefault().post(new LoadJournalEvent(teamId, false, response.getString("message")));
                    result = Result.FAILURE;
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Unable to finish job.", e);
                // With failure counts 0, 1 and 2 the run is rescheduled without an event. At count
                // 3 it fails and posts the server error string.
                if (getParams().getFailureCount() < 3) {
                    result = Result.RESCHEDULE;
                } else {
                    result = Result.FAILURE;
                }
                if (result == Result.FAILURE) {
                    EventBus.getDefault().post(new LoadJournalEvent(teamId, false, getContext().getString(R.string.error_in_backend_request_server)));
                }
            } catch (IllegalArgumentException e) {
                EventBus.getDefault().post(new LoadJournalEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));

                Log.e(LOG_TAG, "Unable to finish job.", e);
                result = Result.FAILURE;
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new LoadJournalEvent(teamId, false, getContext().getString(R.string.error_in_backend_request)));
            Log.e(LOG_TAG, "Unable to finish job.", e);
            result = Result.FAILURE;
        }

        return result;
    }

    /**
     * Keeps only the given journal for the team.
     * All other journals of the team and their transactions are deleted.
     *
     * @param teamId
     * @param estimatedJournal
     */
    private void multipleJournalsWorkArround(long teamId, Journal estimatedJournal) {
        if (estimatedJournal != null) {
            // delete all other journals and their transactions for that team
            new Delete().from(Transaction.class)
                    .where(Transaction_Table.journalForeignKeyContainer_id.in(
                            SQLite.select(Journal_Table.id)
                                    .from(Journal.class)
                                    .where(Journal_Table.id.notEq(estimatedJournal.getId()))
                                    .and(Journal_Table.teamForeignKeyContainer_id.eq(teamId))))
                    .execute(); // delete the transactions of the team's other journals

            new Delete().from(Journal.class)
                    .where(Journal_Table.teamForeignKeyContainer_id.eq(teamId))
                    .and(Journal_Table.id.notEq(estimatedJournal.getId()))
                    .execute(); // delete the team's other journals
        }
    }
}
