/*
 * Declares one static DBFlow property per Penalty column for building typed queries and
 * conditions, and maps column names back to those properties. getAllColumnProperties lists them in
 * the same order as the adapter's insert column list. getProperty serves both the adapter's
 * getProperty and the content-provider PROPERTY_CONVERTER.
 */
package de.ms4.deinteam.domain.penalty;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Penalty_Table {

  /**
   * Lets a content provider turn incoming column names into properties; it goes through
   * getProperty, so an unknown name throws.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  /**
   * id and the two foreign-key id columns are LongProperty, matching the long values the adapter
   * binds for them.
   */
  public static final LongProperty id = new LongProperty(Penalty.class, "id");

  public static final Property<Float> amount = new Property<>(Penalty.class, "amount");

  public static final Property<Date> dateCreated = new Property<>(Penalty.class, "dateCreated");

  public static final Property<Date> lastUpdated = new Property<>(Penalty.class, "lastUpdated");

  public static final Property<Boolean> isCleared = new Property<>(Penalty.class, "isCleared");

  public static final Property<String> description = new Property<>(Penalty.class, "description");

  public static final Property<Boolean> isFinancialAmount = new Property<>(Penalty.class, "isFinancialAmount");

  public static final Property<String> type = new Property<>(Penalty.class, "type");

  public static final Property<Date> dateCleared = new Property<>(Penalty.class, "dateCleared");

  public static final Property<Boolean> isDisabled = new Property<>(Penalty.class, "isDisabled");

  public static final LongProperty teamUserForeignKeyContainer_id = new LongProperty(Penalty.class, "teamUserForeignKeyContainer_id");

  public static final LongProperty teamForeignKeyContainer_id = new LongProperty(Penalty.class, "teamForeignKeyContainer_id");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on every call, so one caller changing it does not affect another; the
    // order matches the adapter's insert column list.
    return new IProperty[]{id,amount,dateCreated,lastUpdated,isCleared,description,isFinancialAmount,type,dateCleared,isDisabled,teamUserForeignKeyContainer_id,teamForeignKeyContainer_id};
  }

  public static BaseProperty getProperty(String columnName) {
    // Names are first put into backtick-quoted form, so "amount" and "`amount`" resolve to the
    // same property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`amount`": {
        return amount;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      case "`isCleared`": {
        return isCleared;
      }
      case "`description`": {
        return description;
      }
      case "`isFinancialAmount`": {
        return isFinancialAmount;
      }
      case "`type`": {
        return type;
      }
      case "`dateCleared`": {
        return dateCleared;
      }
      case "`isDisabled`": {
        return isDisabled;
      }
      case "`teamUserForeignKeyContainer_id`": {
        return teamUserForeignKeyContainer_id;
      }
      case "`teamForeignKeyContainer_id`": {
        return teamForeignKeyContainer_id;
      }
      default: {
        // A name outside the twelve columns throws here instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
