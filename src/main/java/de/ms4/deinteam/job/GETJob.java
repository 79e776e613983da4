/*
 * Runs an authenticated GET against a backend path with optional query parameters and broadcasts
 * the parsed reply. schedule packs the path and the query bundle into the job extras under fixed
 * keys. onRunJob unpacks them and builds an HttpClient with the stored API token. It then posts a
 * GETResultEvent on the default EventBus, carrying the HttpJob.fromPath value for the path, the
 * query bundle and the JSON result.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.event.GETResultEvent;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GETJob extends Job {

    public static final String TAG = "GETJob";
    private static final String PATH = "path";
    private static final String QUERY_PARAMS = "queryParams";

    public static PersistableBundleCompat getExtras(String path, PersistableBundleCompat queryParams) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(PATH, path);
        extras.putPersistableBundleCompat(QUERY_PARAMS, queryParams);
        return extras;
    }

    public static void schedule(String path, PersistableBundleCompat queryParams) {
        new JobRequest.Builder(TAG)
                .setExecutionWindow(20, 1_000)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(getExtras(path, queryParams))
                .build()
                .schedule();
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        String path;
        try {
            // A missing path yields null, which the builder treats as no path; without query
            // parameters too, the request goes to the bare base URL.
            path = params.getExtras().getString(PATH, null);
            PersistableBundleCompat queryParams = params.getExtras().getPersistableBundleCompat(QUERY_PARAMS);
            HttpClient httpClient = new HttpClient.Builder(getContext())
                    .path(path)
                    .token(ApiRegistrationState.getInstance(getContext()))
                    .queryParameters(queryParams)
                    .build();

            JSONObject result = httpClient.get();
            EventBus.getDefault().post(new GETResultEvent(HttpJob.fromPath(path), queryParams, result));

            return Result.SUCCESS;

        } catch (IOException e) {
            Log.e(TAG, "Unable to finish job.", e);
            return Result.RESCHEDULE;
        } catch (JSONException e) {
            Log.e(TAG, "Unable to finish job.", e);
            return Result.FAILURE;
        }
    }

}
