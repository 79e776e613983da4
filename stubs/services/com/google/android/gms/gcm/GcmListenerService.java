// Stand-in for Google Cloud Messaging (push service), which can't be had here: a Service that
// hands each message intent it is started with to onMessageReceived. Written for this app.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of the app's message receiver. Play services would start it with the action
 * {@code com.google.android.c2dm.intent.RECEIVE}, the sender in the extra {@code from} and the
 * message's data as the other extras; so may a test. The message is handled on the calling
 * thread before onStartCommand returns.
 */
public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * Called for each message received.
     *
     * @param from the sender ID or the topic ({@code /topics/...})
     * @param data the message's data
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    /**
     * Passes a message intent to {@link #onMessageReceived}, then stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * @return null, the service is not bound
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
