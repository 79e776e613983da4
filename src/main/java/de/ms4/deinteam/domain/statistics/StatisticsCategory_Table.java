/*
 * Declares the StatisticsCategory columns as typed properties for building query conditions such
 * as id.eq or teamForeignKeyContainer_id.eq, and resolves column names to those properties.
 */
package de.ms4.deinteam.domain.statistics;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class StatisticsCategory_Table {
  /**
   * Lets content-provider code turn a column name into a property through getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return StatisticsCategory_Table.getProperty(name);
    }
  };

  public static final LongProperty id = new LongProperty(StatisticsCategory.class, "id");

  public static final Property<String> name = new Property<String>(StatisticsCategory.class, "name");

  public static final LongProperty teamForeignKeyContainer_id = new LongProperty(StatisticsCategory.class, "teamForeignKeyContainer_id");

  public static final IProperty[] getAllColumnProperties() {
    // Same order as the columns of the INSERT statements in the adapter and the container.
    return new IProperty[]{id,name,teamForeignKeyContainer_id};
  }

  public static BaseProperty getProperty(String columnName) {
    // The name is quoted before matching, so "id" and "`id`" both resolve to id, and any other
    // name throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`teamForeignKeyContainer_id`": {
        return teamForeignKeyContainer_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
