/*
 * Holds one typed property per column of the `Transaction` table, used to build queries and to map
 * column names back to properties. getAllColumnProperties lists the columns in the same order as
 * the adapter's insert query. Both getProperty and PROPERTY_CONVERTER resolve a name through a
 * single switch, so they accept and reject the same names.
 */
package de.ms4.deinteam.domain.register;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Transaction_Table {
  public static final LongProperty id = new LongProperty(Transaction.class, "id");

  public static final Property<Float> amount = new Property<Float>(Transaction.class, "amount");

  public static final Property<Date> payedOn = new Property<Date>(Transaction.class, "payedOn");

  public static final Property<Date> shouldBePayedBefore = new Property<Date>(Transaction.class, "shouldBePayedBefore");

  public static final Property<String> text = new Property<String>(Transaction.class, "text");

  public static final Property<Date> dateCreated = new Property<Date>(Transaction.class, "dateCreated");

  public static final Property<Date> lastUpdated = new Property<Date>(Transaction.class, "lastUpdated");

  public static final LongProperty journalForeignKeyContainer_id = new LongProperty(Transaction.class, "journalForeignKeyContainer_id");

  public static final LongProperty teamUserForeignKeyContainer_id = new LongProperty(Transaction.class, "teamUserForeignKeyContainer_id");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on each call, so changing it does not affect later callers.
    return new IProperty[]{id,amount,payedOn,shouldBePayedBefore,text,dateCreated,lastUpdated,journalForeignKeyContainer_id,teamUserForeignKeyContainer_id};
  }

  /**
   * Content provider lookups delegate to getProperty, so an unknown column name throws here as
   * well.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return Transaction_Table.getProperty(columnName);
    }
  };

  public static BaseProperty getProperty(String columnName) {
    // Adds backticks if they are missing, so "amount" becomes "`amount`" and matches the case
    // below; an already quoted name matches as given. Matching is case-sensitive, so "Amount"
    // falls through to the default.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`amount`": {
        return amount;
      }
      case "`payedOn`": {
        return payedOn;
      }
      case "`shouldBePayedBefore`": {
        return shouldBePayedBefore;
      }
      case "`text`": {
        return text;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      case "`journalForeignKeyContainer_id`": {
        return journalForeignKeyContainer_id;
      }
      case "`teamUserForeignKeyContainer_id`": {
        return teamUserForeignKeyContainer_id;
      }
      default: {
        // Any name that is not one of the nine columns ends here instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
