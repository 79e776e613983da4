/*
 * Maps `Poll` objects to and from the SQLite table `Poll` for DBFlow. It writes eight columns
 * either into `ContentValues` or into a prepared statement, reads a cursor row back into a `Poll`,
 * and supplies the table DDL, the insert SQL and the primary-key condition. Date fields go through
 * the `DateConverter` taken from the holder at construction, and Boolean fields through the
 * converter `FlowManager` returns for `Boolean`. The team reference is kept only as its id in
 * `teamForeignKeyContainer_id`. The bind positions in `bindToInsertStatement` must stay in the
 * same order as the column list in the insert query strings.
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

import java.util.Date;

public final class Poll_Adapter extends ModelAdapter<Poll> {
  /**
   * Fetched once in the constructor and shared by every `Date` conversion for `dateCreated`,
   * `lastUpdated` and `validTo`. It turns a `Date` into a `Long` for storage and a `Long` back
   * into a `Date` when loading.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Poll_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder's converter for `Date` to be a `DateConverter`; any other type
    // fails here with a `ClassCastException` when the adapter is built.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Poll> getModelClass() {
    return Poll.class;
  }

  @Override
  public final String getTableName() {
    // The name is quoted with backticks, matching the quoted `Poll` used in the insert and create
    // SQL strings.
    return "`Poll`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Poll_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Poll model) {
    // The id is written without a null check, while every other column below falls back to SQL
    // NULL when its field is null.
    contentValues.put(Poll_Table.id.getCursorKey(), model.id);
    // A null `Date` is never passed to the converter; the column is explicitly set to NULL
    // instead, so the key is always present in the values.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      contentValues.put(Poll_Table.dateCreated.getCursorKey(), refdateCreated);
    } else {
      contentValues.putNull( Poll_Table.dateCreated.getCursorKey());
    }
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    if (reflastUpdated != null) {
      contentValues.put(Poll_Table.lastUpdated.getCursorKey(), reflastUpdated);
    } else {
      contentValues.putNull( Poll_Table.lastUpdated.getCursorKey());
    }
    Integer refisAnonymous = null;
    if (model.isAnonymous != null) {
      // The Boolean converter is looked up on each call and its database value is cast to
      // `Integer`, so the flags are stored in INTEGER columns.
      refisAnonymous = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isAnonymous);
    }
    if (refisAnonymous != null) {
      contentValues.put(Poll_Table.isAnonymous.getCursorKey(), refisAnonymous);
    } else {
      contentValues.putNull( Poll_Table.isAnonymous.getCursorKey());
    }
    Integer refisMultipleChoice = null;
    if (model.isMultipleChoice != null) {
      refisMultipleChoice = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isMultipleChoice);
    }
    if (refisMultipleChoice != null) {
      contentValues.put(Poll_Table.isMultipleChoice.getCursorKey(), refisMultipleChoice);
    } else {
      contentValues.putNull( Poll_Table.isMultipleChoice.getCursorKey());
    }
    if (model.pollText != null) {
      contentValues.put(Poll_Table.pollText.getCursorKey(), model.pollText);
    } else {
      contentValues.putNull( Poll_Table.pollText.getCursorKey());
    }
    Long refvalidTo = null;
    if (model.validTo != null) {
      refvalidTo = global_typeConverterDateConverter.getDBValue(model.validTo);
    }
    if (refvalidTo != null) {
      contentValues.put(Poll_Table.validTo.getCursorKey(), refvalidTo);
    } else {
      contentValues.putNull( Poll_Table.validTo.getCursorKey());
    }
    if (model.teamForeignKeyContainer != null) {
      // Only the value stored under "id" in the container is written; no `Team` row is read or
      // saved here.
      contentValues.put(Poll_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id")); 
    } else {
      contentValues.putNull("`teamForeignKeyContainer_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Poll model) {
    // Updates reuse the insert mapping, so all eight columns, id included, are written on every
    // update.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Poll model, int start) {
    // Bind positions run from 1 + start to 8 + start in the same order as the insert query's
    // columns. With start 0, `pollText` lands at index 6; with start 3 it lands at 9. Reordering
    // either side alone shifts values into the wrong columns.
    sqLiteStatement.bindLong(1 + start, model.id);
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      sqLiteStatement.bindLong(2 + start, refdateCreated);
    } else {
      sqLiteStatement.bindNull(2 + start);
    }
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    if (reflastUpdated != null) {
      sqLiteStatement.bindLong(3 + start, reflastUpdated);
    } else {
      sqLiteStatement.bindNull(3 + start);
    }
    Integer refisAnonymous = null;
    if (model.isAnonymous != null) {
      refisAnonymous = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isAnonymous);
    }
    if (refisAnonymous != null) {
      sqLiteStatement.bindLong(4 + start, refisAnonymous);
    } else {
      sqLiteStatement.bindNull(4 + start);
    }
    Integer refisMultipleChoice = null;
    if (model.isMultipleChoice != null) {
      refisMultipleChoice = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isMultipleChoice);
    }
    if (refisMultipleChoice != null) {
      sqLiteStatement.bindLong(5 + start, refisMultipleChoice);
    } else {
      sqLiteStatement.bindNull(5 + start);
    }
    if (model.pollText != null) {
      sqLiteStatement.bindString(6 + start, model.pollText);
    } else {
      sqLiteStatement.bindNull(6 + start);
    }
    Long refvalidTo = null;
    if (model.validTo != null) {
      refvalidTo = global_typeConverterDateConverter.getDBValue(model.validTo);
    }
    if (refvalidTo != null) {
      sqLiteStatement.bindLong(7 + start, refvalidTo);
    } else {
      sqLiteStatement.bindNull(7 + start);
    }
    if (model.teamForeignKeyContainer != null) {
      sqLiteStatement.bindLong(8 + start, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      sqLiteStatement.bindNull(8 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, Poll model) {
    // An offset of 0 binds the eight placeholders at indexes 1 through 8.
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Poll`(`id`,`dateCreated`,`lastUpdated`,`isAnonymous`,`isMultipleChoice`,`pollText`,`validTo`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This is the same SQL as the insert query, so both statement paths rely on the single binding
    // order above.
    return "INSERT INTO `Poll`(`id`,`dateCreated`,`lastUpdated`,`isAnonymous`,`isMultipleChoice`,`pollText`,`validTo`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // `IF NOT EXISTS` makes this a no-op when the table is already there. The referenced table
    // name is resolved at runtime from `Team`'s table. With `NO ACTION` on both update and delete,
    // changes to a team do not cascade to its polls.
    return "CREATE TABLE IF NOT EXISTS `Poll`(`id` INTEGER,`dateCreated` INTEGER,`lastUpdated` INTEGER,`isAnonymous` INTEGER,`isMultipleChoice` INTEGER,`pollText` TEXT,`validTo` INTEGER,`teamForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES "+ FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Poll model) {
    // Every column is looked up by name. An index of -1 means the cursor does not contain that
    // column, for example with a partial projection, and the field then gets its default.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      // A missing or NULL id becomes 0.
      model.id = 0;
    }
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if(index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = null;
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if(index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = null;
    }
    int index_isAnonymous = cursor.getColumnIndex("isAnonymous");
    if(index_isAnonymous != -1 && !cursor.isNull(index_isAnonymous)) {
      // The stored integer goes back through the same Boolean converter used when binding.
      model.isAnonymous = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isAnonymous));
    } else {
      model.isAnonymous = null;
    }
    int index_isMultipleChoice = cursor.getColumnIndex("isMultipleChoice");
    if(index_isMultipleChoice != -1 && !cursor.isNull(index_isMultipleChoice)) {
      model.isMultipleChoice = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isMultipleChoice));
    } else {
      model.isMultipleChoice = null;
    }
    int index_pollText = cursor.getColumnIndex("pollText");
    if(index_pollText != -1 && !cursor.isNull(index_pollText)) {
      model.pollText = cursor.getString(index_pollText);
    } else {
      model.pollText = null;
    }
    int index_validTo = cursor.getColumnIndex("validTo");
    if(index_validTo != -1 && !cursor.isNull(index_validTo)) {
      model.validTo = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_validTo));
    } else {
      model.validTo = null;
    }
    int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    // Unlike the other fields, there is no else branch here. When the column is missing or NULL
    // the container is left as it was, so a reused model keeps its earlier team reference.
    if(index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
      // A fresh container is created holding only the team id; the `Team` itself is not queried at
      // this point.
      model.teamForeignKeyContainer = new ForeignKeyContainer<Team>(Team.class);
      model.teamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
    }
  }

  @Override
  public final boolean exists(Poll model, DatabaseWrapper wrapper) {
    // Runs a `SELECT COUNT` restricted to the primary-key clause and reports true when at least
    // one row matches.
    return new Select(Method.count()).from(Poll.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Poll model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The match is on id alone. A model whose id was defaulted to 0 by `loadFromCursor` would
    // therefore match a stored row with id 0.
    clause.and(Poll_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final Poll newInstance() {
    // This is an empty `Poll` for the framework to fill, for example through `loadFromCursor`.
    return new Poll();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // The lookup by column name is delegated to `Poll_Table`, which owns the property definitions.
    return Poll_Table.getProperty(name);
  }

}
