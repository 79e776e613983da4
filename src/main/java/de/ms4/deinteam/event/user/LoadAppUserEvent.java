/*
 * Immutable result of loading an app user, tagged with whether the data came from the network or
 * the database, plus a success flag and an optional message.
 */
package de.ms4.deinteam.event.user;

import android.support.annotation.Nullable;

public class LoadAppUserEvent {
    public enum Source {NETWORK, DATABASE}

    public final Long appUserId;
    public final Source source;
    public final boolean success;
    public final String message;

    public LoadAppUserEvent(Long appUserId, Source source, boolean success, @Nullable String message) {
        this.appUserId = appUserId;
        this.source = source;
        this.success = success;
        this.message = message;
    }

}
