/*
 * Builds a new-team body from a name and a league through chained setters.
 */
package de.ms4.deinteam.util.body;

public class CreateNewTeam extends BodyBuilder {
    public CreateNewTeam name(final String teamName) {
        put("name", teamName);
        return this;
    }

    public CreateNewTeam league(final String league) {
        put("league", league);
        return this;
    }
}
