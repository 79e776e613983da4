/*
 * Builds a body that names a default penalty of a team, through chained setters that forward the
 * two ids to the inherited put.
 */
package de.ms4.deinteam.util.body;

public class DisableDefaultPenalty extends BodyBuilder {
    public DisableDefaultPenalty teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public DisableDefaultPenalty defaultPenaltyId(final long defaultPenaltyId) {
        put("defaultPenaltyId", defaultPenaltyId);
        return this;
    }
}
