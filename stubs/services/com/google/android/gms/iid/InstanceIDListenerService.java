// Stand-in for Google's Instance ID service (push tokens), which can't be had here: a Service
// that calls onTokenRefresh when started with the token refresh intent. Written for this app.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token refresh listener. Play services would start it with the action
 * {@code com.google.android.gms.iid.InstanceID}; so may a test.
 */
public class InstanceIDListenerService extends Service {

    private static final String ACTION_REFRESH = "com.google.android.gms.iid.InstanceID";

    /**
     * Called when the tokens should be fetched again.
     */
    public void onTokenRefresh() {
    }

    /**
     * Calls {@link #onTokenRefresh()} for a refresh intent, then stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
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
