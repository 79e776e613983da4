// Stand-in for Google Play services, which can't be had here: the error for an installation the
// user could repair. The stand-ins never throw it. Written for this app from its callers.
package com.google.android.gms.common;

/**
 * Play services are missing or out of date, and the user can fix that.
 */
public class GooglePlayServicesRepairableException extends Exception {

    private final int connectionStatusCode;

    /**
     * @param connectionStatusCode the status code
     * @param message              the message
     */
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    /**
     * @return the status code, for GoogleApiAvailability.showErrorDialogFragment
     */
    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
