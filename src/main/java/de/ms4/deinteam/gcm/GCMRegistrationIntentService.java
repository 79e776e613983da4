/*
 * Obtains a GCM registration token, sends it to the backend and subscribes it to every topic in
 * TOPICS, or deletes the instance ID when the intent carries the DELETE_INSTANCEID action.
 * onHandleIntent fixes the order: a deletion request returns at once; otherwise the token fetch,
 * server upload and topic subscription run in sequence. An exception from the token fetch or the
 * subscription is caught and logged rather than propagated.
 */
package de.ms4.deinteam.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import de.ms4.deinteam.R;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMRegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    /**
     * Each name becomes a "/topics/" subscription in subscribeTopics.
     */
    private static final String[] TOPICS = {
            "global"
    };

    /**
     * Intent action that makes onHandleIntent delete the instance ID instead of registering.
     */
    public static final String DELETE_INSTANCEID = "DELETE_INSTANCEID";

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);

            // Removal of instance ID on request
            String action = intent.getAction();
            // A plain start, such as the one from the token-refresh listener, has no action, so
            // the null check comes before equals.
            if (action != null && action.equals(DELETE_INSTANCEID)) {
                resetGCMRegistration(instanceID);
                return;
            }

            // getToken may perform network I/O; IntentService calls onHandleIntent on a worker
            // thread, not the UI thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received.");

            // The upload comes before the subscription; sendRegistrationToServer handles its own
            // errors, so subscription still runs when the upload is skipped or fails.
            sendRegistrationToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            Log.e(TAG, "Failed to complete GCM registration.", e);
        }
    }

    private void resetGCMRegistration(InstanceID instanceID) {
        try {
            // An IOException here is only logged; the caller returns either way.
            instanceID.deleteInstanceID();
        } catch (IOException e) {
            Log.e(TAG, "Unable to reset GCM registration.", e);
        }
    }

    private void sendRegistrationToServer(String registrationToken) {

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("registrationToken", registrationToken);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to send registration token.", e);
            return;
        }

        // Without an API token the POST is skipped entirely, and the caller gets no sign of it.
        ApiRegistrationState apiRegistrationState = ApiRegistrationState.getInstance(this);
        if (!apiRegistrationState.hasToken()) {
            return;
        }
        // The registration state is passed to token(...) so the request to registerClient carries
        // the API token.
        HttpClient httpClient = new HttpClient.Builder(this)
                .path("api/googleCloudMessaging/registerClient")
                .token(apiRegistrationState)
                .body(jsonParams)
                .build();
        try {
            httpClient.post();
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Unable to write to shared preferences.", e);
            return;
        }
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        // An IOException on any topic stops the remaining subscriptions and reaches the catch in
        // onHandleIntent.
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }


}
