/*
 * Declares the columns of the `Result` table as typed DBFlow properties for building queries and
 * conditions. It also resolves a column name back to its property, both for the adapters through
 * getProperty and for content-provider lookups through PROPERTY_CONVERTER.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Result_Table {
  /**
   * Lets a content provider turn a column name from a request into a property by delegating to
   * getProperty, so an unknown name throws the same IllegalArgumentException.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
        return Result_Table.getProperty(name);
    }
      };

  /**
   * Holds the stored Match id. The adapters read and write this column, while the model field
   * itself is a ForeignKeyContainer.
   */
  public static final LongProperty matchForeignKeyContainer_id = new LongProperty(Result.class, "matchForeignKeyContainer_id");

  public static final LongProperty id = new LongProperty(Result.class, "id");

  public static final Property<Integer> pointsTeam1 = new Property<Integer>(Result.class, "pointsTeam1");

  public static final Property<Integer> pointsTeam2 = new Property<Integer>(Result.class, "pointsTeam2");

  public static final Property<String> resultDescription = new Property<String>(Result.class, "resultDescription");

  public static final Property<String> resultName = new Property<String>(Result.class, "resultName");

  public static final Property<Integer> orderId = new Property<Integer>(Result.class, "orderId");

  /**
   * Returns a new array on each call, listed in the same column order as the table's CREATE
   * statement, with the Match id first and id second.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{matchForeignKeyContainer_id,id,pointsTeam1,pointsTeam2,resultDescription,resultName,orderId};
  }

  public static BaseProperty getProperty(String columnName) {
    // Backtick-quotes the name when needed, so both id and `id` reach the same case below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`matchForeignKeyContainer_id`":{
        return matchForeignKeyContainer_id;
      }
      case "`id`":{
        return id;
      }
      case "`pointsTeam1`":{
        return pointsTeam1;
      }
      case "`pointsTeam2`":{
        return pointsTeam2;
      }
      case "`resultDescription`":{
        return resultDescription;
      }
      case "`resultName`":{
        return resultName;
      }
      case "`orderId`":{
        return orderId;
      }
      // Field names such as matchForeignKeyContainer, or columns of other tables, end here with an
      // IllegalArgumentException instead of a null result.
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
