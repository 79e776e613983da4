// Stand-in for Google Cloud Messaging (push service), which can't be had here: holds the token
// scope constant that the app passes to InstanceID. Written for this app from its callers.
package com.google.android.gms.gcm;

/**
 * Google Cloud Messaging constants.
 */
public final class GoogleCloudMessaging {

    /**
     * The scope of tokens used to send GCM messages.
     */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
