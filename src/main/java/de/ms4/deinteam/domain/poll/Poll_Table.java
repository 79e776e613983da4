/*
 * Declares the Poll table's columns as typed query properties and maps column names back to them.
 * getAllColumnProperties lists them in the same order in which Poll_Container binds insert
 * arguments. PROPERTY_CONVERTER lets a content provider resolve a column name through getProperty.
 */
package de.ms4.deinteam.domain.poll;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Poll_Table {
    /**
     * Delegates to getProperty, so an unknown name throws the same IllegalArgumentException.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return Poll_Table.getProperty(name);
        }
    };

    public static final LongProperty id = new LongProperty(Poll.class, "id");

    public static final Property<Date> dateCreated = new Property<>(Poll.class, "dateCreated");

    public static final Property<Date> lastUpdated = new Property<>(Poll.class, "lastUpdated");

    public static final Property<Boolean> isAnonymous = new Property<>(Poll.class, "isAnonymous");

    public static final Property<Boolean> isMultipleChoice = new Property<>(Poll.class, "isMultipleChoice");

    public static final Property<String> pollText = new Property<>(Poll.class, "pollText");

    public static final Property<Date> validTo = new Property<>(Poll.class, "validTo");

    /**
     * Holds the id of the linked Team, written from and read into Poll_Container's
     * teamForeignKeyContainer key.
     */
    public static final LongProperty teamForeignKeyContainer_id = new LongProperty(Poll.class, "teamForeignKeyContainer_id");

    /**
     * Returns a new array on each call, so a caller may change it without affecting later calls.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id,dateCreated,lastUpdated,isAnonymous,isMultipleChoice,pollText,validTo,teamForeignKeyContainer_id};
    }

    public static BaseProperty getProperty(String columnName) {
        // Names are first brought to their backtick-quoted form, so both id and `id` reach the
        // same case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`dateCreated`": {
                return dateCreated;
            }
            case "`lastUpdated`": {
                return lastUpdated;
            }
            case "`isAnonymous`": {
                return isAnonymous;
            }
            case "`isMultipleChoice`": {
                return isMultipleChoice;
            }
            case "`pollText`": {
                return pollText;
            }
            case "`validTo`": {
                return validTo;
            }
            case "`teamForeignKeyContainer_id`": {
                return teamForeignKeyContainer_id;
            }
            // Any name outside these eight columns, including a column name from another table, is
            // rejected.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
