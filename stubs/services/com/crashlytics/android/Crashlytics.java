// Stand-in for Crashlytics (crash reporting), which can't be had here: keys and caught
// exceptions go to android.util.Log instead of a server. Written for this app from its callers.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit; its static calls log.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static final Map<String, String> KEYS = new TreeMap<>();

    /**
     * Sets a key sent with later reports; here it is logged with each exception.
     *
     * @param key   key name
     * @param value its value, may be null
     */
    public static void setString(String key, String value) {
        synchronized (KEYS) {
            KEYS.put(key, value);
        }
    }

    /**
     * Reports a caught exception; here it is logged together with the keys set so far.
     *
     * @param throwable the exception
     */
    public static void logException(Throwable throwable) {
        String keys;
        synchronized (KEYS) {
            keys = KEYS.toString();
        }
        Log.w(TAG, "Non-fatal exception, keys " + keys, throwable);
    }
}
