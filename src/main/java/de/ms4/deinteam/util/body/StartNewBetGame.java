/*
 * Builds a body carrying one teamId for the inherited put.
 */
package de.ms4.deinteam.util.body;

public class StartNewBetGame extends BodyBuilder {
    public StartNewBetGame teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }
}
