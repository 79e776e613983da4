/*
 * Immutable outcome of updating push activation, with a success flag, a message and the post
 * parameters it was built with, so receivers can match the result to those parameters.
 */
package de.ms4.deinteam.event;

import com.evernote.android.job.util.support.PersistableBundleCompat;

public class UpdatePushActivationEvent {

    public final boolean success;
    public final String message;
    public final PersistableBundleCompat postParameters;

    public UpdatePushActivationEvent(boolean success, String message, PersistableBundleCompat postParameters) {
        this.success = success;
        this.message = message;
        this.postParameters = postParameters;
    }
}
