/*
 * Declares the typed column properties of the Journal table and resolves a column name back to its
 * property. Transaction's queries build their filters from these constants: getLastUpdateDate uses
 * id and teamForeignKeyContainer_id, and associateJournal uses teamForeignKeyContainer_id.
 * PROPERTY_CONVERTER only delegates to getProperty, so both accept the same names.
 */
package de.ms4.deinteam.domain.register;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Column properties of the {@link Journal} table.
 */
public final class Journal_Table {
    /**
     * Resolves a column name to its property.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER =
            new BaseContentProvider.PropertyConverter() {
                @Override
                public IProperty fromName(String s) {
                    return Journal_Table.getProperty(s);
                }
            };

    public static final LongProperty id = new LongProperty(Journal.class, "id");

    public static final Property<Float> balance = new Property<Float>(Journal.class, "balance");

    public static final Property<String> description = new Property<String>(Journal.class, "description");

    public static final Property<Date> dateCreated = new Property<Date>(Journal.class, "dateCreated");

    /**
     * Holds the owning team's id. Transaction compares it with a team id to find that team's
     * journal.
     */
    public static final LongProperty teamForeignKeyContainer_id = new LongProperty(Journal.class, "teamForeignKeyContainer_id"
    );

    /**
     * Builds a fresh array on every call, with the columns in declaration order.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id, balance, description, dateCreated, teamForeignKeyContainer_id
        };
    }

    public static BaseProperty getProperty(String columnName) {
        // The name is wrapped in backticks unless it is already quoted, so "balance" and
        // "`balance`" both return balance. Any other name, such as "amount", throws
        // IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`": {
                return id;
            }
            case "`balance`": {
                return balance;
            }
            case "`description`": {
                return description;
            }
            case "`dateCreated`": {
                return dateCreated;
            }
            case "`teamForeignKeyContainer_id`": {
                return teamForeignKeyContainer_id;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
