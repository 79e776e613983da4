/*
 * Queues a JSON POST to a backend path as a persisted background job and, when the job runs, sends
 * it with the stored registration token and reports the outcome on the default EventBus as a
 * POSTResultEvent. The static schedule methods pack the path and the serialized body into the job
 * extras under the same PATH and BODY keys that onRunJob reads back, so both sides must agree on
 * those keys. Parse errors fail at once, while I/O errors go through the base class's retry
 * decision.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class POSTJob extends AbstractCountingJob
{
	public static final String TAG = "POSTJob";

	private static final String PATH = "path";
	private static final String BODY = "body";

	public static void schedule(String path, JSONObject body)
	{
		Log.d(TAG, "JobAPI: " + JobManager.instance().getApi());
		Log.d(TAG, "CurrentJobs: " + JobManager.instance().getAllJobRequests().size());

		// The job runs between 20 and 1000 ms after scheduling, and only with a connected network;
		// a RESCHEDULE result backs off exponentially from 200 ms.
		new JobRequest.Builder(POSTJob.TAG)
			.setExecutionWindow(20, 1000)
			.setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
			.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
			.setExtras(getExtras(path, body.toString()))
			.build()
			.schedule();
	}

	public static void schedule(HttpJob job, JSONObject body)
	{
		Log.d(TAG, "JobAPI: " + JobManager.instance().getApi());
		Log.d(TAG, "CurrentJobs: " + JobManager.instance().getAllJobRequests().size());

		new JobRequest.Builder(POSTJob.TAG)
			.setExecutionWindow(20, 1000)
			.setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
			.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
			.setExtras(getExtras(job, body.toString()))
			.build()
			.schedule();
	}

	/**
	 * The body is kept as a string in the bundle until the job runs, and onRunJob parses it back
	 * into a JSONObject.
	 */
	public static PersistableBundleCompat getExtras(String path, String body)
	{
		PersistableBundleCompat extras = new PersistableBundleCompat();

		extras.putString(POSTJob.PATH, path);
		extras.putString(POSTJob.BODY, body);

		return extras;
	}

	public static PersistableBundleCompat getExtras(HttpJob job, String body)
	{
		return getExtras(job.path, body);
	}

	@Override
	@NonNull
	protected Result onRunJob(Params params)
	{
		String path = params.getExtras().getString(POSTJob.PATH, null);
		Result result;

		try
		{
			// A missing body is read as "{}", which sends an empty object; a missing path stays
			// null and is passed on unchanged.
			JSONObject body = new JSONObject(params.getExtras().getString(POSTJob.BODY, "{}"));

			HttpClient httpClient = new HttpClient.Builder(getContext())
				.path(path)
				.token(ApiRegistrationState.getInstance(getContext()))
				.body(body)
				.build();

			JSONObject json = httpClient.post();

			EventBus.getDefault().post(new POSTResultEvent(path, body, json));

			result = Result.SUCCESS;
		}
		catch (JSONException e)
		{
			// A JSONException is treated as permanent: the job is not retried, and subscribers get
			// the generic backend error message.
			EventBus.getDefault().post(new POSTResultEvent(path, false, getContext().getString(R.string.error_in_backend_request)));
			Log.e(TAG, "Unable to finish job.", e);
			result = Result.FAILURE;
		}
		catch (IOException e)
		{
			Log.e(TAG, "Unable to finish job.", e);
			result = getRetryOrFailure();
			// Subscribers hear of an I/O error only once no retry is left; a rescheduled run posts
			// nothing.
			if (result == Result.FAILURE)
			{
				EventBus.getDefault().post(new POSTResultEvent(path, false, getContext().getString(R.string.error_in_backend_request_server)));
			}
		}

		return result;
	}
}
