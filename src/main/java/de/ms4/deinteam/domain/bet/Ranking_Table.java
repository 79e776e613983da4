/*
 * Holds the typed column properties of the `Ranking` table used to build queries, as in
 * Ranking_Table.teamId.eq(...). getProperty resolves a column name to its property, and
 * PROPERTY_CONVERTER exposes that same lookup to content-provider code.
 */
package de.ms4.deinteam.domain.bet;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

public final class Ranking_Table {
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
            return Ranking_Table.getProperty(columnName);
        }
    };

    /**
     * Returns a new array on each call, ordered id, teamId, matchDayId.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id, teamId, matchDayId};
    }

    public static final LongProperty id = new LongProperty(Ranking.class, "id");
    public static final LongProperty teamId = new LongProperty(Ranking.class, "teamId");
    public static final LongProperty matchDayId = new LongProperty(Ranking.class, "matchDayId");

    public static BaseProperty getProperty(String columnName) {
        // Quoting first lets both id and `id` match the backtick-quoted cases. Any other name
        // throws IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`teamId`": {
                return teamId;
            }
            case "`matchDayId`": {
                return matchDayId;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
