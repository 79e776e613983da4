/*
 * Names each column of the UserPoll table as a typed query property and resolves a column name
 * back to its property. The static fields serve as building blocks for queries such as
 * `where(UserPoll_Table.id.eq(...))`. `PROPERTY_CONVERTER` and `getProperty` let callers that only
 * hold a column name string get the matching property object. `getAllColumnProperties` lists every
 * column in declaration order.
 */
package de.ms4.deinteam.domain.poll;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * This is generated code. Do not modify. Created from {@link UserPoll}
 */
public final class UserPoll_Table {
  public static final LongProperty id = new LongProperty(UserPoll.class, "id");

  public static final Property<Date> answeredAt = new Property(UserPoll.class, "answeredAt");

  public static final Property<Boolean> isAnswered = new Property(UserPoll.class, "isAnswered");

  /**
   * The three `*ForeignKeyContainer_id` columns hold the `id` values of the referenced team user,
   * poll and team rows, stored as plain longs.
   */
  public static final LongProperty teamUserForeignKeyContainer_id = new LongProperty(UserPoll.class, "teamUserForeignKeyContainer_id");

  public static final LongProperty pollForeignKeyContainer_id = new LongProperty(UserPoll.class, "pollForeignKeyContainer_id");

  public static final LongProperty teamForeignKeyContainer_id = new LongProperty(UserPoll.class, "teamForeignKeyContainer_id");

  /**
   * Adapts `getProperty` to the content-provider interface, so a name lookup there follows the
   * same quoting and failure rules.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
      return getProperty(propertyName);
    }
  };


  /**
   * A new array is built on each call, so a caller may change the returned array without affecting
   * later calls.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id, answeredAt, isAnswered ,teamUserForeignKeyContainer_id, pollForeignKeyContainer_id, teamForeignKeyContainer_id};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets a bare name like `id` and an already quoted name like `` `id` `` both
    // match the backtick cases below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`answeredAt`": {
        return answeredAt;
      }
      case "`isAnswered`": {
        return isAnswered;
      }
      case "`teamUserForeignKeyContainer_id`": {
        return teamUserForeignKeyContainer_id;
      }
      case "`pollForeignKeyContainer_id`": {
        return pollForeignKeyContainer_id;
      }
      case "`teamForeignKeyContainer_id`": {
        return teamForeignKeyContainer_id;
      }
      // Any name that is not one of the six UserPoll columns ends here, including a column that
      // belongs to another table.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
