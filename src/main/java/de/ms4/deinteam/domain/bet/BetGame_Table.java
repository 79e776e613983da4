/*
 * Declares the typed column properties of the `BetGame` table for building DBFlow queries, and
 * maps column names back to those properties. `BetGame_Container` takes its column keys from here.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BetGame_Table {

  /**
   * Lets content-provider code turn a column name into a property; it delegates to `getProperty`.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER
      = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
      return BetGame_Table.getProperty(propertyName);
    }
  };

  public static final LongProperty betGameDataForeignKeyContainer_id = new LongProperty(BetGame.class, "betGameDataForeignKeyContainer_id");

  public static final LongProperty id = new LongProperty(BetGame.class, "id");

  public static final LongProperty serverId = new LongProperty(BetGame.class, "serverId");

  public static final Property<String> seasonName = new Property<String>(BetGame.class, "seasonName");

  public static final Property<String> seasonLeague = new Property<String>(BetGame.class, "seasonLeague");

  public static final Property<String> seasonDescription = new Property<String>(BetGame.class, "seasonDescription");

  public static final LongProperty teamId = new LongProperty(BetGame.class, "teamId");

  /**
   * Builds a new array on each call. Its order (foreign key, `id`, `serverId`, season strings,
   * `teamId`) matches the positions 1 to 7 bound by `BetGame_Container.bindToStatement`.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{betGameDataForeignKeyContainer_id,id,serverId,seasonName,seasonLeague,seasonDescription,teamId};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets both "id" and "`id`" match the backticked cases. Any name that matches no
    // column throws `IllegalArgumentException`.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`betGameDataForeignKeyContainer_id`": {
        return betGameDataForeignKeyContainer_id;
      }
      case "`id`": {
        return id;
      }
      case "`serverId`": {
        return serverId;
      }
      case "`seasonName`": {
        return seasonName;
      }
      case "`seasonLeague`": {
        return seasonLeague;
      }
      case "`seasonDescription`": {
        return seasonDescription;
      }
      case "`teamId`": {
        return teamId;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
