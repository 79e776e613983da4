/*
 * Maps AppointmentAnswer objects to rows of the AppointmentAnswer table and back, for DBFlow.
 * Writes go through ContentValues or a prepared statement, both filling the same six columns in a
 * fixed order: id, teamUserId, text, dateCreated, answerType, appointmentForeignKeyContainer_id.
 * Dates are stored as longs through a shared DateConverter. Reads fill an existing model from a
 * Cursor, and existence checks count rows with the same id.
 */
package de.ms4.deinteam.domain.calendar;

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

import java.util.Date;

public final class AppointmentAnswer_Adapter extends ModelAdapter<AppointmentAnswer> {
  /**
   * Converts between Date fields and the long values stored in the dateCreated column; it is used
   * both when binding and when loading.
   */
  private final DateConverter global_typeConverterDateConverter;

  public AppointmentAnswer_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast expects the holder's converter for Date to be a DateConverter; any other type
    // throws ClassCastException when the adapter is built.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<AppointmentAnswer> getModelClass() {
    return AppointmentAnswer.class;
  }

  @Override
  public final String getTableName() {
    return "`AppointmentAnswer`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return AppointmentAnswer_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AppointmentAnswer model) {
    // Both primitives are always written, so an answer that never got an id is stored with id -1.
    values.put(AppointmentAnswer_Table.id.getCursorKey(), model.id);
    values.put(AppointmentAnswer_Table.teamUserId.getCursorKey(), model.teamUserId);
    if (model.text != null) {
      values.put(AppointmentAnswer_Table.text.getCursorKey(), model.text);
    } else {
      values.putNull(AppointmentAnswer_Table.text.getCursorKey());
    }
    // A null date skips conversion and becomes NULL, and a null result from the converter is also
    // written as NULL.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      values.put(AppointmentAnswer_Table.dateCreated.getCursorKey(), refdateCreated);
    } else {
      values.putNull(AppointmentAnswer_Table.dateCreated.getCursorKey());
    }
    if (model.answerType != null) {
      values.put(AppointmentAnswer_Table.answerType.getCursorKey(), model.answerType);
    } else {
      values.putNull(AppointmentAnswer_Table.answerType.getCursorKey());
    }
    // Only the referenced appointment's "id" is stored; with no container the column is set to
    // NULL by its quoted column name.
    if (model.appointmentForeignKeyContainer != null) {
      values.put(AppointmentAnswer_Table.appointmentForeignKeyContainer_id.getCursorKey(), model.appointmentForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`appointmentForeignKeyContainer_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, AppointmentAnswer model) {
    // Updates reuse the insert binding, so every column, including id, is written again.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AppointmentAnswer model,
      int start) {
    // Positions 1 to 6 follow the column order of getInsertStatementQuery; start shifts them all,
    // so with start 2 the id goes to parameter 3.
    statement.bindLong(1 + start, model.id);
    statement.bindLong(2 + start, model.teamUserId);
    if (model.text != null) {
      statement.bindString(3 + start, model.text);
    } else {
      statement.bindNull(3 + start);
    }
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      statement.bindLong(4 + start, refdateCreated);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.answerType != null) {
      statement.bindString(5 + start, model.answerType);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.appointmentForeignKeyContainer != null) {
      statement.bindLong(6 + start, model.appointmentForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(6 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, AppointmentAnswer model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column order here fixes the bind positions used in bindToInsertStatement and must stay
    // in step with it.
    return "INSERT INTO `AppointmentAnswer`(`id`,`teamUserId`,`text`,`dateCreated`,`answerType`,`appointmentForeignKeyContainer_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same statement as getInsertStatementQuery, with the same column order.
    return "INSERT INTO `AppointmentAnswer`(`id`,`teamUserId`,`text`,`dateCreated`,`answerType`,`appointmentForeignKeyContainer_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key. The foreign key references the id of Appointment's table with NO
    // ACTION on update and delete, so changing or deleting an appointment neither rewrites nor
    // removes its answers.
    return "CREATE TABLE IF NOT EXISTS `AppointmentAnswer`(`id` INTEGER,`teamUserId` INTEGER,`text` TEXT,`dateCreated` INTEGER,`answerType` TEXT,`appointmentForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`appointmentForeignKeyContainer_id`) REFERENCES "+ FlowManager.getTableName(Appointment.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, AppointmentAnswer model) {
    // getColumnIndex gives -1 when the cursor lacks the column, as with partial projections; a
    // missing or NULL id becomes 0, not the -1 field default.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }
    int indexteamUserId = cursor.getColumnIndex("teamUserId");
    if (indexteamUserId != -1 && !cursor.isNull(indexteamUserId)) {
      model.teamUserId = cursor.getLong(indexteamUserId);
    } else {
      model.teamUserId = 0;
    }
    int indextext = cursor.getColumnIndex("text");
    if (indextext != -1 && !cursor.isNull(indextext)) {
      model.text = cursor.getString(indextext);
    } else {
      model.text = null;
    }
    int indexdateCreated = cursor.getColumnIndex("dateCreated");
    if (indexdateCreated != -1 && !cursor.isNull(indexdateCreated)) {
      // The stored long is turned back into a Date by the shared converter; NULL or a missing
      // column gives null.
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexdateCreated));
    } else {
      model.dateCreated = null;
    }
    int indexanswerType = cursor.getColumnIndex("answerType");
    if (indexanswerType != -1 && !cursor.isNull(indexanswerType)) {
      model.answerType = cursor.getString(indexanswerType);
    } else {
      // A NULL answerType becomes null, not TENTATIVE, so readers can see null here.
      model.answerType = null;
    }
    // Unlike the other columns there is no else branch, so a missing or NULL key leaves the
    // model's current container as it was.
    int indexappointmentForeignKeyContainer_id = cursor.getColumnIndex("appointmentForeignKeyContainer_id");
    if (indexappointmentForeignKeyContainer_id != -1 && !cursor.isNull(indexappointmentForeignKeyContainer_id)) {
      // Builds a container holding only the appointment id; the Appointment row itself is not
      // loaded here.
      ForeignKeyContainer<Appointment> refappointmentForeignKeyContainer = new ForeignKeyContainer<>(Appointment.class);
      refappointmentForeignKeyContainer.put("id", cursor.getLong(indexappointmentForeignKeyContainer_id));
      model.appointmentForeignKeyContainer = refappointmentForeignKeyContainer;
    }
  }

  @Override
  public final boolean exists(AppointmentAnswer model, DatabaseWrapper wrapper) {
    // Counts rows that match the primary-key clause and is true when at least one exists.
    return new Select(Method.count()).from(AppointmentAnswer.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(AppointmentAnswer model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is id alone, so teamUserId and the appointment play no part in matching.
    clause.and(AppointmentAnswer_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final AppointmentAnswer newInstance() {
    // The new instance starts with id -1 and answerType TENTATIVE until loadFromCursor overwrites
    // its fields.
    return new AppointmentAnswer();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return AppointmentAnswer_Table.getProperty(name);
  }
}
