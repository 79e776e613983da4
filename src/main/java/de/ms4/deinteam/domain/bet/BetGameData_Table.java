/*
 * Declares the BetGameData column properties used to build queries and bind values, and resolves a
 * column name back to its property. The betGame reference is stored as the long column betGame_id.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BetGameData_Table {
  public static final LongProperty id = new LongProperty(BetGameData.class, "id");
  public static final Property<Boolean> success = new Property(BetGameData.class, "success");
  public static final LongProperty betGame_id = new LongProperty(BetGameData.class, "betGame_id");
  public static final LongProperty teamId = new LongProperty(BetGameData.class, "teamId");

  /**
   * Lets content-provider code turn a column name into its property; it delegates to getProperty,
   * so an unknown name throws the same exception.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
     return BetGameData_Table.getProperty(columnName);
    }
  };

  public BetGameData_Table() {
  }

  public static final IProperty[] getAllColumnProperties() {
    // The order id, success, betGame_id, teamId matches the slot order used by
    // BetGameData_Container's full bind methods.
    return new IProperty[]{id, success, betGame_id, teamId};
  }

  public static final BaseProperty getProperty(String name) {
    BaseProperty property;

      // The name is backtick-quoted before matching, so both "id" and "`id`" reach the first case;
      // any other name throws IllegalArgumentException.
      switch (QueryBuilder.quoteIfNeeded(name)) {
          case "`id`":
              property = id;
              break;
          case "`success`":
              property = success;
              break;
          case "`betGame_id`":
              property = betGame_id;
              break;
          case "`teamId`":
              property = teamId;
              break;
          default:
              throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
      }
      return property;
  }
}
