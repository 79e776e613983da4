/*
 * Declares one typed property per column of the MatchDay table and resolves a column name back to
 * its property. PROPERTY_CONVERTER exposes that lookup through BaseContentProvider, and
 * MatchDay_Container uses these properties for its cursor keys and its id condition.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class MatchDay_Table {
    /**
     * Delegates to getProperty, so an unknown name throws the same IllegalArgumentException here.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return MatchDay_Table.getProperty(name);
        }
    };
    /**
     * Holds the id of the linked BetGame row rather than a BetGame object.
     */
    public static final LongProperty betGameForeignKeyContainer_id = new LongProperty(MatchDay.class, "betGameForeignKeyContainer_id");
    public static final LongProperty id = new LongProperty(MatchDay.class, "id");
    public static final LongProperty matchDayId = new LongProperty(MatchDay.class, "matchDayId");
    /**
     * These three columns are typed by their boxed Java values, unlike the LongProperty columns
     * above.
     */
    public static final Property<Integer> orderId = new Property<>(MatchDay.class, "orderId");
    public static final Property<String> matchDayName = new Property<>(MatchDay.class, "matchDayName");
    public static final Property<Boolean> isCurrentMatchDay = new Property<>(MatchDay.class, "isCurrentMatchDay");

    /**
     * Gets all of the columns as properties.
     */
    public static final IProperty[] getAllColumnProperties() {
        // A new array is built on every call, listing the columns in their declared order.
        return new IProperty[]{betGameForeignKeyContainer_id, id, matchDayId, orderId, matchDayName, isCurrentMatchDay};
    }

    public static BaseProperty getProperty(String columnName) {
        // The name is backtick-quoted first, so both id and `id` match the same case; any other
        // name, including a column of a different table, reaches the exception.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`betGameForeignKeyContainer_id`": {
                return betGameForeignKeyContainer_id;
            }
            case "`id`": {
                return id;
            }
            case "`matchDayId`": {
                return matchDayId;
            }
            case "`orderId`": {
                return orderId;
            }
            case "`matchDayName`": {
                return matchDayName;
            }
            case "`isCurrentMatchDay`": {
                return isCurrentMatchDay;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
