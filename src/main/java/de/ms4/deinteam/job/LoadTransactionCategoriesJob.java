/*
 * Downloads the transaction categories from the LOAD_TRANSACTION_CATEGORIES endpoint in a
 * background job. It converts the categories through TransactionCategory and posts them in a
 * LoadTransactionCategoriesEvent. schedule enqueues the job under TAG, and MS4JobCreator maps that
 * tag back to this class.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.domain.register.TransactionCategory;
import de.ms4.deinteam.event.journal.LoadTransactionCategoriesEvent;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTransactionCategoriesJob extends Job {
  public static final String TAG = "LoadTransactionCatsJob";

  @Override @NonNull protected Result onRunJob(Params params) {
    Result result;
    try {
      PersistableBundleCompat extras = new PersistableBundleCompat();
      int teamId = -1;
      extras.putLong("teamId", teamId);
      HttpClient httpClient = new HttpClient.Builder(getContext()).path(HttpJob.LOAD_TRANSACTION_CATEGORIES.path)
          .token(ApiRegistrationState.getInstance(getContext()))
          .queryParameters(new PersistableBundleCompat())
          .build();
      JSONObject responseJSON = httpClient.get();
      JSONArray jsonArray = responseJSON.getJSONArray("transactionCategories");
      List<TransactionCategory> transactionCategories =
          TransactionCategory.fromJSONArray(jsonArray, teamId);
      EventBus.getDefault().post(new LoadTransactionCategoriesEvent(transactionCategories));

      result = Result.SUCCESS;
    } catch (IOException e) {
      Log.e(TAG, "Unable to finish job.", e);
      result = Result.RESCHEDULE;
    } catch (JSONException e) {
      Log.e(TAG, "Unable to finish job.", e);
      result = Result.FAILURE;
    }
    return result;
  }

  /**
   * The job may start between 20 and 1000 ms after scheduling, runs only on a connected network,
   * and backs off exponentially from 200 ms between retries.
   */
  public static void schedule() {
    new JobRequest.Builder(TAG).setExecutionWindow(20L, 1000L)
        .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
        .build()
        .schedule();
  }
}
