/*
 * Maps Role rows between the database, a key-value ModelContainer and the Role object for DBFlow.
 * The constructor registers each container key with its type. loadFromCursor fills a container
 * from a query row, toModel turns a container into a Role, and the bind methods write a container
 * back as ContentValues or as positional statement arguments. The two foreign keys are held as
 * nested containers and stored only as their id columns. Statement binding relies on the column
 * order id, role_id, name, TeamUser key, TeamUserForTeam key, which bindToStatement and
 * bindToInsertStatement must keep in step.
 */
package de.ms4.deinteam.domain.team;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Role_Container extends ModelContainerAdapter<Role> {

    /**
     * Registers each container key with its Java type; the two foreign-key entries are keyed by
     * field name and hold a ForeignKeyContainer, not the raw _id column value.
     */
    public Role_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        columnMap.put("id", long.class);
            columnMap.put("role_id", long.class);
            columnMap.put("name", String.class);
            columnMap.put("teamUserForeignKeyContainer", ForeignKeyContainer.class);
            columnMap.put("teamUserForTeamForeignKeyContainer", ForeignKeyContainer.class);
        }

    @Override
    public final Class<Role> getModelClass() {
        return Role.class;
    }

    @Override
    public final String getTableName() {
        return "`" + "Role" + "`";
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, ModelContainer<Role, ?> modelContainer) {
        // Leaves id out; bindToContentValues adds it before delegating here.
        contentValues.put(Role_Table.role_id.getCursorKey(), modelContainer.getLngValue("role_id"));
        String name = modelContainer.getStringValue("name");
        // A null name is written as SQL NULL rather than skipped, so an update clears any stored
        // name.
        if (name != null) {
            contentValues.put(Role_Table.name.getCursorKey(), name);
        } else {
            contentValues.putNull(Role_Table.name.getCursorKey());
        }

        // getInstance turns the stored value into a container of the referenced type, and only
        // that container's id is stored, in the _id column. With no reference the column is set to
        // NULL.
        ModelContainer<TeamUser, ?> refteamUserForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamUserForeignKeyContainer"), TeamUser.class);
        if (refteamUserForeignKeyContainer != null) {
            contentValues.put(Role_Table.teamUserForeignKeyContainer_id.getCursorKey(), refteamUserForeignKeyContainer.getLngValue("id"));
        } else {
            contentValues.putNull("`teamUserForeignKeyContainer_id`");
        }
        ModelContainer<TeamUserForTeam, ?> refteamUserForTeamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamUserForTeamForeignKeyContainer"), TeamUserForTeam.class);
        if (refteamUserForTeamForeignKeyContainer != null) {
            contentValues.put(Role_Table.teamUserForTeamForeignKeyContainer_id.getCursorKey(), refteamUserForTeamForeignKeyContainer.getLngValue("id"));
        } else {
            contentValues.putNull("`teamUserForTeamForeignKeyContainer_id`");
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, ModelContainer<Role, ?> modelContainer) {
        // Puts id first, then the remaining columns through bindToInsertValues, so the full row is
        // written.
        contentValues.put(Role_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
        bindToInsertValues(contentValues, modelContainer);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, ModelContainer<Role, ?> modelContainer, int start) {
        // Arguments go at start plus 1 to 4, so the same code serves inserts and full-row
        // statements. For an insert, start 0 puts role_id at 1, name at 2 and the foreign keys at
        // 3 and 4; for a full row, id takes the first slot.
        databaseStatement.bindLong(start + 1, modelContainer.getLngValue("role_id"));
        String name = modelContainer.getStringValue("name");
        if (name != null) {
            databaseStatement.bindString(start + 2, name);
        } else {
            databaseStatement.bindNull(start + 2);
        }

        ModelContainer<TeamUser, ?> refteamUserForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamUserForeignKeyContainer"), TeamUser.class);
        if (refteamUserForeignKeyContainer != null) {
            databaseStatement.bindLong(start + 3, refteamUserForeignKeyContainer.getLngValue("id"));
        } else {
            databaseStatement.bindNull(start + 3);
        }
        ModelContainer<TeamUserForTeam, ?> refteamUserForTeamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamUserForTeamForeignKeyContainer"), TeamUserForTeam.class);
        if (refteamUserForTeamForeignKeyContainer != null) {
            databaseStatement.bindLong(start + 4, refteamUserForTeamForeignKeyContainer.getLngValue("id"));
        } else {
            databaseStatement.bindNull(start + 4);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, ModelContainer<Role, ?> modelContainer) {
        databaseStatement.bindLong(1, modelContainer.getLngValue("id"));
        // With id in slot 1 and start 1, role_id lands at 2, name at 3 and the two foreign keys at
        // 4 and 5.
        bindToInsertStatement(databaseStatement, modelContainer, 1);
    }

    @Override
    public final boolean exists(ModelContainer<Role, ?> modelContainer, DatabaseWrapper wrapper) {
        // An id of 0 or below counts as not yet stored and returns false without a query;
        // otherwise a COUNT on the primary key decides.
        return modelContainer.getLngValue("id") > 0 && new Select(Method.count()).from(Role.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Role, ?> modelContainer) {
        ConditionGroup clause = ConditionGroup.clause();
        // Matches on id alone, the only primary key column.
        clause.and(Role_Table.id.eq(modelContainer.getLngValue("id")));
        return clause;
    }

    @Override
    public final Role toModel(ModelContainer<Role, ?> modelContainer) {
        Role model = new Role();
        model.id = modelContainer.getLngValue("id");
        model.role_id = modelContainer.getLngValue("role_id");
        model.name = modelContainer.getStringValue("name");
        // A missing reference leaves the Role field unset. A present one is wrapped in a new
        // ForeignKeyContainer, so the referenced row is not loaded here.
        ModelContainer<TeamUser, ?> refteamUserForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamUserForeignKeyContainer"), TeamUser.class);
        if (refteamUserForeignKeyContainer != null) {
            model.teamUserForeignKeyContainer = new ForeignKeyContainer<>(refteamUserForeignKeyContainer);
        }
        ModelContainer<TeamUserForTeam, ?> refteamUserForTeamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamUserForTeamForeignKeyContainer"), TeamUserForTeam.class);
        if (refteamUserForTeamForeignKeyContainer != null) {
            model.teamUserForTeamForeignKeyContainer = new ForeignKeyContainer<>(refteamUserForTeamForeignKeyContainer);
        }
        return model;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<Role, ?> modelContainer) {
        // Each column is looked up by name. A column absent from the cursor (index -1) or holding
        // NULL stores the key's default instead of a value, so partial projections still fill
        // every key.
        int index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("id", cursor.getLong(index));
        } else {
            modelContainer.putDefault("id");
        }
        index = cursor.getColumnIndex("role_id");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("role_id", cursor.getLong(index));
        } else {
            modelContainer.putDefault("role_id");
        }
        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("name", cursor.getString(index));
        } else {
            modelContainer.putDefault("name");
        }
        index = cursor.getColumnIndex("teamUserForeignKeyContainer_id");
        if (index != -1 && !cursor.isNull(index)) {
            // Only the id of the referenced TeamUser is read from the row; the container is stored
            // under the field key, not the _id column name.
            ForeignKeyContainer<TeamUser> refteamUserForeignKeyContainer = new ForeignKeyContainer<>(TeamUser.class);
            refteamUserForeignKeyContainer.put("id", cursor.getLong(index));

            modelContainer.put("teamUserForeignKeyContainer", refteamUserForeignKeyContainer);
        } else {
            modelContainer.putDefault("teamUserForeignKeyContainer");
        }
        index = cursor.getColumnIndex("teamUserForTeamForeignKeyContainer_id");
        if (index != -1 && !cursor.isNull(index)) {
            ForeignKeyContainer<TeamUserForTeam> refteamUserForTeamForeignKeyContainer = new ForeignKeyContainer<>(TeamUserForTeam.class);
            refteamUserForTeamForeignKeyContainer.put("id", cursor.getLong(index));

            modelContainer.put("teamUserForTeamForeignKeyContainer", refteamUserForTeamForeignKeyContainer);
        } else {
            modelContainer.putDefault("teamUserForTeamForeignKeyContainer");
        }
    }

    @Override
    public final ForeignKeyContainer<Role> toForeignKeyContainer(Role model) {
        ForeignKeyContainer<Role> foreignKeyContainer =
                new ForeignKeyContainer<Role>(Role.class);
        // Holds only the primary key, enough to identify the Role as a foreign-key reference.
        foreignKeyContainer.put(Role_Table.id, model.id);

        return foreignKeyContainer;
    }
}
