package de.ms4.deinteam.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if the InstanceID token is updated; restarts the registration service.
     */
    @Override
    public void onTokenRefresh() {
        // Restarting registration fetches the new token, re-sends it and re-subscribes topics.
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }
}
