// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

/** What FlowManager.init needs: the application context. */
public final class FlowConfig {
    final Context context;

    private FlowConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Builds a FlowConfig. */
    public static final class Builder {
        private final Context context;

        /** Starts a config for the given context. */
        public Builder(Context context) {
            this.context = context;
        }

        /** Returns the config. */
        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
