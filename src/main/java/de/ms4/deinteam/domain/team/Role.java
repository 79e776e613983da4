/*
 * Database model for a team role that belongs either to a TeamUser or to a TeamUserForTeam, each
 * linked through its own foreign key container. JSON role arrays are read element by element: an
 * object gives a role with server id and optional name, and a plain string gives a role with only
 * a name. Each role is attached to its owner, and the whole list is handed to TransactionHelper
 * together with an owner id. getRoleName turns the role constants into localized labels, and
 * contains checks names case-insensitively. Cached data expires after five minutes, after which
 * refreshFromBackend reloads the app user through AppUserHolder.
 */
package de.ms4.deinteam.domain.team;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Role extends DTBaseModel {

    public static final String ROLE_TEAM_MANAGER = "ROLE_TEAM_MANAGER";
    public static final String ROLE_TEAM_TRAINER = "ROLE_TEAM_TRAINER";
    public static final String ROLE_TEAM_PLAYER = "ROLE_TEAM_PLAYER";
    public static final String ROLE_TEAM_ADMIN = "ROLE_TEAM_ADMIN";
    public static final String ROLE_TEAM_CASHIER = "ROLE_TEAM_CASHIER";
    public static final String ROLE_TEAM_CO_TRAINER = "ROLE_TEAM_CO_TRAINER";
    public static final String ROLE_TEAM_GOAL_KEEPER_TRAINER = "ROLE_TEAM_GOAL_KEEPER_TRAINER";
    public static final String ROLE_TEAM_HELPER = "ROLE_TEAM_HELPER";
    public static final String ROLE_TEAM_PHYSIO = "ROLE_TEAM_PHYSIO";
    public static final String ROLE_TEAM_DOCTOR = "ROLE_TEAM_DOCTOR";
    public static final String ROLE_TEAM_EQUIPMENT_MANAGER = "ROLE_TEAM_EQUIPMENT_MANAGER";
    public static final String ROLE_TEAM_NOBEL_FAN = "ROLE_TEAM_NOBEL_FAN";
    public static final String ROLE_TEAM_SPONSOR = "ROLE_TEAM_SPONSOR";
    public static final String ROLE_TEAM_PARENTS = "ROLE_TEAM_PARENTS";
    public static final String ROLE_TEAM_PRESS = "ROLE_TEAM_PRESS";


    private static final String TAG = Role.class.getSimpleName();
    /**
     * Five minutes; getTimeOut hands this to the base model's expiry handling to decide when the
     * database copy is stale.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    /**
     * Local row key that Role_Adapter fills from the database's autoincrement value; it is not
     * what getId returns.
     */
    long id;

    /**
     * Server-side role id; getId and setId read and write this field, and it stays 0 for roles
     * built from a plain string.
     */
    long role_id;

    String name;

    /**
     * Only one of the two containers is set by each factory method, and the adapter writes NULL
     * for the one left null.
     */
    ForeignKeyContainer<TeamUser> teamUserForeignKeyContainer;

    ForeignKeyContainer<TeamUserForTeam> teamUserForTeamForeignKeyContainer;

    @NonNull
    public static List<Role> getRolesFromJSON(final JSONArray rolesJSONArray, final TeamUser teamUser) throws
            JSONException {
        // An element that is neither a JSONObject nor a String is only logged and skipped, so the
        // returned list can be shorter than the array.
        List<Role> roleList = new ArrayList<>(rolesJSONArray.length());
        for (int i = 0; i < rolesJSONArray.length(); i++) {
            Object obj = rolesJSONArray.get(i);
            if (obj instanceof JSONObject) {
                roleList.add(Role.fromJSON((JSONObject) obj, teamUser));
            } else if (obj instanceof String) {
                roleList.add(Role.fromJSON((String) obj, teamUser));
            } else {
                Log.w(TAG, "Unknown object type: " + obj.getClass().getSimpleName());
            }
        }
        // The owning team user's id goes along with the list to TransactionHelper.
        TransactionHelper.save(roleList, Role.class, teamUser.getId());
        return roleList;
    }

    @NonNull
    public static List<Role> getRolesFromJSON(final JSONArray rolesJSONArray, final TeamUserForTeam teamUserForTeam)
            throws
            JSONException {
        List<Role> roleList = new ArrayList<>(rolesJSONArray.length());
        for (int i = 0; i < rolesJSONArray.length(); i++) {
            Object obj = rolesJSONArray.get(i);
            if (obj instanceof JSONObject) {
                roleList.add(Role.fromJSON((JSONObject) obj, teamUserForTeam));
            } else if (obj instanceof String) {
                roleList.add(Role.fromJSON((String) obj, teamUserForTeam));
            } else {
                Log.w(TAG, "Unknown object type: " + obj.getClass().getSimpleName());
            }
        }
        // Unlike the TeamUser variant, this passes the id of the team that teamUserForTeam belongs
        // to, not the id of teamUserForTeam itself.
        TransactionHelper.save(roleList, Role.class, teamUserForTeam.getTeam().getId());
        return roleList;
    }

    @NonNull
    public static Role fromJSON(final JSONObject jsonObject, TeamUser teamUser) throws JSONException {
        Role role = getRole(jsonObject);
        role.associateTeamUser(teamUser);
        return role;
    }

    @NonNull
    public static Role fromJSON(final JSONObject jsonObject, TeamUserForTeam teamUserForTeam) throws JSONException {
        Role role = getRole(jsonObject);
        role.associateTeamUser(teamUserForTeam);

        return role;
    }

    private static Role getRole(final JSONObject jsonObject) throws JSONException {
        Role role = new Role();
        // getLong throws JSONException when "id" is absent, while a missing "name" simply leaves
        // the name null.
        role.setId(jsonObject.getLong("id"));
        role.setName(jsonObject.optString("name", null));
        return role;
    }

    @NonNull
    public static Role fromJSON(final String roleName, TeamUser teamUser) {
        // A bare string such as "ROLE_TEAM_PLAYER" becomes the name, and role_id keeps its default
        // of 0.
        Role role = getDummyRole(roleName);
        role.associateTeamUser(teamUser);
        return role;
    }

    @NonNull
    public static Role fromJSON(final String roleName, TeamUserForTeam teamUserForTeam) {
        Role role = getDummyRole(roleName);
        role.associateTeamUser(teamUserForTeam);
        return role;
    }

    @NonNull
    private static Role getDummyRole(final String roleName) {
        Role role = new Role();
        role.setName(roleName);
        return role;
    }

    public static void revokeRoles(final TeamUser teamUser) {
        // Deletes only rows linked through the TeamUser column; roles attached to a
        // TeamUserForTeam are left in place.
        new Delete().from(Role.class).where(Role_Table.teamUserForeignKeyContainer_id.eq(teamUser.getId())).execute();
    }

    public static void revokeRoles(final TeamUserForTeam teamUserForTeam) {
        // Counterpart that deletes only rows linked through the TeamUserForTeam column.
        new Delete().from(Role.class).where(Role_Table.teamUserForTeamForeignKeyContainer_id.eq(teamUserForTeam.getId
                ())).execute();
    }

    public static void loadFromBackend() {
        // Roles are not fetched by a call of their own; the whole app user is requested, with both
        // arguments null.
        AppUserHolder.getInstance(CustomApplication.getContext()).requestAppUser(null, null);
    }

    public static String getRoleName(@NonNull Context context, @NonNull Role role) {
        // Null is checked here even though the parameters are annotated NonNull; a missing name or
        // unknown constant gives an empty string.
        if (context == null || role.getName() == null) {
            return "";
        }
        // The switch is case-sensitive: "ROLE_TEAM_PHYSIO" maps to R.string.role_physio, but
        // "role_team_physio" falls to the default and yields "", unlike contains, which ignores
        // case.
        switch (role.getName()) {
            case ROLE_TEAM_ADMIN:
                return context.getString(R.string.role_admin);
            case ROLE_TEAM_CASHIER:
                return context.getString(R.string.role_cashier);

            case ROLE_TEAM_MANAGER:
                return context.getString(R.string.role_manager);
            case ROLE_TEAM_PLAYER:
                return context.getString(R.string.role_player);
            case ROLE_TEAM_TRAINER:
                return context.getString(R.string.role_trainer);

            case ROLE_TEAM_CO_TRAINER:
                return context.getString(R.string.role_cotrainer);
            case ROLE_TEAM_GOAL_KEEPER_TRAINER:
                return context.getString(R.string.role_keeper_trainer);
            case ROLE_TEAM_HELPER:
                return context.getString(R.string.role_helper);

            case ROLE_TEAM_PHYSIO:
                return context.getString(R.string.role_physio);
            case ROLE_TEAM_DOCTOR:
                return context.getString(R.string.role_doctor);
            case ROLE_TEAM_EQUIPMENT_MANAGER:
                return context.getString(R.string.role_equipment_manager);

            case ROLE_TEAM_NOBEL_FAN:
                return context.getString(R.string.role_noblefan);
            case ROLE_TEAM_SPONSOR:
                return context.getString(R.string.role_sponsor);
            case ROLE_TEAM_PARENTS:
                return context.getString(R.string.role_parents);

            case ROLE_TEAM_PRESS:
                return context.getString(R.string.role_press);

            default:
                return "";
        }
    }

    public static boolean contains(@NonNull Collection<Role> roles, @NonNull String roleToCheck) {
        for (Role aRole : roles) {
            // Comparing from roleToCheck lets null role names count as no match; for example,
            // "role_team_admin" matches a role named "ROLE_TEAM_ADMIN".
            if (roleToCheck.equalsIgnoreCase(aRole.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getId() {
        // Returns the server id rather than the local primary key, so two rows stored for
        // different owners report the same id.
        return role_id;
    }

    public void setId(long id) {
        this.role_id = id;
    }

    /**
     * Returns the TimeOut after which it is necessary to load data from the REST endpoint again instead of using the
     * cached DB data.
     *
     * @return {@link #TIMEOUT}
     */
    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    /**
     * Update all data from the backend.
     */
    @Override
    public void refreshFromBackend() {
        loadFromBackend();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void associateTeamUser(TeamUser teamUser) {
        // Wraps the user in a container whose "id" entry Role_Adapter later stores as the foreign
        // key column.
        teamUserForeignKeyContainer = FlowManager.getContainerAdapter(TeamUser.class).toForeignKeyContainer(teamUser);
    }

    public void associateTeamUser(TeamUserForTeam teamUser) {
        // Same wrapping for the TeamUserForTeam link, which fills the second foreign key column.
        teamUserForTeamForeignKeyContainer = FlowManager.getContainerAdapter(TeamUserForTeam.class)
                                                        .toForeignKeyContainer(teamUser);
    }
}
