/*
 * Does the same table mapping as the model adapter, but for ModelContainer, a key-value view of an
 * AppointmentAnswer keyed by field name. columnMap declares each key's type. The bind methods read
 * values by key and write the same six columns in the same order, and loadFromCursor fills a
 * container from a row. toModel turns a container into an AppointmentAnswer, and
 * toForeignKeyContainer reduces an answer to a key-only container for references to it.
 */
package de.ms4.deinteam.domain.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class AppointmentAnswer_Container extends ModelContainerAdapter<AppointmentAnswer> {
  private final DateConverter global_typeConverterDateConverter;

  public AppointmentAnswer_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Keys are field names, not column names: the appointment is keyed
    // "appointmentForeignKeyContainer" while its column is appointmentForeignKeyContainer_id.
    columnMap.put("id", long.class);
    columnMap.put("teamUserId", long.class);
    columnMap.put("text", String.class);
    columnMap.put("dateCreated", Date.class);
    columnMap.put("answerType", String.class);
    columnMap.put("appointmentForeignKeyContainer", ForeignKeyContainer.class);
    // The same Date-to-long converter that the model adapter uses; the cast throws if the holder
    // registers another type for Date.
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
  public final void bindToInsertValues(ContentValues values,
      ModelContainer<AppointmentAnswer, ?> modelContainer) {
    // Both longs are written unconditionally, as in the model adapter.
    values.put(AppointmentAnswer_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
    values.put(AppointmentAnswer_Table.teamUserId.getCursorKey(), modelContainer.getLngValue("teamUserId"));
    String modelContainertext = modelContainer.getStringValue("text");
    if (modelContainertext != null) {
      values.put(AppointmentAnswer_Table.text.getCursorKey(), modelContainertext );
    } else {
      values.putNull(AppointmentAnswer_Table.text.getCursorKey());
    }
    // The stored value is cast to Date before conversion, so a value of another type throws
    // ClassCastException; a null result writes NULL.
    Long modelContainerdateCreated = global_typeConverterDateConverter.getDBValue((Date) modelContainer.getValue("dateCreated"));
    if (modelContainerdateCreated != null) {
      values.put(AppointmentAnswer_Table.dateCreated.getCursorKey(), modelContainerdateCreated );
    } else {
      values.putNull(AppointmentAnswer_Table.dateCreated.getCursorKey());
    }
    String modelContaineranswerType = modelContainer.getStringValue("answerType");
    if (modelContaineranswerType != null) {
      values.put(AppointmentAnswer_Table.answerType.getCursorKey(), modelContaineranswerType );
    } else {
      values.putNull(AppointmentAnswer_Table.answerType.getCursorKey());
    }
    // getInstance views the stored value as an Appointment container, and only its "id" is
    // written; a null result writes NULL by the quoted column name.
    ModelContainer<Appointment, ?> refappointmentForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("appointmentForeignKeyContainer"), Appointment.class);
    if (refappointmentForeignKeyContainer != null) {
      values.put(AppointmentAnswer_Table.appointmentForeignKeyContainer_id.getCursorKey(), refappointmentForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`appointmentForeignKeyContainer_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<AppointmentAnswer, ?> modelContainer) {
    // Updates reuse the insert binding and write all six columns.
    bindToInsertValues(values, modelContainer);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<AppointmentAnswer, ?> modelContainer, int start) {
    // Positions match the column order of the model adapter's insert query, shifted by start.
    statement.bindLong(1 + start, modelContainer.getLngValue("id"));
    statement.bindLong(2 + start, modelContainer.getLngValue("teamUserId"));
    String modelContainertext = modelContainer.getStringValue("text");
    if (modelContainertext != null) {
      statement.bindString(3 + start, modelContainertext );
    } else {
      statement.bindNull(3 + start);
    }
    Long modelContainerdateCreated = global_typeConverterDateConverter.getDBValue((Date) modelContainer.getValue("dateCreated"));
    if (modelContainerdateCreated != null) {
      statement.bindLong(4 + start, modelContainerdateCreated );
    } else {
      statement.bindNull(4 + start);
    }
    String modelContaineranswerType = modelContainer.getStringValue("answerType");
    if (modelContaineranswerType != null) {
      statement.bindString(5 + start, modelContaineranswerType );
    } else {
      statement.bindNull(5 + start);
    }
    // Same appointment lookup as bindToInsertValues: only the "id" is bound, at position 6 plus
    // start.
    ModelContainer<Appointment, ?> refappointmentForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("appointmentForeignKeyContainer"), Appointment.class);
    if (refappointmentForeignKeyContainer != null) {
      statement.bindLong(6 + start, refappointmentForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(6 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      ModelContainer<AppointmentAnswer, ?> modelContainer) {
    bindToInsertStatement(statement, modelContainer, 0);
  }

  @Override
  public final boolean exists(ModelContainer<AppointmentAnswer, ?> modelContainer,
      DatabaseWrapper wrapper) {
    // True when at least one row has the container's id.
    return new Select(Method.count()).from(AppointmentAnswer.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<AppointmentAnswer, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
    // Matching uses only the "id" value, as in the model adapter.
    clause.and(AppointmentAnswer_Table.id.eq(modelContainer.getLngValue("id")));
    return clause;
  }

  @Override
  public final AppointmentAnswer toModel(
      ModelContainer<AppointmentAnswer, ?> modelContainer) {
    // Builds a fresh model and overwrites each field from the container, so the TENTATIVE default
    // is replaced even when answerType is absent.
    AppointmentAnswer model = new AppointmentAnswer();
    model.id = modelContainer.getLngValue("id");
    model.teamUserId = modelContainer.getLngValue("teamUserId");
    model.text = modelContainer.getStringValue("text");
    // dateCreated is read as a Long and turned into a Date by the shared converter.
    model.dateCreated = global_typeConverterDateConverter.getModelValue(modelContainer.getLongValue("dateCreated"));
    model.answerType = modelContainer.getStringValue("answerType");
    ModelContainer<Appointment, ?> refappointmentForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("appointmentForeignKeyContainer"), Appointment.class);
    // With no appointment value the model's container stays null, and a later bind writes NULL for
    // the key.
    if (refappointmentForeignKeyContainer != null) {
      // Wraps the appointment container in a new ForeignKeyContainer, so the model keeps a key
      // reference rather than an Appointment.
      model.appointmentForeignKeyContainer = new ForeignKeyContainer<>(refappointmentForeignKeyContainer);
    }
    return model;
  }

  @Override
  public final void loadFromCursor(Cursor cursor,
      ModelContainer<AppointmentAnswer, ?> modelContainer) {
    // Missing or NULL columns go through putDefault, and so does the appointment key, unlike the
    // model adapter, which leaves it untouched.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      modelContainer.put("id", cursor.getLong(indexid));
    } else {
      modelContainer.putDefault("id");
    }
    int indexteamUserId = cursor.getColumnIndex("teamUserId");
    if (indexteamUserId != -1 && !cursor.isNull(indexteamUserId)) {
      modelContainer.put("teamUserId", cursor.getLong(indexteamUserId));
    } else {
      modelContainer.putDefault("teamUserId");
    }
    int indextext = cursor.getColumnIndex("text");
    if (indextext != -1 && !cursor.isNull(indextext)) {
      modelContainer.put("text", cursor.getString(indextext));
    } else {
      modelContainer.putDefault("text");
    }
    int indexdateCreated = cursor.getColumnIndex("dateCreated");
    if (indexdateCreated != -1 && !cursor.isNull(indexdateCreated)) {
      // The stored long is converted to a Date before it is put, so this key holds a Date after
      // loading.
      modelContainer.put("dateCreated", global_typeConverterDateConverter.getModelValue(cursor.getLong(indexdateCreated)));
    } else {
      modelContainer.putDefault("dateCreated");
    }
    int indexanswerType = cursor.getColumnIndex("answerType");
    if (indexanswerType != -1 && !cursor.isNull(indexanswerType)) {
      modelContainer.put("answerType", cursor.getString(indexanswerType));
    } else {
      modelContainer.putDefault("answerType");
    }
    int indexappointmentForeignKeyContainer_id = cursor.getColumnIndex("appointmentForeignKeyContainer_id");
    if (indexappointmentForeignKeyContainer_id != -1 && !cursor.isNull(indexappointmentForeignKeyContainer_id)) {
      // Holds only the appointment id under "id", the same key bindToInsertValues reads back.
      ForeignKeyContainer<Appointment> refappointmentForeignKeyContainer = new ForeignKeyContainer<>(Appointment.class);
      refappointmentForeignKeyContainer.put("id", cursor.getLong(indexappointmentForeignKeyContainer_id));
      modelContainer.put("appointmentForeignKeyContainer", refappointmentForeignKeyContainer);
    } else {
      modelContainer.putDefault("appointmentForeignKeyContainer");
    }
  }

  @Override
  public final ForeignKeyContainer<AppointmentAnswer> toForeignKeyContainer(
      AppointmentAnswer model) {
    // Keeps only the answer's id, so an answer that was never given an id is referenced with -1.
    ForeignKeyContainer<AppointmentAnswer> modelContainer = new ForeignKeyContainer<>(AppointmentAnswer.class);
    modelContainer.put(AppointmentAnswer_Table.id, model.id);
    return modelContainer;
  }
}
