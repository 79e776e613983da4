/*
 * Declares the column properties id, icon_id and name of the TransactionCategory table.
 * TransactionCategory.parse filters on name, and Transaction.fromJSON filters on id. getProperty
 * quotes a name with backticks if needed before matching it, and PROPERTY_CONVERTER delegates to
 * getProperty.
 */
package de.ms4.deinteam.domain.register;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the {@link TransactionCategory} table.
 */
public final class TransactionCategory_Table {
    /**
     * Resolves a column name to its property.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER =
            new BaseContentProvider.PropertyConverter() {
                @Override
                public IProperty fromName(String s) {
                    return TransactionCategory_Table.getProperty(s);
                }
            };

    public static final LongProperty id = new LongProperty(TransactionCategory.class, "id");

    /**
     * Holds the id of the Image row referenced by a category's icon.
     */
    public static final LongProperty icon_id = new LongProperty(TransactionCategory.class, "icon_id"
    );

    public static final Property<String> name = new Property<String>(TransactionCategory.class, "name");

    /**
     * Builds a new array on every call, in the same order as the adapter's insert columns.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id, icon_id, name
        };
    }

    public static BaseProperty getProperty(String columnName) {
        // For example, "icon_id" becomes "`icon_id`" and returns icon_id. An unknown name throws
        // IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`": {
                return id;
            }
            case "`icon_id`": {
                return icon_id;
            }
            case "`name`": {
                return name;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
