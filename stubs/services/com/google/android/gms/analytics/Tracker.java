/*
 * Stand-in for Google Analytics (a tracking service); see GoogleAnalytics. Hits are logged only.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Keeps the current screen name and logs each hit with it.
 */
public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Sets the screen that later hits belong to.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs a hit for the current screen.
     */
    public void send(Map<String, String> hit) {
        Log.d("Tracker", trackingId + " " + screenName + " " + hit);
    }
}
