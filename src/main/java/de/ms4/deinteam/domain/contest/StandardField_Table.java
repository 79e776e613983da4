/*
 * Keeps typed handles for the four columns of the StandardField table, so queries can name columns
 * without raw strings, and turns a column name back into its handle. getProperty quotes the name
 * first, so a bare name and a backtick-quoted one both match. PROPERTY_CONVERTER offers the same
 * lookup to content-provider code.
 */
package de.ms4.deinteam.domain.contest;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This stores column and foreign key accessors for StandardField
 */
public final class StandardField_Table {
  /**
   * Passes straight to getProperty, so an unknown column name throws IllegalArgumentException
   * rather than returning null.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return StandardField_Table.getProperty(name);
    }
  };

  public static final LongProperty id = new LongProperty(StandardField.class, "id");

  public static final Property<String> name = new Property<String>(StandardField.class, "name");

  /**
   * Holds only the id of the linked contest row, as a long column, not the contest object itself.
   */
  public static final LongProperty contestForeignKeyContainer_id = new LongProperty(StandardField.class, "contestForeignKeyContainer_id");

  public static final Property<StandardField.StandardFieldType> type = new Property<StandardField.StandardFieldType>(StandardField.class, "type");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on each call, so a caller that changes the returned array does not
    // affect later calls.
    return new IProperty[]{id,name,contestForeignKeyContainer_id,type};
  }

  public static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps an unquoted name in backticks, so "name" becomes "`name`" and hits the
    // case label below. The match is case-sensitive, so "Name" falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`contestForeignKeyContainer_id`": {
        return contestForeignKeyContainer_id;
      }
      case "`type`": {
        return type;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
