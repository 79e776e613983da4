/*
 * Declares typed column properties for the TeamUserStatistics table, used to build queries, and
 * resolves column names to them with or without backquotes.
 */
package de.ms4.deinteam.domain.statistics;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

public final class TeamUserStatistics_Table {
  /**
   * Resolves a column name to the matching property of this table.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  /**
   * Each property names one column; the _id columns hold the ids of the linked team user and
   * category.
   */
  public static final LongProperty id = new LongProperty(TeamUserStatistics.class, "id");

  public static final LongProperty teamUser_id = new LongProperty(TeamUserStatistics.class, "teamUser_id");

  public static final LongProperty statisticsCategoryForeignKeyContainer_id = new LongProperty(TeamUserStatistics.class, "statisticsCategoryForeignKeyContainer_id");

  public static final IntProperty value = new IntProperty(TeamUserStatistics.class, "value");

  public static final IProperty[] getAllColumnProperties() {
    // Returns a new array on each call, in the same column order as the adapter's insert query.
    return new IProperty[]{id,teamUser_id,statisticsCategoryForeignKeyContainer_id,value};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets both id and `id` match the cases below; any other name throws an
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": return id;
      case "`teamUser_id`": return teamUser_id;
      case "`statisticsCategoryForeignKeyContainer_id`": return statisticsCategoryForeignKeyContainer_id;
      case "`value`": return value;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
