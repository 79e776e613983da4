/*
 * Holds one typed DBFlow property per BetMatchTeam column, used to build conditions such as
 * id.eq(...) and to supply ContentValues keys, and resolves a column name back to its property,
 * including through the content-provider converter.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BetMatchTeam_Table {
    public static final IProperty[] getAllColumnProperties() {
        // A new array is built on each call, in the order match reference, id, name, teamId.
        return new IProperty[]{matchForeignKeyContainer_id,id,name,teamId};
    }

    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER
            = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String typeName) {
            // Delegates to getProperty, so unknown names throw here as well.
            return getProperty(typeName);
        }
    };
    public static final LongProperty matchForeignKeyContainer_id = new LongProperty(BetMatchTeam.class, "matchForeignKeyContainer_id");


    public static final LongProperty id = new LongProperty(BetMatchTeam.class, "id");


    public static final Property<String> name = new Property<String>(BetMatchTeam.class, "name");

    public static final IntProperty teamId = new IntProperty(BetMatchTeam.class, "teamId");

    public static BaseProperty getProperty(String columnName) {
        // Quoting first lets both "id" and "`id`" reach the same case, since every case label is
        // backtick-quoted.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`matchForeignKeyContainer_id`": {
                return matchForeignKeyContainer_id;
            }
            case "`id`": {
                return id;
            }
            case "`name`": {
                return name;
            }
            case "`teamId`": {
                return teamId;
            }
            default: {
                // A name matching none of the four columns is rejected with an exception rather
                // than returned as null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
