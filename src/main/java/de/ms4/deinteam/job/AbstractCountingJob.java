/*
 * Base job whose getRetryOrFailure reschedules until three failures are counted, then reports
 * failure.
 */
package de.ms4.deinteam.job;

import com.evernote.android.job.Job;

public abstract class AbstractCountingJob extends Job {

    private static final int MAX_RETRIES = 3;

    protected Result getRetryOrFailure() {
        return getParams().getFailureCount() < MAX_RETRIES ? Result.RESCHEDULE : Result.FAILURE;
    }
}
