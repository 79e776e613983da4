/*
 * Builds a body carrying one teamUserId for the inherited put.
 */
package de.ms4.deinteam.util.body;

public class SelectCurrentTeamUser extends BodyBuilder {
    public SelectCurrentTeamUser teamUserId(final long id) {
        put("teamUserId", id);
        return this;
    }
}
