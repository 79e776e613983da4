// Stand-in for Google Cloud Messaging (push service), which can't be had here: topic
// subscriptions are checked and kept in SharedPreferences; no network. Written for this app.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Subscribes a token to topics.
 */
public final class GcmPubSub {

    private static final String TAG = "GcmPubSub";
    private static final String PREFS = "stand_in_gcm_topics";

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param context any context
     * @return the pub/sub client of this app
     */
    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    /**
     * Subscribes the token to a topic; the subscription is stored under the token.
     *
     * @param registrationToken the token from InstanceID
     * @param topic             a name of the form {@code /topics/name}
     * @param extras            ignored
     * @throws IOException if the token is empty
     */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9_.~%-]+")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (GcmPubSub.class) {
            Set<String> topics = new HashSet<>(prefs.getStringSet(registrationToken, new HashSet<String>()));
            topics.add(topic);
            prefs.edit().putStringSet(registrationToken, topics).apply();
        }
        Log.i(TAG, "Subscribed to " + topic);
    }
}
