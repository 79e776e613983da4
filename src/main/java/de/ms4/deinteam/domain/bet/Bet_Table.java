/*
 * Declares one typed property per Bet column for building queries and binding values, and maps a
 * column name back to its property. getProperty quotes the name with backticks when needed before
 * matching, so "points" and "`points`" both return the points property. PROPERTY_CONVERTER exposes
 * the same lookup to a content provider, and names that match no column throw
 * IllegalArgumentException.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

public final class Bet_Table {
  /**
   * Delegates to getProperty, so the content provider resolves names with the same quoting and the
   * same exception for unknown columns.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

    @Override
    public IProperty fromName(String name) {
      return Bet_Table.getProperty(name);
    }
  };

  public static final LongProperty matchForeignKeyContainer_id = new LongProperty(Bet.class, "matchForeignKeyContainer_id");

  public static final LongProperty teamUserForTeamForeignKeyContainer_id = new LongProperty(Bet.class, "teamUserForTeamForeignKeyContainer_id");

  public static final LongProperty id = new LongProperty(Bet.class, "id");

  public static final IntProperty suggestedGoalTeam1 = new IntProperty(Bet.class, "suggestedGoalTeam1");

  public static final IntProperty suggestedGoalTeam2 = new IntProperty(Bet.class, "suggestedGoalTeam2");

  public static final IntProperty points = new IntProperty(Bet.class, "points");

  /**
   * A new array is built on every call, listing the two foreign-key columns first, then id, both
   * goal columns and points.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{matchForeignKeyContainer_id, teamUserForTeamForeignKeyContainer_id, id, suggestedGoalTeam1, suggestedGoalTeam2, points};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets callers pass names with or without backticks, since every case label
    // below is in backticked form.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
          case "`matchForeignKeyContainer_id`": {
        return matchForeignKeyContainer_id;
      }
          case "`teamUserForTeamForeignKeyContainer_id`": {
        return teamUserForTeamForeignKeyContainer_id;
      }
          case "`id`": {
        return id;
      }
          case "`suggestedGoalTeam1`": {
        return suggestedGoalTeam1;
      }
          case "`suggestedGoalTeam2`": {
        return suggestedGoalTeam2;
      }
          case "`points`": {
        return points;
      }
          default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
