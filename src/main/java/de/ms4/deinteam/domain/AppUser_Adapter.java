/*
 * Maps AppUser objects to and from the `AppUser` SQLite table for DBFlow. On the write side, model
 * fields are copied either into ContentValues keyed by column name or into the 13 numbered slots
 * of the insert statement, in the column order of the insert query. On the read side,
 * loadFromCursor fills a model from a Cursor by column name. getPrimaryConditionClause builds the
 * id condition that exists uses to count matching rows. Birthday is the one field that needs
 * conversion, and it goes through the Date converter fetched once in the constructor.
 */
package de.ms4.deinteam.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class AppUser_Adapter extends ModelAdapter<AppUser> {
  /**
   * Converts the Date birthday to a Long for storage and back when loading. It is shared by both
   * write paths and loadFromCursor.
   */
  private final DateConverter global_typeConverterDateConverter;

  public AppUser_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter registered for Date is cast to DateConverter. If a different
    // converter type were registered, construction would throw ClassCastException.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  public final Class<AppUser> getModelClass() {
    return AppUser.class;
  }

  public final String getTableName() {
    return "`AppUser`";
  }

  public final IProperty[] getAllColumnProperties() {
    return AppUser_Table.getAllColumnProperties();
  }

  /**
   * Each nullable field is written with putNull when it is null, so the column is set to SQL NULL
   * rather than left out of the values.
   */
  public final void bindToInsertValues(ContentValues values, AppUser model) {
    if (model.authToken != null) {
      values.put(AppUser_Table.authToken.getCursorKey(), model.authToken);
    } else {
      values.putNull(AppUser_Table.authToken.getCursorKey());
    }

    // id is written unconditionally. It is never null here, and loadFromCursor resets it to 0
    // rather than null.
    values.put(AppUser_Table.id.getCursorKey(), model.id);
    // A null birthday skips the converter and stays null, which leads to the putNull branch. A
    // non-null Date is stored as the converter's Long value.
    Long refbirthday = model.birthday != null ? global_typeConverterDateConverter.getDBValue(model.birthday) : null;
    if (refbirthday != null) {
      values.put(AppUser_Table.birthday.getCursorKey(), refbirthday);
    } else {
      values.putNull(AppUser_Table.birthday.getCursorKey());
    }

    if (model.firstName != null) {
      values.put(AppUser_Table.firstName.getCursorKey(), model.firstName);
    } else {
      values.putNull(AppUser_Table.firstName.getCursorKey());
    }

    if (model.lastName != null) {
      values.put(AppUser_Table.lastName.getCursorKey(), model.lastName);
    } else {
      values.putNull(AppUser_Table.lastName.getCursorKey());
    }

    if (model.phone != null) {
      values.put(AppUser_Table.phone.getCursorKey(), model.phone);
    } else {
      values.putNull(AppUser_Table.phone.getCursorKey());
    }

    if (model.email != null) {
      values.put(AppUser_Table.email.getCursorKey(), model.email);
    } else {
      values.putNull(AppUser_Table.email.getCursorKey());
    }

    // currentTeamUserId and the push flags are read through getters, not field access, and are
    // always written.
    values.put(AppUser_Table.currentTeamUserId.getCursorKey(), model.getCurrentTeamUserId());
    // Booleans are stored as 1 or 0. loadFromCursor treats only 1 as true.
    values.put(AppUser_Table.newsPushEnabled.getCursorKey(), model.isNewsPushEnabled() ? 1 : 0);
    values.put(AppUser_Table.calendarPushEnabled.getCursorKey(), model.isCalendarPushEnabled() ? 1 : 0);
    values.put(AppUser_Table.cashPushEnabled.getCursorKey(), model.isCashPushEnabled() ? 1 : 0);
    values.put(AppUser_Table.teamPushEnabled.getCursorKey(), model.isTeamPushEnabled() ? 1 : 0);
    values.put(AppUser_Table.gamePushEnabled.getCursorKey(), model.isGamePushEnabled() ? 1 : 0);
  }

  /**
   * Uses the same values as the insert path, so update and insert write identical column sets.
   */
  public final void bindToContentValues(ContentValues values, AppUser model) {
    bindToInsertValues(values, model);
  }

  /**
   * Slots start+1 through start+13 must match the column order of getInsertStatementQuery:
   * authToken, id, birthday and so on up to gamePushEnabled. Reordering columns means changing
   * both the query text and these indices. With start 0, authToken binds to placeholder 1.
   */
  public final void bindToInsertStatement(DatabaseStatement statement, AppUser model, int start) {
    if (model.authToken != null) {
      statement.bindString(start + 1, model.authToken);
    } else {
      statement.bindNull(start + 1);
    }

    // A primitive id is bound directly, with no null branch.
    statement.bindLong(start + 2, model.id);
    // This is the same null-preserving conversion as in bindToInsertValues, so both write paths
    // store birthday identically.
    Long refbirthday = model.birthday != null ? global_typeConverterDateConverter.getDBValue(model.birthday) : null;
    if (refbirthday != null) {
      statement.bindLong(start + 3, refbirthday);
    } else {
      statement.bindNull(start + 3);
    }

    if (model.firstName != null) {
      statement.bindString(start + 4, model.firstName);
    } else {
      statement.bindNull(start + 4);
    }

    if (model.lastName != null) {
      statement.bindString(start + 5, model.lastName);
    } else {
      statement.bindNull(start + 5);
    }

    if (model.phone != null) {
      statement.bindString(start + 6, model.phone);
    } else {
      statement.bindNull(start + 6);
    }

    if (model.email != null) {
      statement.bindString(start + 7, model.email);
    } else {
      statement.bindNull(start + 7);
    }

    statement.bindLong(start + 8, model.getCurrentTeamUserId());
    // The flags take slots 9 to 13, matching the last five placeholders.
    statement.bindLong(start + 9, model.isNewsPushEnabled() ? 1 : 0);
    statement.bindLong(start + 10, model.isCalendarPushEnabled() ? 1 : 0);
    statement.bindLong(start + 11, model.isCashPushEnabled() ? 1 : 0);
    statement.bindLong(start + 12, model.isTeamPushEnabled() ? 1 : 0);
    statement.bindLong(start + 13, model.isGamePushEnabled() ? 1 : 0);
  }

  /**
   * Binds from slot 1 by passing an offset of 0.
   */
  public final void bindToStatement(DatabaseStatement statement, AppUser model) {
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * There are 13 columns and 13 placeholders, one for each slot bound in bindToInsertStatement.
   */
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AppUser`(`authToken`,`id`,`birthday`,`firstName`,`lastName`,`phone`,`email`,`currentTeamUserId`,`newsPushEnabled`,`calendarPushEnabled`,`cashPushEnabled`,`teamPushEnabled`,`gamePushEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * The text is identical to the insert query, so both statement kinds share the same binding.
   */
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AppUser`(`authToken`,`id`,`birthday`,`firstName`,`lastName`,`phone`,`email`,`currentTeamUserId`,`newsPushEnabled`,`calendarPushEnabled`,`cashPushEnabled`,`teamPushEnabled`,`gamePushEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * id is the only key column. Birthday and the five flags are INTEGER columns, holding the
   * converter's Long and 1 or 0 respectively.
   */
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AppUser`(`authToken` TEXT,`id` INTEGER,`birthday` INTEGER,`firstName` TEXT,`lastName` TEXT,`phone` TEXT,`email` TEXT,`currentTeamUserId` INTEGER,`newsPushEnabled` INTEGER,`calendarPushEnabled` INTEGER,`cashPushEnabled` INTEGER,`teamPushEnabled` INTEGER,`gamePushEnabled` INTEGER, PRIMARY KEY(`id`));";
  }

  /**
   * Columns are looked up by name, so column order and partial projections do not matter. A column
   * that is missing (index -1) or NULL resets the field to its default: null for objects, 0 for
   * numbers and false for flags. This means a reused model keeps no stale values.
   */
  public final void loadFromCursor(Cursor cursor, AppUser model) {
    int index_authToken = cursor.getColumnIndex("authToken");
    if (index_authToken != -1 && !cursor.isNull(index_authToken)) {
      model.authToken = cursor.getString(index_authToken);
    } else {
      model.authToken = null;
    }

    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      // A row without an id loads as 0.
      model.id = 0;
    }

    int index_birthday = cursor.getColumnIndex("birthday");
    if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
      // The stored Long is turned back into a Date only when the column is present and non-null.
      model.birthday = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_birthday));
    } else {
      model.birthday = null;
    }

    int index_firstName = cursor.getColumnIndex("firstName");
    if (index_firstName != -1 && !cursor.isNull(index_firstName)) {
      model.firstName = cursor.getString(index_firstName);
    } else {
      model.firstName = null;
    }

    int index_lastName = cursor.getColumnIndex("lastName");
    if (index_lastName != -1 && !cursor.isNull(index_lastName)) {
      model.lastName = cursor.getString(index_lastName);
    } else {
      model.lastName = null;
    }

    int index_phone = cursor.getColumnIndex("phone");
    if (index_phone != -1 && !cursor.isNull(index_phone)) {
      model.phone = cursor.getString(index_phone);
    } else {
      model.phone = null;
    }

    int index_email = cursor.getColumnIndex("email");
    if (index_email != -1 && !cursor.isNull(index_email)) {
      model.email = cursor.getString(index_email);
    } else {
      model.email = null;
    }

    int index_currentTeamUserId = cursor.getColumnIndex("currentTeamUserId");
    if (index_currentTeamUserId != -1 && !cursor.isNull(index_currentTeamUserId)) {
      model.setCurrentTeamUserId(cursor.getLong(index_currentTeamUserId));
    } else {
      // A missing or NULL currentTeamUserId is set to 0 through the setter.
      model.setCurrentTeamUserId(0);
    }

    int index_newsPushEnabled = cursor.getColumnIndex("newsPushEnabled");
    if (index_newsPushEnabled != -1 && !cursor.isNull(index_newsPushEnabled)) {
      // Only the value 1 maps to true. A stored 2, for example, reads back as false.
      model.setNewsPushEnabled(cursor.getInt(index_newsPushEnabled) == 1);
    } else {
      model.setNewsPushEnabled(false);
    }

    int index_calendarPushEnabled = cursor.getColumnIndex("calendarPushEnabled");
    if (index_calendarPushEnabled != -1 && !cursor.isNull(index_calendarPushEnabled)) {
      model.setCalendarPushEnabled(cursor.getInt(index_calendarPushEnabled) == 1);
    } else {
      model.setCalendarPushEnabled(false);
    }

    int index_cashPushEnabled = cursor.getColumnIndex("cashPushEnabled");
    if (index_cashPushEnabled != -1 && !cursor.isNull(index_cashPushEnabled)) {
      model.setCashPushEnabled(cursor.getInt(index_cashPushEnabled) == 1);
    } else {
      model.setCashPushEnabled(false);
    }

    int index_teamPushEnabled = cursor.getColumnIndex("teamPushEnabled");
    if (index_teamPushEnabled != -1 && !cursor.isNull(index_teamPushEnabled)) {
      model.setTeamPushEnabled(cursor.getInt(index_teamPushEnabled) == 1);
    } else {
      model.setTeamPushEnabled(false);
    }

    int index_gamePushEnabled = cursor.getColumnIndex("gamePushEnabled");
    if (index_gamePushEnabled != -1 && !cursor.isNull(index_gamePushEnabled)) {
      model.setGamePushEnabled(cursor.getInt(index_gamePushEnabled) == 1);
    } else {
      model.setGamePushEnabled(false);
    }
  }

  /**
   * Runs a COUNT over rows matching the model's id and returns true when the count is at least
   * one.
   */
  public final boolean exists(AppUser model, DatabaseWrapper wrapper) {
    return new Select(Method.count())
    .from(AppUser.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * The primary key is id alone, so this single equality decides exists and any key-based lookup.
   */
  public final ConditionGroup getPrimaryConditionClause(AppUser model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(AppUser_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Returns an empty model for loadFromCursor to fill.
   */
  public final AppUser newInstance() {
    return new AppUser();
  }

  /**
   * Looks up a column property by name through AppUser_Table.
   */
  public final BaseProperty getProperty(String name) {
    return AppUser_Table.getProperty(name);
  }
}
