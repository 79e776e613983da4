// Stand-in for the Fabric SDK (crash reporting), which can't be had here: it logs with
// android.util.Log; nothing is sent anywhere. Written for this app.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the SDK; here it only marks that the app started it.
 */
public final class Fabric {

    private static final String TAG = "Fabric";

    private static volatile Fabric instance;

    private Fabric() {
    }

    /**
     * Starts Fabric with the given kits. Only the first call takes effect; later calls return the
     * instance already made.
     *
     * @param context any context
     * @param kits    the kits to start
     * @return the started instance
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
            Log.i(TAG, "Started " + kits.length + " kit(s) for " + context.getPackageName()
                    + " (stand-in, reports stay in the log)");
        }
        return instance;
    }

}
