// Stand-in for Google's Instance ID service (push tokens), which can't be had here: tokens are
// made on this machine (random) and kept in SharedPreferences; no network. Written for this app.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * The app instance's identity and the tokens issued to it.
 */
public final class InstanceID {

    private static final String PREFS = "stand_in_instance_id";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param context any context
     * @return the instance ID of this app
     */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Returns the token for a sender and scope, making and storing a new random one the first
     * time (or after {@link #deleteInstanceID()}).
     *
     * @param authorizedEntity the sender ID
     * @param scope            the scope, such as GoogleCloudMessaging.INSTANCE_ID_SCOPE
     * @param extras           ignored
     * @return the token
     * @throws IOException if sender or scope is empty
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        synchronized (InstanceID.class) {
            String key = authorizedEntity + "|" + scope;
            String token = prefs.getString(key, null);
            if (token == null) {
                byte[] bytes = new byte[24];
                RANDOM.nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(String.format("%02x", b));
                }
                token = sb.toString();
                prefs.edit().putString(key, token).apply();
            }
            return token;
        }
    }

    /**
     * Deletes this instance's identity and all its tokens; the next getToken makes new ones.
     *
     * @throws IOException never here; declared as the callers expect
     */
    public void deleteInstanceID() throws IOException {
        synchronized (InstanceID.class) {
            prefs.edit().clear().apply();
        }
    }
}
