/*
 * Builds a default-penalty update body through chained setters. Each setter forwards its value to
 * the inherited put and returns this. Only the id setter filters its input.
 */
package de.ms4.deinteam.util.body;

public class UpdateDefaultPenalty extends BodyBuilder {

    public UpdateDefaultPenalty teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public UpdateDefaultPenalty defaultAmount(final double defaultAmount) {
        put("defaultAmount", defaultAmount);
        return this;
    }

    public UpdateDefaultPenalty isCard(final boolean isCard) {
        put("isCard", isCard);
        return this;
    }

    public UpdateDefaultPenalty description(final String description) {
        put("description", description);
        return this;
    }

    public UpdateDefaultPenalty isFinancialAmount(final boolean isFinancialAmount) {
        put("isFinancialAmount", isFinancialAmount);
        return this;
    }

    public UpdateDefaultPenalty type(final String type) {
        put("type", type);
        return this;
    }

    public UpdateDefaultPenalty defaultPenaltyId(final long defaultPenaltyId) {
        // A negative id, such as -1, adds no defaultPenaltyId key at all, so the body carries no
        // id. Zero and above are stored.
        if (defaultPenaltyId >= 0)
            put("defaultPenaltyId", defaultPenaltyId);
        return this;
    }
}
