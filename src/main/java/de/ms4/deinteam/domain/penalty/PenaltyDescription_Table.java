/*
 * Holds one typed property per PenaltyDescription column for building DBFlow queries, and maps a
 * column name back to its property. getProperty accepts names with or without backticks and throws
 * for anything else. PROPERTY_CONVERTER offers the same lookup to content-provider code, and
 * getAllColumnProperties lists the columns in insert order.
 */
package de.ms4.deinteam.domain.penalty;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PenaltyDescription_Table {
  /**
   * Lets a content provider turn a column name into a property by handing it to getProperty, so
   * unknown names throw there as well.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return PenaltyDescription_Table.getProperty(name);
    }

  };

  public static final LongProperty id = new LongProperty(PenaltyDescription.class, "id");

  public static final Property<Float> defaultAmount = new Property<Float>(PenaltyDescription.class, "defaultAmount");

  public static final Property<Boolean> isCard = new Property<Boolean>(PenaltyDescription.class, "isCard");

  public static final Property<Boolean> isFinancialAmount = new Property<Boolean>(PenaltyDescription.class, "isFinancialAmount");

  public static final Property<String> description = new Property<String>(PenaltyDescription.class, "description");

  public static final Property<String> type = new Property<String>(PenaltyDescription.class, "type");

  public static final Property<Boolean> disabled = new Property<Boolean>(PenaltyDescription.class, "disabled");

  /**
   * Holds the referenced Team's id; this column is the table's only link to Team.
   */
  public static final LongProperty teamForeignKeyContainer_id = new LongProperty(PenaltyDescription.class, "teamForeignKeyContainer_id");

  /**
   * Builds a new array on each call, in the same order as the INSERT column list, so a caller can
   * change its copy without affecting any other caller.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,defaultAmount,isCard,isFinancialAmount,description,type,disabled,teamForeignKeyContainer_id};
  }

  public static BaseProperty getProperty(String columnName) {
    // Adds backticks when they are missing, so "isCard" and "`isCard`" both reach the isCard case;
    // the match is case-sensitive, so "IsCard" falls through to the default.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`defaultAmount`": {
        return defaultAmount;
      }
      case "`isCard`": {
        return isCard;
      }
      case "`isFinancialAmount`": {
        return isFinancialAmount;
      }
      case "`description`": {
        return description;
      }
      case "`type`": {
        return type;
      }
      case "`disabled`": {
        return disabled;
      }
      case "`teamForeignKeyContainer_id`": {
        return teamForeignKeyContainer_id;
      }
      // Thrown for any name that is not one of the eight columns above.
      default:throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
