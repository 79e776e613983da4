/*
 * Builds a penalty update body, either field by field through chained setters or all at once from
 * a Penalty object. Both routes write the same keys through the inherited put.
 */
package de.ms4.deinteam.util.body;

import de.ms4.deinteam.domain.penalty.Penalty;

public class UpdatePenalty extends BodyBuilder {

    public UpdatePenalty teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public UpdatePenalty amount(final double amount) {
        put("amount", amount);
        return this;
    }

    public UpdatePenalty teamUserId(final long teamUserId) {
        put("teamUserId", teamUserId);
        return this;
    }

    public UpdatePenalty description(final String penaltyDescription) {
        put("description", penaltyDescription);
        return this;
    }

    public UpdatePenalty isFinancialAmount(final boolean isFinancialAmount) {
        put("isFinancialAmount", isFinancialAmount);
        return this;
    }

    public UpdatePenalty type(final String type) {
        put("type", type);
        return this;
    }

    public UpdatePenalty penaltyId(final long penaltyId) {
        put("penaltyId", penaltyId);
        return this;
    }

    public UpdatePenalty isCleared(final boolean isCleared) {
        put("isCleared", isCleared);
        return this;
    }

    /**
     * Writes every key the single setters write. The teamId comes from the argument, not the
     * penalty.
     */
    public UpdatePenalty fromPenalty(final Penalty penalty, final long teamId) {
        put("teamId", teamId);
        put("amount", penalty.getAmount());
        // When the penalty has no associated team user, the teamUserId key is left unset instead
        // of failing on the null.
        if (penalty.getAssociatedTeamUser() != null) {
            put("teamUserId", penalty.getAssociatedTeamUser().getId());
        }
        put("description", penalty.getDescription());
        put("isFinancialAmount", penalty.isFinancialAmount());
        put("type", penalty.getType());
        put("penaltyId", penalty.getId());
        put("isCleared", penalty.isCleared());
        return this;
    }

}
