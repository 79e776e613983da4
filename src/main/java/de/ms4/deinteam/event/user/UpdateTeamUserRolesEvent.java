/*
 * Immutable result of updating a team user's roles; the two-argument constructor leaves
 * errorMessage null, and the @Nullable annotation warns readers to check for that.
 */
package de.ms4.deinteam.event.user;

import android.support.annotation.Nullable;

public class UpdateTeamUserRolesEvent {

    public final long teamUserId;
    public final boolean success;
    @Nullable
    public final String errorMessage;

    public UpdateTeamUserRolesEvent(long teamUserId, boolean success) {
        this(teamUserId, success, null);
    }

    public UpdateTeamUserRolesEvent(long teamUserId, boolean success, @Nullable String errorMessage) {
        this.teamUserId = teamUserId;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
