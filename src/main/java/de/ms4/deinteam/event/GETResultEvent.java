/*
 * Result of a GET job that keeps the query parameters it was built with, next to the job and JSON
 * result from ResultEvent.
 */
package de.ms4.deinteam.event;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.job.HttpJob;

import org.json.JSONObject;

public class GETResultEvent extends ResultEvent {

    public final PersistableBundleCompat queryParams;

    /**
     * The inherited isSuccess returns false when result is null or lacks a boolean success key.
     */
    public GETResultEvent(HttpJob job, PersistableBundleCompat queryParams, JSONObject result) {
        super(job, result);

        this.queryParams = queryParams;
    }
}
