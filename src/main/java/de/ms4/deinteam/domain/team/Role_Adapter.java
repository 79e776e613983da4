/*
 * Binds Role objects to the `Role` table, which has five columns: a local autoincrement id as
 * primary key, the server role_id, the name, and two nullable foreign keys to the owning user
 * tables. The insert bindings cover the four non-id columns after a caller-given offset, and the
 * full bindings put id in front of them. loadFromCursor reads each column back into the model,
 * rebuilding foreign key containers that hold only the owner id. exists and the primary condition
 * both use the local id alone.
 */
package de.ms4.deinteam.domain.team;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Role_Adapter extends ModelAdapter<Role> {

  /**
   * Creates an instance of adapter with the specified {@link DatabaseDefinition}
   */
  public Role_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Role> getModelClass() {
    return Role.class;
  }

  @Override
  public final String getTableName() {
    return "`Role`";
  }

  @Override
  public final void updateAutoIncrement(Role model, Number id) {
    // Stores the row id the database assigned after an insert, which is what later makes exists
    // return true.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Role model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Role_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Role model) {
    // id is left out so that the database assigns it through AUTOINCREMENT.
    values.put(Role_Table.role_id.getCursorKey(), model.role_id);

    if (model.name != null) {
      values.put(Role_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(Role_Table.name.getCursorKey());
    }

    if (model.teamUserForeignKeyContainer != null) {
      // The stored foreign key is the "id" entry of the container filled by
      // Role.associateTeamUser.
      values.put(Role_Table.teamUserForeignKeyContainer_id.getCursorKey(), model.teamUserForeignKeyContainer.getLngValue("id"));
    } else {
      // A role with no TeamUser owner gets NULL in this column.
      values.putNull("`teamUserForeignKeyContainer_id`");
    }


    if (model.teamUserForTeamForeignKeyContainer != null) {
      values.put(Role_Table.teamUserForTeamForeignKeyContainer_id.getCursorKey(), model.teamUserForTeamForeignKeyContainer.getLngValue("id"));
    } else {
      // Likewise NULL when no TeamUserForTeam owner is set.
      values.putNull("`teamUserForTeamForeignKeyContainer_id`");
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, Role model) {
    // Adds the local id in front of the insert values for the full set of columns.
    values.put(Role_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Role model, int start) {
    // Positions are shifted by start. With start 0 the columns role_id, name and the two keys sit
    // at 1 to 4, matching getInsertStatementQuery.
    statement.bindLong(1 + start, model.role_id);
    if (model.name != null) {
      statement.bindString(2 + start, model.name);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.teamUserForeignKeyContainer != null) {
      statement.bindLong(3 + start, model.teamUserForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(3 + start);
    }
    if (model.teamUserForTeamForeignKeyContainer != null) {
      statement.bindLong(4 + start, model.teamUserForTeamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(4 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Role model) {
    statement.bindLong(1, model.id);
    // Here id takes position 1 and start is 1, so the remaining columns move to positions 2 to 5,
    // matching getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column order must stay in step with bindToInsertStatement, because values are bound by
    // position only.
    return "INSERT INTO `Role`(`role_id`,`name`,`teamUserForeignKeyContainer_id`,`teamUserForTeamForeignKeyContainer_id`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Role`(`id`,`role_id`,`name`,`teamUserForeignKeyContainer_id`,`teamUserForTeamForeignKeyContainer_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // With NO ACTION on delete, removing an owner does not remove its roles; Role.revokeRoles
    // deletes them explicitly.
    return "CREATE TABLE IF NOT EXISTS `Role`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`role_id` INTEGER,`name` TEXT,`teamUserForeignKeyContainer_id` INTEGER,`teamUserForTeamForeignKeyContainer_id` INTEGER, FOREIGN KEY(`teamUserForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(TeamUser.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamUserForTeamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(TeamUserForTeam.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Role model) {
    // A missing column or a NULL value resets the field: 0 for the numeric fields and null for
    // name.
    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }
    int indexrole_id = cursor.getColumnIndex("role_id");
    if(indexrole_id != -1 && !cursor.isNull(indexrole_id)) {
      model.role_id = cursor.getLong(indexrole_id);
    } else {
      model.role_id = 0;
    }
    int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.name = cursor.getString(indexname);
    } else {
      model.name = null;
    }
    int indexteamUserForeignKeyContainer_id = cursor.getColumnIndex("teamUserForeignKeyContainer_id");
    // Unlike the columns above, a NULL foreign key leaves the existing container on the model
    // untouched rather than clearing it.
    if(indexteamUserForeignKeyContainer_id != -1 && !cursor.isNull(indexteamUserForeignKeyContainer_id)) {
      ForeignKeyContainer<TeamUser> refteamUserForeignKeyContainer = new ForeignKeyContainer<TeamUser>(TeamUser.class);
      // The rebuilt container carries only the owner's id; the owner object itself is not loaded
      // here.
      refteamUserForeignKeyContainer.put("id", Long.valueOf(cursor.getLong(indexteamUserForeignKeyContainer_id)));
      model.teamUserForeignKeyContainer = refteamUserForeignKeyContainer;
    }
    int indexteamUserForTeamForeignKeyContainer_id = cursor.getColumnIndex("teamUserForTeamForeignKeyContainer_id");
    if(indexteamUserForTeamForeignKeyContainer_id != -1 && !cursor.isNull(indexteamUserForTeamForeignKeyContainer_id)) {
      ForeignKeyContainer<TeamUserForTeam> refteamUserForTeamForeignKeyContainer = new ForeignKeyContainer<TeamUserForTeam>(TeamUserForTeam.class);
      refteamUserForTeamForeignKeyContainer.put("id", Long.valueOf(cursor.getLong(indexteamUserForTeamForeignKeyContainer_id)));
      model.teamUserForTeamForeignKeyContainer = refteamUserForTeamForeignKeyContainer;
    }
  }

  @Override
  public final boolean exists(Role model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or below counts as new without querying, so a freshly parsed Role is
    // inserted rather than updated.
    return model.id > 0 && new Select(Method.count()).from(Role.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Role model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Rows are matched by the local id only, so several rows may share a role_id without conflict.
    clause.and(Role_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final Role newInstance() {
    return new Role();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return Role_Table.getProperty(name);
  }
}
