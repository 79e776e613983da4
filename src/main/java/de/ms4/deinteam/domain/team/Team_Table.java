/*
 * Defines the columns of the `Team` table as typed DBFlow properties, which are used to build
 * conditions such as Team_Table.id.eq(...), and maps a column name back to its property.
 * PROPERTY_CONVERTER and getProperty share one name lookup, and getAllColumnProperties gives the
 * column order that Team_Container uses when it binds statement parameters.
 */
package de.ms4.deinteam.domain.team;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Team_Table {
    /**
     * Lets a BaseContentProvider resolve column names by delegating to getProperty, so an unknown
     * name throws here as well.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER
            = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
            return getProperty(columnName);
        }
    };
    /**
     * Builds a new array on each call, so a caller can change its copy without affecting other
     * callers. The order, from id to updatePollDate, matches parameters 1 to 14 in
     * Team_Container.bindToInsertStatement.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[] {id, league, logo_id, name, shareUrl, storeUrl, addressId, locked, imageUrl, updateNewsDate, updateTransactionDate, updatePenaltyDate, updateAppointmentDate, updatePollDate};
    }
    public static final LongProperty id = new LongProperty(Team.class, "id");
    public static final Property<String> league = new Property<>(Team.class, "league");
    /**
     * Holds the id of the Team's logo Image; Team_Container loads the Image from this value and
     * writes it back from the Image's id.
     */
    public static final LongProperty logo_id = new LongProperty(Team.class, "logo_id");
    public static final Property<String> name = new Property<>(Team.class, "name");
    public static final Property<String> shareUrl = new Property<>(Team.class, "shareUrl");
    public static final Property<String> storeUrl = new Property<>(Team.class, "storeUrl");
    public static final LongProperty addressId = new LongProperty(Team.class, "addressId");
    /**
     * Typed as Boolean even though the value is stored as the integer 1 or 0.
     */
    public static final Property<Boolean> locked = new Property<>(Team.class, "locked");
    public static final Property<String> imageUrl = new Property<>(Team.class, "imageUrl");
    /**
     * Typed as Date, but the column holds the Long that Team_Container's date converter produces;
     * the same holds for the four date properties below.
     */
    public static final Property<Date> updateNewsDate = new Property<>(Team.class, "updateNewsDate");
    public static final Property<Date> updateTransactionDate = new Property<>(Team.class, "updateTransactionDate");
    public static final Property<Date> updatePenaltyDate = new Property<>(Team.class, "updatePenaltyDate");
    public static final Property<Date> updateAppointmentDate = new Property<>(Team.class, "updateAppointmentDate");
    public static final Property<Date> updatePollDate = new Property<>(Team.class, "updatePollDate");
    public static BaseProperty getProperty(String columnName) {
        // Normalises the name to its backtick-quoted form so that, for example, both id and `id`
        // match the "`id`" case below.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`league`":
                return league;
            case "`logo_id`":
                return logo_id;
            case "`name`":
                return name;
            case "`shareUrl`":
                return shareUrl;
            case "`storeUrl`":
                return storeUrl;
            case "`addressId`":
                return addressId;
            case "`locked`":
                return locked;
            case "`imageUrl`":
                return imageUrl;
            case "`updateNewsDate`":
                return updateNewsDate;
            case "`updateTransactionDate`":
                return updateTransactionDate;
            case "`updatePenaltyDate`":
                return updatePenaltyDate;
            case "`updateAppointmentDate`":
                return updateAppointmentDate;
            case "`updatePollDate`":
                return updatePollDate;
            default:
                // Any other name, including one that differs only in letter case, ends here,
                // because Java string switches are case-sensitive.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
