/*
 * Declares one typed query property per column of the `Rank` table, which Rank_Adapter and
 * Rank_Container use for cursor keys and primary-key conditions. getAllColumnProperties lists the
 * properties in the creation query's column order. getProperty maps a column name back to its
 * property and also serves BaseContentProvider through PROPERTY_CONVERTER.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Rank_Table {
  /**
   * A LongProperty, because this column holds only the referenced Ranking's id.
   */
  public static final LongProperty rankingForeignKeyContainer_id = new LongProperty(Rank.class, "rankingForeignKeyContainer_id");

  public static final LongProperty id = new LongProperty(Rank.class, "id");

  public static final LongProperty teamUserId = new LongProperty(Rank.class, "teamUserId");

  public static final Property<String> firstName = new Property<String>(Rank.class, "firstName");

  public static final Property<String> lastName = new Property<String>(Rank.class, "lastName");

  public static final IntProperty totalPoints = new IntProperty(Rank.class, "totalPoints");

  public static final IntProperty matchDayPoints = new IntProperty(Rank.class, "matchDayPoints");

  /**
   * A DoubleProperty, because matchDayWins is stored as REAL, unlike the two IntProperty point
   * columns.
   */
  public static final DoubleProperty matchDayWins = new DoubleProperty(Rank.class, "matchDayWins");

  public static final Property<String> name = new Property<String>(Rank.class, "name");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on every call, so a caller that changes it does not affect later calls.
    return new IProperty[]{rankingForeignKeyContainer_id,id,teamUserId,firstName,lastName,totalPoints,matchDayPoints,matchDayWins,name};
  }

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
      // Lets a content provider turn column names into properties using the same lookup.
      return Rank_Table.getProperty(propertyName);
    }
  };
  public static BaseProperty getProperty(String columnName) {
      // The name is wrapped in backticks when needed before matching, so both id and `id` resolve
      // to the same property. Any other name throws IllegalArgumentException instead of returning
      // null.
      switch (QueryBuilder.quoteIfNeeded(columnName)) {
        case "`rankingForeignKeyContainer_id`":
          return rankingForeignKeyContainer_id;
        case "`id`":
          return id;
        case "`teamUserId`":
          return teamUserId;
        case "`firstName`":
          return firstName;
        case "`lastName`":
          return lastName;
        case "`totalPoints`":
          return totalPoints;
        case "`matchDayPoints`":
          return matchDayPoints;
        case "`matchDayWins`":
          return matchDayWins;
        case "`name`":
          return name;
        default:
          throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
