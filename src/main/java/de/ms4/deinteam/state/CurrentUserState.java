/*
 * Holds the selected team id and app user id in a private preferences file, caching each in a
 * field after its first read so later getters skip preferences. The setters update the cache and
 * the file together, and the has-checks compare against the two sentinel defaults. Two lookups
 * turn the stored ids into database rows: the app user's current team user, and the journal
 * belonging to the team.
 */
package de.ms4.deinteam.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUser_Table;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.register.Journal_Table;
import de.ms4.deinteam.domain.team.TeamUser;

public class CurrentUserState {
    public static final int NO_TEAM_ID = -1;
    public static final int NO_APP_USER_ID = -2;
    private static final String APP_USER_ID = "AppUser";
    private static final String TEAM_STATE = "TeamState";
    private static final String TEAM_ID = "teamId";

    private static CurrentUserState instance;
    private final SharedPreferences sharedPreferences;
    /**
     * Boxed so that null means not yet read from preferences; once loaded, only the setter changes
     * it.
     */
    private Long teamId;
    private Long appUserId;

    private CurrentUserState(Context context) {
        sharedPreferences = context.getSharedPreferences(TEAM_STATE, Context.MODE_PRIVATE);
    }

    public static synchronized CurrentUserState getInstance(Context context) {
        if (instance == null) instance = new CurrentUserState(context);
        return instance;
    }

    public long getTeamId() {
        if (teamId == null) {
            teamId = sharedPreferences.getLong(TEAM_ID, NO_TEAM_ID);
        }
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
        sharedPreferences.edit().putLong(TEAM_ID, teamId).apply();
    }

    public long getAppUserId() {
        if (appUserId == null) {
            appUserId = sharedPreferences.getLong(APP_USER_ID, NO_APP_USER_ID);
        }
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
        sharedPreferences.edit().putLong(APP_USER_ID, appUserId).apply();
    }

    public boolean hasAppUser() {
        return getAppUserId() != NO_APP_USER_ID;
    }

    public boolean hasTeam() {
        return getTeamId() != NO_TEAM_ID;
    }

    /**
     * Reuses NO_TEAM_ID (-1) both when no app user row is found and when that user has no current
     * team user.
     */
    public long getTeamUserId() {
        TeamUser currentTeam = getTeamUser();
        return currentTeam == null ? NO_TEAM_ID : currentTeam.getId();
    }

    @Nullable
    public TeamUser getTeamUser() {
        // With no stored user this queries with NO_APP_USER_ID, and the method returns null when
        // no AppUser row matches.
        long appUserId = getAppUserId();
        AppUser appUser = SQLite.select().from(AppUser.class).where(AppUser_Table.id.eq(appUserId)).querySingle();
        return appUser == null ? null : appUser.getCurrentTeamUser();
    }

    public Journal getJournal() {
        long teamId = getTeamId();
        // Yields the journal whose team foreign key equals the stored team id, or null if none;
        // hasTeam is not checked first.
        return SQLite.select().from(Journal.class).where(Journal_Table.teamForeignKeyContainer_id.eq(teamId)).querySingle();
    }
}
