/*
 * Stand-in for Google Analytics (a tracking service); see GoogleAnalytics.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of analytics hits.
 */
public class HitBuilders {

    /**
     * A screen-view hit.
     */
    public static class ScreenViewBuilder {

        /**
         * The hit's parameters.
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}
