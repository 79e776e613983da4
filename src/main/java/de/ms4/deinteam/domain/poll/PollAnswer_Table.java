/*
 * Column descriptors for the PollAnswer table, used to build typed conditions such as
 * PollAnswer_Table.id.eq(...), plus a lookup from column name to descriptor. getProperty quotes
 * the name first, so both pollText and `pollText` resolve to the same column, and unknown names
 * throw IllegalArgumentException. PROPERTY_CONVERTER offers the same lookup to
 * BaseContentProvider.
 */
package de.ms4.deinteam.domain.poll;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PollAnswer_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  /**
   * Poll and team references are stored as long ids.
   */
  public static final LongProperty pollForeignKeyContainer_id = new LongProperty(PollAnswer.class, "pollForeignKeyContainer_id");

  public static final LongProperty teamForeignKeyContainer_id = new LongProperty(PollAnswer.class, "teamForeignKeyContainer_id");

  public static final LongProperty id = new LongProperty(PollAnswer.class, "id");

  public static final Property<String> pollText = new Property<>(PollAnswer.class, "pollText");

  /**
   * Builds a new array on each call, in the same column order as the adapter's insert query.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{pollForeignKeyContainer_id,teamForeignKeyContainer_id,id,pollText};
  }

  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`pollForeignKeyContainer_id`": {
        return pollForeignKeyContainer_id;
      }
      case "`teamForeignKeyContainer_id`": {
        return teamForeignKeyContainer_id;
      }
      case "`id`": {
        return id;
      }
      case "`pollText`": {
        return pollText;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
