/*
 * Stand-in for Google Analytics (a tracking service): play-services-analytics 16.0.1 doesn't
 * resolve from the registry (its play-services-analytics-impl range has no served version), so
 * this plain stand-in lets the app's code run. Hits are logged, nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Hands out trackers configured from an XML resource.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The one instance for the application.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /**
     * A tracker whose tracking id is the {@code ga_trackingId} string of the given XML resource.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            Log.w("GoogleAnalytics", "Reading the tracker configuration failed", e);
        }
        return new Tracker(trackingId);
    }
}
