/*
 * Maps each column of the appointment table to a typed property object, so queries can refer to
 * columns by field instead of by raw string. The properties are static constants shared by all
 * callers. getAllColumnProperties lists them in one fixed order, and getProperty turns a column
 * name back into its property. The converter exposes that same lookup to content-provider code,
 * which only has column names as strings.
 */
package de.ms4.deinteam.domain.calendar;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * This is generated code. Please do not modify
 */
public final class Appointment_Table {
  /**
   * Adapter that lets content-provider code resolve a column name string into one of the
   * properties below; it adds no logic beyond getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return Appointment_Table.getProperty(name);
    }
  };

  /**
   * Each property binds a column name to the Appointment model class; the name string must match
   * the column name exactly, or getProperty will not find it.
   */
  public static final LongProperty id = new LongProperty(Appointment.class, "id");

  /**
   * Column that stores the id of the referenced team row, so it is a plain long rather than a
   * nested object.
   */
  public static final LongProperty teamForeignKeyContainer_id = new LongProperty(Appointment.class, "teamForeignKeyContainer_id");

  public static final Property<Date> date = new Property<Date>(Appointment.class, "date");

  public static final Property<Date> start = new Property<Date>(Appointment.class, "start");

  public static final Property<Date> end = new Property<Date>(Appointment.class, "end");

  public static final Property<Boolean> isFullTime = new Property<Boolean>(Appointment.class, "isFullTime");

  public static final Property<Boolean> isRecurring = new Property<Boolean>(Appointment.class, "isRecurring");

  public static final Property<Long> parentId = new Property<Long>(Appointment.class, "parentId");

  public static final Property<Date> reminder = new Property<Date>(Appointment.class, "reminder");

  public static final Property<Date> meetAtDate = new Property<Date>(Appointment.class, "meetAtDate");

  public static final Property<Date> meetingPoint = new Property<Date>(Appointment.class, "meetingPoint");

  public static final Property<Date> dateCreated = new Property<Date>(Appointment.class, "dateCreated");

  public static final Property<Date> lastUpdated = new Property<Date>(Appointment.class, "lastUpdated");

  public static final Property<String> opponent = new Property<String>(Appointment.class, "opponent");

  public static final Property<String> summary = new Property<String>(Appointment.class, "summary");

  public static final Property<String> eventType = new Property<String>(Appointment.class, "eventType");

  public static final Property<Long> creatorId = new Property<Long>(Appointment.class, "creatorId");

  public static final Property<Long> birthdayBoyId = new Property<Long>(Appointment.class, "birthdayBoyId");

  public static final Property<String> repeatMode = new Property<String>(Appointment.class, "repeatMode");

  public static final Property<String> teamUserIds = new Property<String>(Appointment.class, "teamUserIds");

  public static final Property<Date> recurringEndDate = new Property<Date>(Appointment.class, "recurringEndDate");

  /**
   * Returns a new array on each call, listing all 21 columns in declaration order; callers that
   * select every column rely on this order.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,teamForeignKeyContainer_id,date,start,end,isFullTime,isRecurring,parentId,reminder,meetAtDate,meetingPoint,dateCreated,lastUpdated,opponent,summary,eventType,creatorId,birthdayBoyId,repeatMode,teamUserIds,recurringEndDate};
  }

  public static BaseProperty getProperty(String columnName) {
    // The name is normalised to the backtick-quoted form first, so both the bare "id" and the
    // quoted "`id`" match the case labels below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`teamForeignKeyContainer_id`": {
        return teamForeignKeyContainer_id;
      }
      case "`date`": {
        return date;
      }
      case "`start`": {
        return start;
      }
      case "`end`": {
        return end;
      }
      case "`isFullTime`": {
        return isFullTime;
      }
      case "`isRecurring`": {
        return isRecurring;
      }
      case "`parentId`": {
        return parentId;
      }
      case "`reminder`": {
        return reminder;
      }
      case "`meetAtDate`": {
        return meetAtDate;
      }
      case "`meetingPoint`": {
        return meetingPoint;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      case "`opponent`": {
        return opponent;
      }
      case "`summary`": {
        return summary;
      }
      case "`eventType`": {
        return eventType;
      }
      case "`creatorId`": {
        return creatorId;
      }
      case "`birthdayBoyId`": {
        return birthdayBoyId;
      }
      case "`repeatMode`": {
        return repeatMode;
      }
      case "`teamUserIds`": {
        return teamUserIds;
      }
      case "`recurringEndDate`": {
        return recurringEndDate;
      }
      // Any name that is not one of this table's columns, including a column of another table,
      // fails fast here instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
