/*
 * Declares one typed property per Role column for building DBFlow queries, and maps column names
 * back to those properties.
 */
package de.ms4.deinteam.domain.team;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Role_Table {
    /**
     * Lets a content provider turn a column name into its property by delegating to getProperty.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return Role_Table.getProperty(name);
        }
    };

    public static final LongProperty id = new LongProperty(Role.class, "id");

    public static final LongProperty role_id = new LongProperty(Role.class, "role_id");

    public static final Property<String> name = new Property<String>(Role.class, "name");

    /**
     * Stores only the referenced TeamUser id; Role_Container fills it from the nested container's
     * id key.
     */
    public static final LongProperty teamUserForeignKeyContainer_id = new LongProperty(Role.class, "teamUserForeignKeyContainer_id");

    public static final LongProperty teamUserForTeamForeignKeyContainer_id = new LongProperty(Role.class, "teamUserForTeamForeignKeyContainer_id");

    /**
     * Lists the columns in the same order the container binds them to statement slots 1 to 5.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id,role_id,name,teamUserForeignKeyContainer_id,teamUserForTeamForeignKeyContainer_id};
    }

    public static BaseProperty getProperty(String columnName) {
            // Quoting first makes a bare name such as id and a quoted `id` hit the same case. A
            // column of another table, or a foreign-key field name without _id, throws
            // IllegalArgumentException.
            columnName = QueryBuilder.quoteIfNeeded(columnName);
            switch (columnName) {
                case "`id`" : {
                    return id;
                }
                case "`role_id`" : {
                    return role_id;
                }
                case "`name`" : {
                    return name;
                }
                case "`teamUserForeignKeyContainer_id`" : {
                    return teamUserForeignKeyContainer_id;
                }
                case "`teamUserForTeamForeignKeyContainer_id`" : {
                    return teamUserForTeamForeignKeyContainer_id;
                }
                default:
                    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }

        }
}
