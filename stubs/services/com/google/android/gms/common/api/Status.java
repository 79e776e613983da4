// Stand-in for Google Play services (Places autocomplete), which can't be had here: the result
// status a failed autocomplete reports. Written for this app from its callers.
package com.google.android.gms.common.api;

/**
 * A status code with a message.
 */
public final class Status {

    private final int statusCode;
    private final String statusMessage;

    /**
     * @param statusCode    the code
     * @param statusMessage a message for the user, may be null
     */
    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /**
     * @return the message, may be null
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
