/*
 * Maps UserPoll objects to and from the `UserPoll` SQLite table for the DBFlow ORM. It supplies
 * the table's creation SQL and the two insert statements, binds a model's fields into
 * ContentValues or prepared statements, and reads them back from a Cursor. Dates pass through the
 * DateConverter fetched once at construction, and Booleans through the converter FlowManager holds
 * for Boolean; both are stored as integers. The TeamUser, Poll and Team references are stored only
 * as their id columns. SQLite assigns the row id, updateAutoIncrement writes it back into the
 * model, and exists() and getPrimaryConditionClause both key on it.
 */
package de.ms4.deinteam.domain.poll;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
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
import de.ms4.deinteam.domain.team.TeamUser;

import java.util.Date;

public final class UserPoll_Adapter extends ModelAdapter<UserPoll> {
  /**
   * Converter for Date values, taken from the database holder in the constructor and reused by
   * every bind and load of answeredAt.
   */
  private final DateConverter global_typeConverterDateConverter;

  public UserPoll_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<UserPoll> getModelClass() {
    return UserPoll.class;
  }

  @Override
  public final String getTableName() {
    return "`UserPoll`";
  }

  @Override
  public final void updateAutoIncrement(UserPoll model, Number id) {
    // Called after an insert with the row id SQLite assigned, so the model's id matches its row
    // and later updates, deletes and exists() target it.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(UserPoll model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return UserPoll_Table.getAllColumnProperties();
  }

  /**
   * Fills every column except id, so SQLite picks the id on insert. A null field, or a null
   * converter result, is written as SQL NULL rather than skipped, so each column is always present
   * in the values.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, UserPoll model) {
    Long refansweredAt = null;
    if (model.answeredAt != null) {
      refansweredAt = global_typeConverterDateConverter.getDBValue(model.answeredAt);
    }
    if (refansweredAt != null) {
      values.put(UserPoll_Table.answeredAt.getCursorKey(), refansweredAt);
    } else {
      values.putNull(UserPoll_Table.answeredAt.getCursorKey());
    }

    Integer refisAnswered = null;
    if (model.isAnswered != null) {
      // The Boolean converter is looked up on each call. Its database value is cast to Integer,
      // which matches the INTEGER isAnswered column that loadFromCursor reads back with
      // cursor.getInt.
      refisAnswered = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isAnswered);
    }
    if (refisAnswered != null) {
      values.put(UserPoll_Table.isAnswered.getCursorKey(), refisAnswered);
    } else {
      values.putNull(UserPoll_Table.isAnswered.getCursorKey());
    }

    // Only the referenced row's id is stored: getLngValue("id") reads it from the container, which
    // need not hold a loaded TeamUser.
    if (model.teamUserForeignKeyContainer != null) {
      values.put(UserPoll_Table.teamUserForeignKeyContainer_id.getCursorKey(), model.teamUserForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamUserForeignKeyContainer_id`");
    }

    if (model.pollForeignKeyContainer != null) {
      values.put(UserPoll_Table.pollForeignKeyContainer_id.getCursorKey(), model.pollForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`pollForeignKeyContainer_id`");
    }

    if (model.teamForeignKeyContainer != null) {
      values.put(UserPoll_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }

  }

  /**
   * Same as bindToInsertValues plus the id column, for paths that write a row whose id is already
   * known.
   */
  @Override
  public final void bindToContentValues(ContentValues values, UserPoll model) {
    values.put(UserPoll_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Binds the five non-id columns in the order of getInsertStatementQuery, at indexes start+1 to
   * start+5; with start 0 they fill that query's five placeholders.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserPoll model, int start) {
    Long refansweredAt = null;
    if (model.answeredAt != null) {
      refansweredAt = global_typeConverterDateConverter.getDBValue(model.answeredAt);
    }
    if (refansweredAt != null) {
      statement.bindLong(1 + start, refansweredAt);
    } else {
      statement.bindNull(1 + start);
    }

    Integer refisAnswered = null;
    if (model.isAnswered != null) {
      refisAnswered = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isAnswered);
    }
    if (refisAnswered != null) {
      statement.bindLong(2 + start, refisAnswered);
    } else {
      statement.bindNull(2 + start);
    }

    if (model.teamUserForeignKeyContainer != null) {
      statement.bindLong(3 + start, model.teamUserForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(3 + start);
    }

    if (model.pollForeignKeyContainer != null) {
      statement.bindLong(4 + start, model.pollForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(4 + start);
    }

    if (model.teamForeignKeyContainer != null) {
      statement.bindLong(5 + start, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(5 + start);
    }

  }

  /**
   * Puts id at index 1 and shifts the rest by one, matching getCompiledStatementQuery: answeredAt
   * lands at 2 and teamForeignKeyContainer_id at 6. Reordering columns in either query means
   * changing these indexes too.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, UserPoll model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UserPoll`(`answeredAt`,`isAnswered`,`teamUserForeignKeyContainer_id`,`pollForeignKeyContainer_id`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserPoll`(`id`,`answeredAt`,`isAnswered`,`teamUserForeignKeyContainer_id`,`pollForeignKeyContainer_id`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * Referenced table names are resolved through FlowManager when the SQL is built. The id is
   * AUTOINCREMENT, and the three foreign keys use NO ACTION, so updates or deletes of referenced
   * rows are not cascaded into this table.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserPoll`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`answeredAt` INTEGER,`isAnswered` INTEGER,`teamUserForeignKeyContainer_id` INTEGER,`pollForeignKeyContainer_id` INTEGER,`teamForeignKeyContainer_id` INTEGER, FOREIGN KEY(`teamUserForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(TeamUser.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`pollForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Poll.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * Each column is looked up by name and skipped if absent (-1) or NULL. A missing id becomes 0
   * and a missing answeredAt or isAnswered becomes null, but a missing foreign key leaves its
   * container field as it was.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, UserPoll model) {
    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }
    int indexansweredAt = cursor.getColumnIndex("answeredAt");
    if(indexansweredAt != -1 && !cursor.isNull(indexansweredAt)) {
      model.answeredAt = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexansweredAt));
    } else {
      model.answeredAt = null;
    }
    int indexisAnswered = cursor.getColumnIndex("isAnswered");
    if(indexisAnswered != -1 && !cursor.isNull(indexisAnswered)) {
      model.isAnswered = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexisAnswered));
    } else {
      model.isAnswered = null;
    }
    int indexteamUserForeignKeyContainer_id = cursor.getColumnIndex("teamUserForeignKeyContainer_id");
    if(indexteamUserForeignKeyContainer_id != -1 && !cursor.isNull(indexteamUserForeignKeyContainer_id)) {
      // Builds a container holding only the id, without querying TeamUser; the full object is not
      // loaded here.
      ForeignKeyContainer<TeamUser> refteamUserForeignKeyContainer = new ForeignKeyContainer<TeamUser>(TeamUser.class);
      refteamUserForeignKeyContainer.put("id", cursor.getLong(indexteamUserForeignKeyContainer_id));
      model.teamUserForeignKeyContainer = refteamUserForeignKeyContainer;
    }
    int indexpollForeignKeyContainer_id = cursor.getColumnIndex("pollForeignKeyContainer_id");
    if(indexpollForeignKeyContainer_id != -1 && !cursor.isNull(indexpollForeignKeyContainer_id)) {
      ForeignKeyContainer<Poll> refpollForeignKeyContainer = new ForeignKeyContainer<Poll>(Poll.class);
      refpollForeignKeyContainer.put("id", cursor.getLong(indexpollForeignKeyContainer_id));
      model.pollForeignKeyContainer = refpollForeignKeyContainer;
    }
    int indexteamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if(indexteamForeignKeyContainer_id != -1 && !cursor.isNull(indexteamForeignKeyContainer_id)) {
      ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<Team>(Team.class);
      refteamForeignKeyContainer.put("id", cursor.getLong(indexteamForeignKeyContainer_id));
      model.teamForeignKeyContainer = refteamForeignKeyContainer;
    }
  }

  @Override
  public final boolean exists(UserPoll model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never saved, so this returns false without running
    // the COUNT query; otherwise it counts rows matching the id.
    return model.id > 0 && new Select(Method.count()).from(UserPoll.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(UserPoll model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(UserPoll_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final UserPoll newInstance() {
    return new UserPoll();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return UserPoll_Table.getProperty(name);
  }
}
