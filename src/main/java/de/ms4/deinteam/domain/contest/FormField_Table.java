/*
 * Holds the column properties of the FormField table and resolves a column name to its property.
 * getAllColumnProperties lists the three columns in the order the bind methods number them.
 * PROPERTY_CONVERTER lets a content provider look up properties by name through getProperty.
 */
package de.ms4.deinteam.domain.contest;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FormField_Table {
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER =
            new BaseContentProvider.PropertyConverter() {
                @Override
                public IProperty fromName(String name) {
                    // Delegates to getProperty, so an unknown name throws instead of yielding
                    // null.
                    return getProperty(name);
                }
            };

    /**
     * Primary Key for the database table
     */
    public static final LongProperty id = new LongProperty(FormField.class, "id");

    public static final Property<String> name = new Property<>(FormField.class, "name");

    /**
     * ForeignKey to contest
     */
    public static final LongProperty contestForeignKeyContainer_id = new LongProperty(FormField.class, "contestForeignKeyContainer_id");

    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{
                id, name, contestForeignKeyContainer_id};
    }

    public static BaseProperty getProperty(String columnName) {
        // The name is quoted with backticks first when needed, so both id and `id` reach the first
        // case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`name`":
                return name;
            case "`contestForeignKeyContainer_id`":
                return contestForeignKeyContainer_id;
            default:
                // Any name that is not one of the three columns ends here, including columns that
                // belong to other tables.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
