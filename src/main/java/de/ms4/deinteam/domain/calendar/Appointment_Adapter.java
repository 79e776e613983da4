/*
 * Maps Appointment objects to and from rows of the `Appointment` SQLite table for the DBFlow
 * framework. Writes go either into ContentValues keyed by column name or into a prepared statement
 * whose 21 positional parameters follow the column order of the insert query. Both write paths
 * turn Date fields into longs through one shared DateConverter and Boolean fields into integers
 * through the framework's Boolean converter, and write SQL NULL for any field that is null.
 * Reading fills an existing Appointment from a cursor by looking up each column by name. The id
 * column alone forms the primary-key condition used by the existence check.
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

import de.ms4.deinteam.domain.team.Team;

import java.util.Date;

public final class Appointment_Adapter extends ModelAdapter<Appointment> {
  /**
   * Fetched once in the constructor and reused for every Date column (date, start, end, reminder,
   * meetAtDate, meetingPoint, dateCreated, lastUpdated, recurringEndDate) in all three mapping
   * methods.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Appointment_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
    // The cast holds only if the holder has a DateConverter registered for Date; any other
    // converter type throws ClassCastException when the adapter is built.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Appointment> getModelClass() {
    return Appointment.class;
  }

  @Override
  public final String getTableName() {
    return "`Appointment`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Column metadata is kept in Appointment_Table, so the column list and the key lookup in
    // getProperty stay in one place.
    return Appointment_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Appointment model) {
    // The id is written with no null check, unlike every other column, so each insert or update
    // carries the primary key taken from the model.
    values.put(Appointment_Table.id.getCursorKey(), model.getId());
    // The team reference is stored as the Team's id, read from the container's "id" entry; a model
    // with no container stores NULL in the foreign-key column.
    if (model.teamForeignKeyContainer != null) {
      values.put(Appointment_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }
    // Each nullable Date follows the same two steps: convert to a Long only when the getter
    // returns a value, then put either that Long or NULL. For example, a null start leaves
    // refStart null, so the column is written as NULL instead of calling the converter with null.
    Long refDate = null;
    if (model.getDate() != null) {
      refDate = global_typeConverterDateConverter.getDBValue(model.getDate());
    }
    if (refDate != null) {
      values.put(Appointment_Table.date.getCursorKey(), refDate);
    } else {
      values.putNull(Appointment_Table.date.getCursorKey());
    }
    Long refStart = null;
    if (model.getStart() != null) {
      refStart = global_typeConverterDateConverter.getDBValue(model.getStart());
    }
    if (refStart != null) {
      values.put(Appointment_Table.start.getCursorKey(), refStart);
    } else {
      values.putNull(Appointment_Table.start.getCursorKey());
    }
    Long refEnd = null;
    if (model.getEnd() != null) {
      refEnd = global_typeConverterDateConverter.getDBValue(model.getEnd());
    }
    if (refEnd != null) {
      values.put(Appointment_Table.end.getCursorKey(), refEnd);
    } else {
      values.putNull(Appointment_Table.end.getCursorKey());
    }
    // The Boolean converter is looked up from FlowManager on every call and its result is cast to
    // Integer, which holds only while the registered Boolean converter stores its values as
    // Integer.
    Integer refIsFullTime = null;
    if (model.isFullTime() != null) {
      refIsFullTime = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFullTime());
    }
    if (refIsFullTime != null) {
      values.put(Appointment_Table.isFullTime.getCursorKey(), refIsFullTime);
    } else {
      values.putNull(Appointment_Table.isFullTime.getCursorKey());
    }
    Integer refIsRecurring = null;
    if (model.isRecurring() != null) {
      refIsRecurring = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isRecurring());
    }
    if (refIsRecurring != null) {
      values.put(Appointment_Table.isRecurring.getCursorKey(), refIsRecurring);
    } else {
      values.putNull(Appointment_Table.isRecurring.getCursorKey());
    }
    // Nullable Long and String values need no converter; they go straight into ContentValues or
    // become NULL.
    if (model.getParentId() != null) {
      values.put(Appointment_Table.parentId.getCursorKey(), model.getParentId());
    } else {
      values.putNull(Appointment_Table.parentId.getCursorKey());
    }
    Long refReminder = null;
    if (model.getReminder() != null) {
      refReminder = global_typeConverterDateConverter.getDBValue(model.getReminder());
    }
    if (refReminder != null) {
      values.put(Appointment_Table.reminder.getCursorKey(), refReminder);
    } else {
      values.putNull(Appointment_Table.reminder.getCursorKey());
    }
    Long refMeetAtDate = null;
    if (model.getMeetAtDate() != null) {
      refMeetAtDate = global_typeConverterDateConverter.getDBValue(model.getMeetAtDate());
    }
    if (refMeetAtDate != null) {
      values.put(Appointment_Table.meetAtDate.getCursorKey(), refMeetAtDate);
    } else {
      values.putNull(Appointment_Table.meetAtDate.getCursorKey());
    }
    // meetingPoint passes through the same DateConverter as the real date columns, so it is stored
    // as a long in an INTEGER column.
    Long refMeetingPoint = null;
    if (model.getMeetingPoint() != null) {
      refMeetingPoint = global_typeConverterDateConverter.getDBValue(model.getMeetingPoint());
    }
    if (refMeetingPoint != null) {
      values.put(Appointment_Table.meetingPoint.getCursorKey(), refMeetingPoint);
    } else {
      values.putNull(Appointment_Table.meetingPoint.getCursorKey());
    }
    Long refDateCreated = null;
    if (model.getDateCreated() != null) {
      refDateCreated = global_typeConverterDateConverter.getDBValue(model.getDateCreated());
    }
    if (refDateCreated != null) {
      values.put(Appointment_Table.dateCreated.getCursorKey(), refDateCreated);
    } else {
      values.putNull(Appointment_Table.dateCreated.getCursorKey());
    }
    Long refLastUpdated = null;
    if (model.getLastUpdated() != null) {
      refLastUpdated = global_typeConverterDateConverter.getDBValue(model.getLastUpdated());
    }
    if (refLastUpdated != null) {
      values.put(Appointment_Table.lastUpdated.getCursorKey(), refLastUpdated);
    } else {
      values.putNull(Appointment_Table.lastUpdated.getCursorKey());
    }
    if (model.getOpponent() != null) {
      values.put(Appointment_Table.opponent.getCursorKey(), model.getOpponent());
    } else {
      values.putNull(Appointment_Table.opponent.getCursorKey());
    }
    if (model.getSummary() != null) {
      values.put(Appointment_Table.summary.getCursorKey(), model.getSummary());
    } else {
      values.putNull(Appointment_Table.summary.getCursorKey());
    }
    if (model.getEventType() != null) {
      values.put(Appointment_Table.eventType.getCursorKey(), model.getEventType());
    } else {
      values.putNull(Appointment_Table.eventType.getCursorKey());
    }
    if (model.getCreatorId() != null) {
      values.put(Appointment_Table.creatorId.getCursorKey(), model.getCreatorId());
    } else {
      values.putNull(Appointment_Table.creatorId.getCursorKey());
    }
    if (model.getBirthdayBoyId() != null) {
      values.put(Appointment_Table.birthdayBoyId.getCursorKey(), model.getBirthdayBoyId());
    } else {
      values.putNull(Appointment_Table.birthdayBoyId.getCursorKey());
    }
    if (model.getRepeatMode() != null) {
      values.put(Appointment_Table.repeatMode.getCursorKey(), model.getRepeatMode());
    } else {
      values.putNull(Appointment_Table.repeatMode.getCursorKey());
    }
    // teamUserIds is stored as a single TEXT value; the adapter puts the string exactly as the
    // model returns it.
    if (model.getTeamUserIds() != null) {
      values.put(Appointment_Table.teamUserIds.getCursorKey(), model.getTeamUserIds());
    } else {
      values.putNull(Appointment_Table.teamUserIds.getCursorKey());
    }
    // recurringEndDate is the last of the 21 columns, matching the last placeholder in the insert
    // query.
    Long refRecurringEndDate = null;
    if (model.getRecurringEndDate() != null) {
      refRecurringEndDate = global_typeConverterDateConverter.getDBValue(model.getRecurringEndDate());
    }
    if (refRecurringEndDate != null) {
      values.put(Appointment_Table.recurringEndDate.getCursorKey(), refRecurringEndDate);
    } else {
      values.putNull(Appointment_Table.recurringEndDate.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Appointment model) {
    // Updates reuse the insert mapping, so the ContentValues also contain the id column alongside
    // every other field.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Appointment model,
      int start) {
    // Each value is bound at its fixed column position plus start. With start 0 the id binds at 1
    // and recurringEndDate at 21; with start 3 the same values bind at 4 through 24, so the caller
    // can place these parameters after others in a larger statement.
    statement.bindLong(1 + start, model.getId());
    // The positions here must keep the same order as the column list in getInsertStatementQuery;
    // swapping two binds would store values under the wrong columns without any error.
    if (model.teamForeignKeyContainer != null) {
      statement.bindLong(2 + start, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(2 + start);
    }
    Long refDate = null;
    if (model.getDate() != null) {
      refDate = global_typeConverterDateConverter.getDBValue(model.getDate());
    }
    if (refDate != null) {
      statement.bindLong(3 + start, refDate);
    } else {
      statement.bindNull(3 + start);
    }
    Long refStart = null;
    if (model.getStart() != null) {
      refStart = global_typeConverterDateConverter.getDBValue(model.getStart());
    }
    if (refStart != null) {
      statement.bindLong(4 + start, refStart);
    } else {
      statement.bindNull(4 + start);
    }
    Long refEnd = null;
    if (model.getEnd() != null) {
      refEnd = global_typeConverterDateConverter.getDBValue(model.getEnd());
    }
    if (refEnd != null) {
      statement.bindLong(5 + start, refEnd);
    } else {
      statement.bindNull(5 + start);
    }
    // Boolean flags bind as longs from the converted Integer, with the same null handling as the
    // date columns.
    Integer refIsFullTime = null;
    if (model.isFullTime() != null) {
      refIsFullTime = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFullTime());
    }
    if (refIsFullTime != null) {
      statement.bindLong(6 + start, refIsFullTime);
    } else {
      statement.bindNull(6 + start);
    }
    Integer refIsRecurring = null;
    if (model.isRecurring() != null) {
      refIsRecurring = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isRecurring());
    }
    if (refIsRecurring != null) {
      statement.bindLong(7 + start, refIsRecurring);
    } else {
      statement.bindNull(7 + start);
    }
    if (model.getParentId() != null) {
      statement.bindLong(8 + start, model.getParentId());
    } else {
      statement.bindNull(8 + start);
    }
    Long refReminder = null;
    if (model.getReminder() != null) {
      refReminder = global_typeConverterDateConverter.getDBValue(model.getReminder());
    }
    if (refReminder != null) {
      statement.bindLong(9 + start, refReminder);
    } else {
      statement.bindNull(9 + start);
    }
    Long refMeetAtDate = null;
    if (model.getMeetAtDate() != null) {
      refMeetAtDate = global_typeConverterDateConverter.getDBValue(model.getMeetAtDate());
    }
    if (refMeetAtDate != null) {
      statement.bindLong(10 + start, refMeetAtDate);
    } else {
      statement.bindNull(10 + start);
    }
    Long refMeetingPoint = null;
    if (model.getMeetingPoint() != null) {
      refMeetingPoint = global_typeConverterDateConverter.getDBValue(model.getMeetingPoint());
    }
    if (refMeetingPoint != null) {
      statement.bindLong(11 + start, refMeetingPoint);
    } else {
      statement.bindNull(11 + start);
    }
    Long refDateCreated = null;
    if (model.getDateCreated() != null) {
      refDateCreated = global_typeConverterDateConverter.getDBValue(model.getDateCreated());
    }
    if (refDateCreated != null) {
      statement.bindLong(12 + start, refDateCreated);
    } else {
      statement.bindNull(12 + start);
    }
    Long refLastUpdated = null;
    if (model.getLastUpdated() != null) {
      refLastUpdated = global_typeConverterDateConverter.getDBValue(model.getLastUpdated());
    }
    if (refLastUpdated != null) {
      statement.bindLong(13 + start, refLastUpdated);
    } else {
      statement.bindNull(13 + start);
    }
    // Text columns use bindString, and positions 14 to 16, 19 and 20 are the only ones bound as
    // strings.
    if (model.getOpponent() != null) {
      statement.bindString(14 + start, model.getOpponent());
    } else {
      statement.bindNull(14 + start);
    }
    if (model.getSummary() != null) {
      statement.bindString(15 + start, model.getSummary());
    } else {
      statement.bindNull(15 + start);
    }
    if (model.getEventType() != null) {
      statement.bindString(16 + start, model.getEventType());
    } else {
      statement.bindNull(16 + start);
    }
    // creatorId and birthdayBoyId are nullable Long values bound directly as INTEGER.
    if (model.getCreatorId() != null) {
      statement.bindLong(17 + start, model.getCreatorId());
    } else {
      statement.bindNull(17 + start);
    }
    if (model.getBirthdayBoyId() != null) {
      statement.bindLong(18 + start, model.getBirthdayBoyId());
    } else {
      statement.bindNull(18 + start);
    }
    if (model.getRepeatMode() != null) {
      statement.bindString(19 + start, model.getRepeatMode());
    } else {
      statement.bindNull(19 + start);
    }
    if (model.getTeamUserIds() != null) {
      statement.bindString(20 + start, model.getTeamUserIds());
    } else {
      statement.bindNull(20 + start);
    }
    Long refRecurringEndDate = null;
    if (model.getRecurringEndDate() != null) {
      refRecurringEndDate = global_typeConverterDateConverter.getDBValue(model.getRecurringEndDate());
    }
    if (refRecurringEndDate != null) {
      statement.bindLong(21 + start, refRecurringEndDate);
    } else {
      statement.bindNull(21 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Appointment model) {
    // Binding with start 0 lines parameters 1 to 21 up with the placeholders of the insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column order of this query defines the parameter positions used by
    // bindToInsertStatement.
    return "INSERT INTO `Appointment`(`id`,`teamForeignKeyContainer_id`,`date`,`start`,`end`,`isFullTime`,`isRecurring`,`parentId`,`reminder`,`meetAtDate`,`meetingPoint`,`dateCreated`,`lastUpdated`,`opponent`,`summary`,`eventType`,`creatorId`,`birthdayBoyId`,`repeatMode`,`teamUserIds`,`recurringEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Returns the same text as the insert query, so the prepared statement and plain inserts share
    // one column order.
    return "INSERT INTO `Appointment`(`id`,`teamForeignKeyContainer_id`,`date`,`start`,`end`,`isFullTime`,`isRecurring`,`parentId`,`reminder`,`meetAtDate`,`meetingPoint`,`dateCreated`,`lastUpdated`,`opponent`,`summary`,`eventType`,`creatorId`,`birthdayBoyId`,`repeatMode`,`teamUserIds`,`recurringEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The Team table name is resolved through FlowManager when the query is built. With NO ACTION
    // on update and delete, changing or deleting a Team does not alter appointments that still
    // hold its id.
    return "CREATE TABLE IF NOT EXISTS `Appointment`(`id` INTEGER,`teamForeignKeyContainer_id` INTEGER,`date` INTEGER,`start` INTEGER,`end` INTEGER,`isFullTime` INTEGER,`isRecurring` INTEGER,`parentId` INTEGER,`reminder` INTEGER,`meetAtDate` INTEGER,`meetingPoint` INTEGER,`dateCreated` INTEGER,`lastUpdated` INTEGER,`opponent` TEXT,`summary` TEXT,`eventType` TEXT,`creatorId` INTEGER,`birthdayBoyId` INTEGER,`repeatMode` TEXT,`teamUserIds` TEXT,`recurringEndDate` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES "
     + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Appointment model) {
    // getColumnIndex returns -1 when the cursor's projection lacks the column; each field checks
    // for that before reading, so partial projections load without errors. A missing or NULL id
    // becomes 0.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getLong(index_id));
    } else {
      model.setId(0L);
    }

    // Unlike every other field, the team container is only assigned when the column is present and
    // non-null; otherwise the model keeps whatever container it already had, so loading into a
    // reused instance can leave an old team reference in place.
    int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
      // The container holds only the Team's id taken from this row; the Team row itself is not
      // read here.
      ForeignKeyContainer<Team> tempteamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
      tempteamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
      model.teamForeignKeyContainer = tempteamForeignKeyContainer;
    }

    // Date columns are read as longs and converted back to Date by the shared converter, the
    // reverse of the write path; missing or NULL columns set the field to null.
    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      model.setDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date)));
    } else {
      model.setDate(null);
    }

    int index_start = cursor.getColumnIndex("start");
    if (index_start != -1 && !cursor.isNull(index_start)) {
      model.setStart(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_start)));
    } else {
      model.setStart(null);
    }

    int index_end = cursor.getColumnIndex("end");
    if (index_end != -1 && !cursor.isNull(index_end)) {
      model.setEnd(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_end)));
    } else {
      model.setEnd(null);
    }

    // Boolean columns are read as ints and turned back into Boolean by the framework converter;
    // the cast assumes that converter returns Boolean.
    int index_isFullTime = cursor.getColumnIndex("isFullTime");
    if (index_isFullTime != -1 && !cursor.isNull(index_isFullTime)) {
      model.setFullTime((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isFullTime)));
    } else {
      model.setFullTime(null);
    }

    int index_isRecurring = cursor.getColumnIndex("isRecurring");
    if (index_isRecurring != -1 && !cursor.isNull(index_isRecurring)) {
      model.setRecurring((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isRecurring)));
    } else {
      model.setRecurring(null);
    }

    // Nullable Long columns are read with getLong, so a NULL is caught by the isNull check first
    // and becomes null instead of 0.
    int index_parentId = cursor.getColumnIndex("parentId");
    if (index_parentId != -1 && !cursor.isNull(index_parentId)) {
      model.setParentId(cursor.getLong(index_parentId));
    } else {
      model.setParentId(null);
    }

    int index_reminder = cursor.getColumnIndex("reminder");
    if (index_reminder != -1 && !cursor.isNull(index_reminder)) {
      model.setReminder(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_reminder)));
    } else {
      model.setReminder(null);
    }

    int index_meetAtDate = cursor.getColumnIndex("meetAtDate");
    if (index_meetAtDate != -1 && !cursor.isNull(index_meetAtDate)) {
      model.setMeetAtDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_meetAtDate)));
    } else {
      model.setMeetAtDate(null);
    }

    int index_meetingPoint = cursor.getColumnIndex("meetingPoint");
    if (index_meetingPoint != -1 && !cursor.isNull(index_meetingPoint)) {
      model.setMeetingPoint(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_meetingPoint)));
    } else {
      model.setMeetingPoint(null);
    }

    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.setDateCreated(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated)));
    } else {
      model.setDateCreated(null);
    }

    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.setLastUpdated(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated)));
    } else {
      model.setLastUpdated(null);
    }

    // String columns copy the cursor text directly or set null when the column is missing or NULL.
    int index_opponent = cursor.getColumnIndex("opponent");
    if (index_opponent != -1 && !cursor.isNull(index_opponent)) {
      model.setOpponent(cursor.getString(index_opponent));
    } else {
      model.setOpponent(null);
    }

    int index_summary = cursor.getColumnIndex("summary");
    if (index_summary != -1 && !cursor.isNull(index_summary)) {
      model.setSummary(cursor.getString(index_summary));
    } else {
      model.setSummary(null);
    }

    int index_eventType = cursor.getColumnIndex("eventType");
    if (index_eventType != -1 && !cursor.isNull(index_eventType)) {
      model.setEventType(cursor.getString(index_eventType));
    } else {
      model.setEventType(null);
    }

    int index_creatorId = cursor.getColumnIndex("creatorId");
    if (index_creatorId != -1 && !cursor.isNull(index_creatorId)) {
      model.setCreatorId(cursor.getLong(index_creatorId));
    } else {
      model.setCreatorId(null);
    }

    int index_birthdayBoyId = cursor.getColumnIndex("birthdayBoyId");
    if (index_birthdayBoyId != -1 && !cursor.isNull(index_birthdayBoyId)) {
      model.setBirthdayBoyId(cursor.getLong(index_birthdayBoyId));
    } else {
      model.setBirthdayBoyId(null);
    }

    int index_repeatMode = cursor.getColumnIndex("repeatMode");
    if (index_repeatMode != -1 && !cursor.isNull(index_repeatMode)) {
      model.setRepeatMode(cursor.getString(index_repeatMode));
    } else {
      model.setRepeatMode(null);
    }

    int index_teamUserIds = cursor.getColumnIndex("teamUserIds");
    if (index_teamUserIds != -1 && !cursor.isNull(index_teamUserIds)) {
      model.setTeamUserIds(cursor.getString(index_teamUserIds));
    } else {
      model.setTeamUserIds(null);
    }

    // recurringEndDate, like the other date columns, is cleared to null when absent, so stale
    // values from a reused model do not survive for these fields.
    int index_recurringEndDate = cursor.getColumnIndex("recurringEndDate");
    if (index_recurringEndDate != -1 && !cursor.isNull(index_recurringEndDate)) {
      model.setRecurringEndDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_recurringEndDate)));
    } else {
      model.setRecurringEndDate(null);
    }
  }

  @Override
  public final boolean exists(Appointment model, DatabaseWrapper wrapper) {
    // Existence is decided by counting rows that match the model's id; any count above zero means
    // the row is present.
    return new Select(Method.count()).from(Appointment.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Appointment model) {
    // The primary-key condition compares only the id column, so two models with equal ids are
    // treated as the same row regardless of other fields.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Appointment_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final Appointment newInstance() {
    // Produces an empty Appointment through its no-argument constructor, which loadFromCursor can
    // then fill.
    return new Appointment();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Column names map to properties through Appointment_Table, which keeps the same naming as the
    // cursor keys used above.
    return Appointment_Table.getProperty(columnName);
  }
}
