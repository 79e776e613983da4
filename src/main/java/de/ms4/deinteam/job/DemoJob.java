/*
 * Logs a message and returns whatever job result its extras request. createExtras stores a tag and
 * the result's ordinal, and onRunJob reads them back. Missing values default to the tag Generic
 * demo job and to SUCCESS.
 */
package de.ms4.deinteam.job;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

public class DemoJob extends Job {

    public static final String TAG = "DemoJob";
    public static final String EXTRA_TAG = "TAG";
    public static final String EXTRA_RESULT = "Result";

    public static PersistableBundleCompat createExtras(String tag, Result result) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(EXTRA_TAG, tag);
        // The result is stored as its ordinal, since the bundle holds an int rather than the enum.
        extras.putInt(EXTRA_RESULT, result.ordinal());
        return extras;
    }

    public static PersistableBundleCompat createExtras(String tag) {
        return createExtras(tag, Result.SUCCESS);
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        PersistableBundleCompat extras = params.getExtras();
        String tag = extras.getString(EXTRA_TAG, "Generic demo job");
        // The ordinal indexes Result.values(), so a stored RESCHEDULE reads back as RESCHEDULE; an
        // ordinal outside the enum would throw.
        Result result = Result.values()[extras.getInt(EXTRA_RESULT, Result.SUCCESS.ordinal())];
        String message = String.format("%s: %s", tag, result.name());
        Log.i(TAG, message);
        return result;
    }
}
