/*
 * Builds a bet body for one match of a team through chained setters. The two suggested goal counts
 * are passed on unchanged, with no range check.
 */
package de.ms4.deinteam.util.body;

public class EnterBet extends BodyBuilder {
    public EnterBet teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public EnterBet matchId(final long matchId) {
        put("matchId", matchId);
        return this;
    }

    /**
     * Any long is accepted here, including negative numbers.
     */
    public EnterBet suggestedGoalsTeam1(final long suggestedGoalsTeam1) {
        put("suggestedGoalsTeam1", suggestedGoalsTeam1);
        return this;
    }

    public EnterBet suggestedGoalsTeam2(final long suggestedGoalsTeam2) {
        put("suggestedGoalsTeam2", suggestedGoalsTeam2);
        return this;
    }
}
