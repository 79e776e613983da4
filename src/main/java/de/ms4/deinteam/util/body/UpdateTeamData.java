/*
 * Builds a team-data update body with id, name, league and address through chained setters.
 */
package de.ms4.deinteam.util.body;

import de.ms4.deinteam.domain.calendar.Address;

import org.json.JSONException;

public class UpdateTeamData extends BodyBuilder {
    public UpdateTeamData teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public UpdateTeamData name(final String name) {
        put("name", name);
        return this;
    }

    public UpdateTeamData league(final String league) {
        put("league", league);
        return this;
    }

    public UpdateTeamData address(final Address address) {
        if (address != null) {
            try {
                // Converts the Address with its own toJSON before handing it to put.
                put("address", address.toJSON());
            } catch (JSONException e) {
                // The checked JSONException is rethrown unchecked, so this chained setter declares
                // no exception.
                throw new RuntimeException(e);
            }
        } else {
            // A null address is handed to put as null instead of being converted.
            put("address", null);
        }
        return this;
    }
}
