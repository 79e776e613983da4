// Stand-in for Google Play services, which can't be had here: the error for services that are
// not available. The stand-ins never throw it. Written for this app from its callers.
package com.google.android.gms.common;

/**
 * Play services are not available, and the user cannot easily fix that.
 */
public class GooglePlayServicesNotAvailableException extends Exception {

    /**
     * The status code, for GoogleApiAvailability.showErrorDialogFragment.
     */
    public final int errorCode;

    /**
     * @param errorCode the status code
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
