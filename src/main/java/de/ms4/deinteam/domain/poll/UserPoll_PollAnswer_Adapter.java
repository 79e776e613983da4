/*
 * Maps UserPoll_PollAnswer objects to the `UserPoll_PollAnswer` table: it binds fields for
 * inserts, reads rows from a Cursor, creates the table and checks existence by _id. The PollAnswer
 * and UserPoll references are written as those objects' ids but loaded back as full objects, with
 * one extra query each per row. The Team reference stays a container holding just its id. SQLite
 * assigns _id, and updateAutoIncrement copies it back to the model.
 */
package de.ms4.deinteam.domain.poll;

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

import de.ms4.deinteam.domain.team.Team;

public final class UserPoll_PollAnswer_Adapter extends ModelAdapter<UserPoll_PollAnswer> {
  public UserPoll_PollAnswer_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserPoll_PollAnswer> getModelClass() {
    return UserPoll_PollAnswer.class;
  }

  @Override
  public final String getTableName() {
    return "`UserPoll_PollAnswer`";
  }

  @Override
  public final void updateAutoIncrement(UserPoll_PollAnswer model, Number id) {
    // Receives the row id SQLite chose for the insert, a column that getInsertStatementQuery
    // leaves out.
    model._id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(UserPoll_PollAnswer model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return UserPoll_PollAnswer_Table.getAllColumnProperties();
  }

  /**
   * Writes the ids read from the referenced PollAnswer and UserPoll objects themselves, so those
   * objects must already carry their saved ids for the link to point at real rows. A null
   * reference becomes SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, UserPoll_PollAnswer model) {
    if (model.pollAnswer != null) {
      values.put(UserPoll_PollAnswer_Table.pollAnswer_id.getCursorKey(), model.pollAnswer.getId());
    } else {
      values.putNull("`pollAnswer_id`");
    }

    if (model.userPoll != null) {
      values.put(UserPoll_PollAnswer_Table.userPoll_id.getCursorKey(), model.userPoll.id);
    } else {
      values.putNull("`userPoll_id`");
    }

    if (model.teamForeignKeyContainer != null) {
      values.put(UserPoll_PollAnswer_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, UserPoll_PollAnswer model) {
    values.put(UserPoll_PollAnswer_Table._id.getCursorKey(), model._id);
    bindToInsertValues(values, model);
  }

  /**
   * Binds pollAnswer_id, userPoll_id and teamForeignKeyContainer_id at start+1 to start+3, the
   * order of getInsertStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserPoll_PollAnswer model, int start) {
    if (model.pollAnswer != null) {
      statement.bindLong(1 + start, model.pollAnswer.getId());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.userPoll != null) {
      statement.bindLong(2 + start, model.userPoll.id);
    } else {
      statement.bindNull(2 + start);
    }

    if (model.teamForeignKeyContainer != null) {
      statement.bindLong(3 + start, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(3 + start);
    }

  }

  /**
   * With _id at index 1 and start 1, the other three columns take indexes 2 to 4, matching the
   * four placeholders of getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, UserPoll_PollAnswer model) {
    statement.bindLong(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UserPoll_PollAnswer`(`pollAnswer_id`,`userPoll_id`,`teamForeignKeyContainer_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserPoll_PollAnswer`(`_id`,`pollAnswer_id`,`userPoll_id`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?)";
  }

  /**
   * Referenced table names come from FlowManager. No cascading is declared, so deleting a UserPoll
   * or PollAnswer does not remove its link rows here.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserPoll_PollAnswer`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`pollAnswer_id` INTEGER,`userPoll_id` INTEGER,`teamForeignKeyContainer_id` INTEGER, FOREIGN KEY(`pollAnswer_id`) REFERENCES " + FlowManager.getTableName(PollAnswer.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`userPoll_id`) REFERENCES " + FlowManager.getTableName(UserPoll.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * Absent or NULL columns leave the reference fields untouched; only _id falls back to 0.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, UserPoll_PollAnswer model) {
    int index_id = cursor.getColumnIndex("_id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model._id = cursor.getLong(index_id);
    } else {
      model._id = 0;
    }
    int indexpollAnswer_id = cursor.getColumnIndex("pollAnswer_id");
    if(indexpollAnswer_id != -1 && !cursor.isNull(indexpollAnswer_id)) {
      // Runs a separate SELECT for the PollAnswer with this id, so loading many rows issues one
      // such query per row for each reference. The field gets whatever querySingle returns.
      model.pollAnswer = new Select().from(PollAnswer.class).where()
      .and(PollAnswer_Table.id.eq(cursor.getLong(indexpollAnswer_id)))
      .querySingle();
    }
    int indexuserPoll_id = cursor.getColumnIndex("userPoll_id");
    if(indexuserPoll_id != -1 && !cursor.isNull(indexuserPoll_id)) {
      model.userPoll = new Select().from(UserPoll.class).where()
      .and(UserPoll_Table.id.eq(cursor.getLong(indexuserPoll_id)))
      .querySingle();
    }
    int indexteamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if(indexteamForeignKeyContainer_id != -1 && !cursor.isNull(indexteamForeignKeyContainer_id)) {
      // Team is not queried: the container keeps only the id.
      ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<Team>(Team.class);
      refteamForeignKeyContainer.put("id", cursor.getLong(indexteamForeignKeyContainer_id));
      model.teamForeignKeyContainer = refteamForeignKeyContainer;
    }
  }

  @Override
  public final boolean exists(UserPoll_PollAnswer model, DatabaseWrapper wrapper) {
    // Unsaved links (_id 0) return false without touching the database.
    return model._id > 0 && new Select(Method.count()).from(UserPoll_PollAnswer.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * The primary key is _id alone, so two rows linking the same answer and user poll are distinct
   * and both allowed.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(UserPoll_PollAnswer model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(UserPoll_PollAnswer_Table._id.eq(model._id));
    return clause;
  }

  @Override
  public final UserPoll_PollAnswer newInstance() {
    return new UserPoll_PollAnswer();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return UserPoll_PollAnswer_Table.getProperty(name);
  }
}
