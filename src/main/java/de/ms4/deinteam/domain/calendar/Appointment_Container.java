/*
 * Maps Appointment rows to and from DBFlow model containers, which hold column values under string
 * keys rather than in a typed Appointment object. The constructor records each key's Java type in
 * columnMap and caches the Date converter. The bind methods read the container by those same keys
 * and write either ContentValues or positional statement arguments, turning Dates into longs and
 * Booleans into integers. loadFromCursor goes the other way, filling a container from a query row,
 * and toModel then builds an Appointment from a filled container. The id column is the only
 * primary key, and exists, getPrimaryConditionClause and toForeignKeyContainer all rely on it
 * alone.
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
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.team.Team;

import java.util.Date;

/**
 * Every method reads or writes the container through the same 21 string keys registered in the
 * constructor. Adding or renaming a column therefore means touching each method, and also the
 * positional indexes in bindToInsertStatement.
 */
public final class Appointment_Container extends ModelContainerAdapter<Appointment> {
  /**
   * Looked up once from the holder and reused for the nine Date columns in every bind, load and
   * toModel call.
   */
  private final DateConverter dateConverter;

  public Appointment_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // columnMap records the Java type behind each container key. The team key maps to
    // ForeignKeyContainer because the relation is held as a nested container, not as a Team
    // object.
    columnMap.put("id", long.class);
    columnMap.put("teamForeignKeyContainer", ForeignKeyContainer.class);
    columnMap.put("date", Date.class);
    columnMap.put("start", Date.class);
    columnMap.put("end", Date.class);
    columnMap.put("isFullTime", Boolean.class);
    columnMap.put("isRecurring", Boolean.class);
    columnMap.put("parentId", Long.class);
    columnMap.put("reminder", Date.class);
    columnMap.put("meetAtDate", Date.class);
    columnMap.put("meetingPoint", Date.class);
    columnMap.put("dateCreated", Date.class);
    columnMap.put("lastUpdated", Date.class);
    columnMap.put("opponent", String.class);
    columnMap.put("summary", String.class);
    columnMap.put("eventType", String.class);
    columnMap.put("creatorId", Long.class);
    columnMap.put("birthdayBoyId", Long.class);
    columnMap.put("repeatMode", String.class);
    columnMap.put("teamUserIds", String.class);
    columnMap.put("recurringEndDate", Date.class);
    // The holder's converter turns a Date into its epoch milliseconds as a Long and back again,
    // with null passing through as null. The cast is needed because the holder returns the general
    // converter type.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Appointment> getModelClass() {
    return Appointment.class;
  }

  @Override
  public final String getTableName() {
    // The backticks quote the identifier, so SQL built from this name stays valid.
    return "`Appointment`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      ModelContainer<Appointment, ?> modelContainer) {
    // The id is read as a primitive long and written unconditionally, so every insert or update
    // carries whatever id the container holds.
    values.put(Appointment_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
    // The Team relation is stored as its own container. Only that container's id goes into the
    // teamForeignKeyContainer_id column, and a missing relation writes an explicit NULL.
    ModelContainer<Team, ?> teamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamForeignKeyContainer"),Team.class);
    if (teamForeignKeyContainer != null) {
      values.put(Appointment_Table.teamForeignKeyContainer_id.getCursorKey(), teamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }
    // Each Date becomes epoch milliseconds, so a Date 90,000 ms after the epoch is stored as
    // 90000. A null Date gives a null Long, which is written as an explicit NULL rather than left
    // out of the values.
    Long date = dateConverter.getDBValue((Date)modelContainer.getValue("date"));
    if (date != null) {
      values.put(Appointment_Table.date.getCursorKey(), date);
    } else {
      values.putNull(Appointment_Table.date.getCursorKey());
    }
    Long start = dateConverter.getDBValue((Date)modelContainer.getValue("start"));
    if (start != null) {
      values.put(Appointment_Table.start.getCursorKey(), start);
    } else {
      values.putNull(Appointment_Table.start.getCursorKey());
    }
    Long end = dateConverter.getDBValue((Date)modelContainer.getValue("end"));
    if (end != null) {
      values.put(Appointment_Table.end.getCursorKey(), end);
    } else {
      values.putNull(Appointment_Table.end.getCursorKey());
    }
    // Booleans go through the Boolean type converter, which yields 1 for true, 0 for false and
    // null for null. The cast to Integer matches that converter's database type.
    Integer isFullTime = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("isFullTime"));
    if (isFullTime != null) {
      values.put(Appointment_Table.isFullTime.getCursorKey(), isFullTime);
    } else {
      values.putNull(Appointment_Table.isFullTime.getCursorKey());
    }
    Integer isRecurring = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("isRecurring"));
    if (isRecurring != null) {
      values.put(Appointment_Table.isRecurring.getCursorKey(), isRecurring);
    } else {
      values.putNull(Appointment_Table.isRecurring.getCursorKey());
    }
    // Nullable Long columns use getLongValue, so an unset value stays null and is written as NULL.
    Long parentId = modelContainer.getLongValue("parentId");
    if (parentId != null) {
      values.put(Appointment_Table.parentId.getCursorKey(), parentId);
    } else {
      values.putNull(Appointment_Table.parentId.getCursorKey());
    }
    Long reminder = dateConverter.getDBValue((Date)modelContainer.getValue("reminder"));
    if (reminder != null) {
      values.put(Appointment_Table.reminder.getCursorKey(), reminder);
    } else {
      values.putNull(Appointment_Table.reminder.getCursorKey());
    }
    Long meetAtDate = dateConverter.getDBValue((Date)modelContainer.getValue("meetAtDate"));
    if (meetAtDate != null) {
      values.put(Appointment_Table.meetAtDate.getCursorKey(), meetAtDate);
    } else {
      values.putNull(Appointment_Table.meetAtDate.getCursorKey());
    }
    Long meetingPoint = dateConverter.getDBValue((Date)modelContainer.getValue("meetingPoint"));
    if (meetingPoint != null) {
      values.put(Appointment_Table.meetingPoint.getCursorKey(), meetingPoint);
    } else {
      values.putNull(Appointment_Table.meetingPoint.getCursorKey());
    }
    Long dateCreated = dateConverter.getDBValue((Date)modelContainer.getValue("dateCreated"));
    if (dateCreated != null) {
      values.put(Appointment_Table.dateCreated.getCursorKey(), dateCreated);
    } else {
      values.putNull(Appointment_Table.dateCreated.getCursorKey());
    }
    Long lastUpdated = dateConverter.getDBValue((Date)modelContainer.getValue("lastUpdated"));
    if (lastUpdated != null) {
      values.put(Appointment_Table.lastUpdated.getCursorKey(), lastUpdated);
    } else {
      values.putNull(Appointment_Table.lastUpdated.getCursorKey());
    }
    // Strings are stored as they are, and a null string becomes a NULL column.
    String opponent = modelContainer.getStringValue("opponent");
    if (opponent != null) {
      values.put(Appointment_Table.opponent.getCursorKey(), opponent);
    } else {
      values.putNull(Appointment_Table.opponent.getCursorKey());
    }
    String summary = modelContainer.getStringValue("summary");
    if (summary != null) {
      values.put(Appointment_Table.summary.getCursorKey(), summary);
    } else {
      values.putNull(Appointment_Table.summary.getCursorKey());
    }
    String eventType = modelContainer.getStringValue("eventType");
    if (eventType != null) {
      values.put(Appointment_Table.eventType.getCursorKey(), eventType);
    } else {
      values.putNull(Appointment_Table.eventType.getCursorKey());
    }
    Long creatorId = modelContainer.getLongValue("creatorId");
    if (creatorId != null) {
      values.put(Appointment_Table.creatorId.getCursorKey(), creatorId);
    } else {
      values.putNull(Appointment_Table.creatorId.getCursorKey());
    }
    Long birthdayBoyId = modelContainer.getLongValue("birthdayBoyId");
    if (birthdayBoyId != null) {
      values.put(Appointment_Table.birthdayBoyId.getCursorKey(), birthdayBoyId);
    } else {
      values.putNull(Appointment_Table.birthdayBoyId.getCursorKey());
    }
    String repeatMode = modelContainer.getStringValue("repeatMode");
    if (repeatMode != null) {
      values.put(Appointment_Table.repeatMode.getCursorKey(), repeatMode);
    } else {
      values.putNull(Appointment_Table.repeatMode.getCursorKey());
    }
    String teamUserIds = modelContainer.getStringValue("teamUserIds");
    if (teamUserIds != null) {
      values.put(Appointment_Table.teamUserIds.getCursorKey(), teamUserIds);
    } else {
      values.putNull(Appointment_Table.teamUserIds.getCursorKey());
    }
    // The last column, like the other Date columns, falls back to NULL when the container holds no
    // date.
    Long recurringEndDate = dateConverter.getDBValue((Date)modelContainer.getValue("recurringEndDate"));
    if (recurringEndDate != null) {
      values.put(Appointment_Table.recurringEndDate.getCursorKey(), recurringEndDate);
    } else {
      values.putNull(Appointment_Table.recurringEndDate.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<Appointment, ?> modelContainer) {
    // Updates write the same column set as inserts, id included, so both paths share a single list
    // of puts and cannot drift apart.
    bindToInsertValues(values, modelContainer);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<Appointment, ?> modelContainer, int start) {
    // Argument positions follow the column order from 1 (id) to 21 (recurringEndDate), each
    // shifted by start. With start 0 the id binds to placeholder 1, and with start 5 it binds to
    // 6. These positions have to agree with the placeholder order of the statement being bound.
    statement.bindLong(1 + start, modelContainer.getLngValue("id"));
    // As in bindToInsertValues, only the nested Team container's id is bound, at position 2, and a
    // missing relation binds NULL.
    ModelContainer<Team, ?> teamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamForeignKeyContainer"),Team.class);
    if (teamForeignKeyContainer != null) {
      statement.bindLong(2 + start, teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(2 + start);
    }
    Long date = dateConverter.getDBValue((Date)modelContainer.getValue("date"));
    if (date != null) {
      statement.bindLong(3 + start, date);
    } else {
      statement.bindNull(3 + start);
    }
    // The local is named start1 because the parameter start already holds the index offset; the
    // appointment's start time binds at position 4.
    Long start1 = dateConverter.getDBValue((Date)modelContainer.getValue("start"));
    if (start1 != null) {
      statement.bindLong(4 + start, start1);
    } else {
      statement.bindNull(4 + start);
    }
    Long end = dateConverter.getDBValue((Date)modelContainer.getValue("end"));
    if (end != null) {
      statement.bindLong(5 + start, end);
    } else {
      statement.bindNull(5 + start);
    }
    // Booleans are bound as longs, 1 for true and 0 for false, and a null flag binds NULL at
    // position 6.
    Integer isFullTime = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("isFullTime"));
    if (isFullTime != null) {
      statement.bindLong(6 + start, isFullTime);
    } else {
      statement.bindNull(6 + start);
    }
    Integer isRecurring = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("isRecurring"));
    if (isRecurring != null) {
      statement.bindLong(7 + start, isRecurring);
    } else {
      statement.bindNull(7 + start);
    }
    Long parentId = modelContainer.getLongValue("parentId");
    if (parentId != null) {
      statement.bindLong(8 + start, parentId);
    } else {
      statement.bindNull(8 + start);
    }
    Long reminder = dateConverter.getDBValue((Date)modelContainer.getValue("reminder"));
    if (reminder != null) {
      statement.bindLong(9 + start, reminder);
    } else {
      statement.bindNull(9 + start);
    }
    Long meetAtDate = dateConverter.getDBValue((Date)modelContainer.getValue("meetAtDate"));
    if (meetAtDate != null) {
      statement.bindLong(10 + start, meetAtDate);
    } else {
      statement.bindNull(10 + start);
    }
    Long meetingPoint = dateConverter.getDBValue((Date)modelContainer.getValue("meetingPoint"));
    if (meetingPoint != null) {
      statement.bindLong(11 + start, meetingPoint);
    } else {
      statement.bindNull(11 + start);
    }
    Long dateCreated = dateConverter.getDBValue((Date)modelContainer.getValue("dateCreated"));
    if (dateCreated != null) {
      statement.bindLong(12 + start, dateCreated);
    } else {
      statement.bindNull(12 + start);
    }
    Long lastUpdated = dateConverter.getDBValue((Date)modelContainer.getValue("lastUpdated"));
    if (lastUpdated != null) {
      statement.bindLong(13 + start, lastUpdated);
    } else {
      statement.bindNull(13 + start);
    }
    String opponent = modelContainer.getStringValue("opponent");
    if (opponent != null) {
      // Text columns use bindString; a null string binds NULL so the placeholder is still filled.
      statement.bindString(14 + start, opponent);
    } else {
      statement.bindNull(14 + start);
    }
    String summary = modelContainer.getStringValue("summary");
    if (summary != null) {
      statement.bindString(15 + start, summary);
    } else {
      statement.bindNull(15 + start);
    }
    String eventType = modelContainer.getStringValue("eventType");
    if (eventType != null) {
      statement.bindString(16 + start, eventType);
    } else {
      statement.bindNull(16 + start);
    }
    Long creatorId = modelContainer.getLongValue("creatorId");
    if (creatorId != null) {
      statement.bindLong(17 + start, creatorId);
    } else {
      statement.bindNull(17 + start);
    }
    Long birthdayBoyId = modelContainer.getLongValue("birthdayBoyId");
    if (birthdayBoyId != null) {
      statement.bindLong(18 + start, birthdayBoyId);
    } else {
      statement.bindNull(18 + start);
    }
    String repeatMode = modelContainer.getStringValue("repeatMode");
    if (repeatMode != null) {
      statement.bindString(19 + start, repeatMode);
    } else {
      statement.bindNull(19 + start);
    }
    String teamUserIds = modelContainer.getStringValue("teamUserIds");
    if (teamUserIds != null) {
      statement.bindString(20 + start, teamUserIds);
    } else {
      statement.bindNull(20 + start);
    }
    // Position 21 is the last argument; a statement with fewer placeholders would reject this
    // bind.
    Long recurringEndDate = dateConverter.getDBValue((Date)modelContainer.getValue("recurringEndDate"));
    if (recurringEndDate != null) {
      statement.bindLong(21 + start, recurringEndDate);
    } else {
      statement.bindNull(21 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      ModelContainer<Appointment, ?> modelContainer) {
    // An offset of 0 places the 21 arguments at positions 1 through 21.
    bindToInsertStatement(statement, modelContainer, 0);
  }

  @Override
  public final boolean exists(ModelContainer<Appointment, ?> modelContainer, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the container's id. Any count above zero means the row
    // exists, so a count of 1 returns true and a count of 0 returns false.
    return new Select(Method.count()).from(Appointment.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0L;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<Appointment, ?> modelContainer) {
    // The clause holds a single equality on id, because id is the only primary key column.
    ConditionGroup conditionGroup = ConditionGroup.clause();
    conditionGroup.and(Appointment_Table.id.eq(modelContainer.getLngValue("id")));
    return conditionGroup;
  }

  @Override
  public final Appointment toModel(ModelContainer<Appointment, ?> modelContainer) {
    // A fresh Appointment is filled from the container; the container itself is not changed.
    Appointment newModel = new Appointment();
    newModel.setId(modelContainer.getLngValue("id"));
    // The nested Team container is wrapped in a new ForeignKeyContainer. When it is absent, the
    // field keeps whatever value a new Appointment starts with.
    ModelContainer<Team, ?> teamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamForeignKeyContainer"),Team.class);
    if (teamForeignKeyContainer != null) {
      newModel.teamForeignKeyContainer = new ForeignKeyContainer<>(teamForeignKeyContainer);
    }
    // An unset date reads as a null Long, which the converter turns back into a null Date.
    newModel.setDate(dateConverter.getModelValue(modelContainer.getLongValue("date")));
    newModel.setStart(dateConverter.getModelValue(modelContainer.getLongValue("start")));
    newModel.setEnd(dateConverter.getModelValue(modelContainer.getLongValue("end")));
    // Boolean keys are read directly, because loadFromCursor has already converted the stored
    // integers to Booleans.
    newModel.setFullTime(modelContainer.getBooleanValue("isFullTime"));
    newModel.setRecurring(modelContainer.getBooleanValue("isRecurring"));
    // Plain Long columns are copied without conversion, and null stays null.
    newModel.setParentId(modelContainer.getLongValue("parentId"));
    newModel.setReminder(dateConverter.getModelValue(modelContainer.getLongValue("reminder")));
    newModel.setMeetAtDate(dateConverter.getModelValue(modelContainer.getLongValue("meetAtDate")));
    newModel.setMeetingPoint(dateConverter.getModelValue(modelContainer.getLongValue("meetingPoint")));
    newModel.setDateCreated(dateConverter.getModelValue(modelContainer.getLongValue("dateCreated")));
    newModel.setLastUpdated(dateConverter.getModelValue(modelContainer.getLongValue("lastUpdated")));
    // Text columns pass through unchanged.
    newModel.setOpponent(modelContainer.getStringValue("opponent"));
    newModel.setSummary(modelContainer.getStringValue("summary"));
    newModel.setEventType(modelContainer.getStringValue("eventType"));
    newModel.setCreatorId(modelContainer.getLongValue("creatorId"));
    newModel.setBirthdayBoyId(modelContainer.getLongValue("birthdayBoyId"));
    newModel.setRepeatMode(modelContainer.getStringValue("repeatMode"));
    newModel.setTeamUserIds(modelContainer.getStringValue("teamUserIds"));
    // The recurring end date goes through the same millisecond conversion as the other eight Date
    // columns.
    newModel.setRecurringEndDate(dateConverter.getModelValue(modelContainer.getLongValue("recurringEndDate")));
    return newModel;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<Appointment, ?> modelContainer) {
    // getColumnIndex returns -1 when the query did not select a column. Both that case and a NULL
    // cell fall back to putDefault, so a query that selects only some columns still leaves every
    // key set.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      modelContainer.put("id", cursor.getLong(index_id));
    } else {
      modelContainer.putDefault("id");
    }
    // The stored foreign key column is named with an _id suffix, while the container key is the
    // bare relation name.
    int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
      // Only the team id is read, into a fresh ForeignKeyContainer; the Team row itself is not
      // queried here.
      ForeignKeyContainer<Team> value = new ForeignKeyContainer<>(Team.class);
      value.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
      modelContainer.put("teamForeignKeyContainer", value);
    } else {
      modelContainer.putDefault("teamForeignKeyContainer");
    }
    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      // Stored milliseconds are turned back into a Date before being put, so the container always
      // holds Date objects under Date keys.
      modelContainer.put("date", dateConverter.getModelValue(cursor.getLong(index_date)));
    } else {
      modelContainer.putDefault("date");
    }
    int index_start = cursor.getColumnIndex("start");
    if (index_start != -1 && !cursor.isNull(index_start)) {
      modelContainer.put("start", dateConverter.getModelValue(cursor.getLong(index_start)));
    } else {
      modelContainer.putDefault("start");
    }
    int index_end = cursor.getColumnIndex("end");
    if (index_end != -1 && !cursor.isNull(index_end)) {
      modelContainer.put("end", dateConverter.getModelValue(cursor.getLong(index_end)));
    } else {
      modelContainer.putDefault("end");
    }
    int index_isFullTime = cursor.getColumnIndex("isFullTime");
    if (index_isFullTime != -1 && !cursor.isNull(index_isFullTime)) {
      // The stored integer goes through the Boolean converter, so 1 becomes true and 0 becomes
      // false.
      modelContainer.put("isFullTime", (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isFullTime)));
    } else {
      modelContainer.putDefault("isFullTime");
    }
    int index_isRecurring = cursor.getColumnIndex("isRecurring");
    if (index_isRecurring != -1 && !cursor.isNull(index_isRecurring)) {
      modelContainer.put("isRecurring", (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isRecurring)));
    } else {
      modelContainer.putDefault("isRecurring");
    }
    int index_parentId = cursor.getColumnIndex("parentId");
    if (index_parentId != -1 && !cursor.isNull(index_parentId)) {
      // Long columns are read with getLong and boxed when put.
      modelContainer.put("parentId", cursor.getLong(index_parentId));
    } else {
      modelContainer.putDefault("parentId");
    }
    int index_reminder = cursor.getColumnIndex("reminder");
    if (index_reminder != -1 && !cursor.isNull(index_reminder)) {
      modelContainer.put("reminder", dateConverter.getModelValue(cursor.getLong(index_reminder)));
    } else {
      modelContainer.putDefault("reminder");
    }
    int index_meetAtDate = cursor.getColumnIndex("meetAtDate");
    if (index_meetAtDate != -1 && !cursor.isNull(index_meetAtDate)) {
      modelContainer.put("meetAtDate", dateConverter.getModelValue(cursor.getLong(index_meetAtDate)));
    } else {
      modelContainer.putDefault("meetAtDate");
    }
    int index_meetingPoint = cursor.getColumnIndex("meetingPoint");
    if (index_meetingPoint != -1 && !cursor.isNull(index_meetingPoint)) {
      modelContainer.put("meetingPoint", dateConverter.getModelValue(cursor.getLong(index_meetingPoint)));
    } else {
      modelContainer.putDefault("meetingPoint");
    }
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      modelContainer.put("dateCreated", dateConverter.getModelValue(cursor.getLong(index_dateCreated)));
    } else {
      modelContainer.putDefault("dateCreated");
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      modelContainer.put("lastUpdated", dateConverter.getModelValue(cursor.getLong(index_lastUpdated)));
    } else {
      modelContainer.putDefault("lastUpdated");
    }
    int index_opponent = cursor.getColumnIndex("opponent");
    if (index_opponent != -1 && !cursor.isNull(index_opponent)) {
      // Text columns are read with getString as stored.
      modelContainer.put("opponent", cursor.getString(index_opponent));
    } else {
      modelContainer.putDefault("opponent");
    }
    int index_summary = cursor.getColumnIndex("summary");
    if (index_summary != -1 && !cursor.isNull(index_summary)) {
      modelContainer.put("summary", cursor.getString(index_summary));
    } else {
      modelContainer.putDefault("summary");
    }
    int index_eventType = cursor.getColumnIndex("eventType");
    if (index_eventType != -1 && !cursor.isNull(index_eventType)) {
      modelContainer.put("eventType", cursor.getString(index_eventType));
    } else {
      modelContainer.putDefault("eventType");
    }
    int index_creatorId = cursor.getColumnIndex("creatorId");
    if (index_creatorId != -1 && !cursor.isNull(index_creatorId)) {
      modelContainer.put("creatorId", cursor.getLong(index_creatorId));
    } else {
      modelContainer.putDefault("creatorId");
    }
    int index_birthdayBoyId = cursor.getColumnIndex("birthdayBoyId");
    if (index_birthdayBoyId != -1 && !cursor.isNull(index_birthdayBoyId)) {
      modelContainer.put("birthdayBoyId", cursor.getLong(index_birthdayBoyId));
    } else {
      modelContainer.putDefault("birthdayBoyId");
    }
    int index_repeatMode = cursor.getColumnIndex("repeatMode");
    if (index_repeatMode != -1 && !cursor.isNull(index_repeatMode)) {
      modelContainer.put("repeatMode", cursor.getString(index_repeatMode));
    } else {
      modelContainer.putDefault("repeatMode");
    }
    int index_teamUserIds = cursor.getColumnIndex("teamUserIds");
    if (index_teamUserIds != -1 && !cursor.isNull(index_teamUserIds)) {
      modelContainer.put("teamUserIds", cursor.getString(index_teamUserIds));
    } else {
      modelContainer.putDefault("teamUserIds");
    }
    int index_recurringEndDate = cursor.getColumnIndex("recurringEndDate");
    if (index_recurringEndDate != -1 && !cursor.isNull(index_recurringEndDate)) {
      // The last column follows the same rule: an absent or NULL value falls back to the container
      // default.
      modelContainer.put("recurringEndDate", dateConverter.getModelValue(cursor.getLong(index_recurringEndDate)));
    } else {
      modelContainer.putDefault("recurringEndDate");
    }
  }

  @Override
  public final ForeignKeyContainer<Appointment> toForeignKeyContainer(
      Appointment model) {
    // The returned container holds only the primary key, so another model can reference this
    // appointment without copying its other columns.
    ForeignKeyContainer<Appointment> foreignKeyContainer = new ForeignKeyContainer<>(Appointment.class);
    // The key comes from the model's getter, not from a container, because this method starts from
    // a typed Appointment.
    foreignKeyContainer.put(Appointment_Table.id, model.getId());
    return foreignKeyContainer;
  }
}
