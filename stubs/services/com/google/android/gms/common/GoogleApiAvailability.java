// Stand-in for Google Play services (availability check), which can't be had here: the services
// stand-ins are always available, so there is no error to resolve. Written for this app.
package com.google.android.gms.common;

import android.app.Activity;
import android.util.Log;

/**
 * Checks and repairs the Play services installation.
 */
public final class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    /**
     * @return the single instance
     */
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Would show a dialog that helps the user fix the error; here there is nothing to fix, so it
     * logs the code and shows nothing.
     *
     * @param activity    the activity that would show the dialog
     * @param errorCode   the connection status code
     * @param requestCode request code for the dialog's result
     * @return false, no dialog was shown
     */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        Log.w("GoogleApiAvailability", "Play services error " + errorCode + " (stand-in, no dialog)");
        return false;
    }
}
