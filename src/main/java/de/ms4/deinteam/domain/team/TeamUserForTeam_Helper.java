/*
 * Static getter and setter that read and write the long id field of a TeamUserForTeam model
 * directly.
 */
package de.ms4.deinteam.domain.team;

public final class TeamUserForTeam_Helper {
    public static final long getId(final TeamUserForTeam model) {
        return model.id;
    }

    public static final void setId(final TeamUserForTeam model, final long id) {
        model.id = id;
    }
}
