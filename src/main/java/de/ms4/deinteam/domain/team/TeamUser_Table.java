/*
 * Maps each column of the TeamUser table to a typed DBFlow property that queries can use in
 * conditions and ordering. getAllColumnProperties hands out the twenty properties in declaration
 * order. getProperty turns a column name back into the same static instance, and
 * PROPERTY_CONVERTER passes that lookup on to a content provider. All members are static finals
 * created once when the class loads, so nothing here holds state that changes.
 */
package de.ms4.deinteam.domain.team;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * This is generated code. Please do not modify.
 */
public final class TeamUser_Table {
    /**
     * Adapts getProperty to the content provider's converter interface, so a name the switch does
     * not know raises the same IllegalArgumentException here as well.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
        	return getProperty(columnName);
        }
    };

    /**
     * The four _id columns are LongProperty, so conditions on them compare plain long values
     * rather than objects.
     */
    public static final LongProperty id = new LongProperty(TeamUser.class, "id");
    public static final LongProperty appUserForeignKeyContainer_id = new LongProperty(TeamUser.class, "appUserForeignKeyContainer_id");
    public static final LongProperty teamForeignKeyContainer_id = new LongProperty(TeamUser.class, "teamForeignKeyContainer_id");
    public static final LongProperty avatar_id = new LongProperty(TeamUser.class, "avatar_id");
    public static final Property<String> firstName = new Property<String>(TeamUser.class, "firstName");
    public static final Property<String> lastName = new Property<String>(TeamUser.class, "lastName");
    public static final Property<String> number = new Property<String>(TeamUser.class, "number");
    public static final Property<String> position = new Property<String>(TeamUser.class, "position");
    public static final Property<String> badges = new Property<String>(TeamUser.class, "badges");
    public static final Property<Boolean> locked = new Property<Boolean>(TeamUser.class, "locked");
    public static final Property<String> imageUrl = new Property<String>(TeamUser.class, "imageUrl");
    public static final Property<String> name = new Property<String>(TeamUser.class, "name");
    public static final Property<String> shoes = new Property<String>(TeamUser.class, "shoes");
    public static final Property<String> shoeBrand = new Property<String>(TeamUser.class, "shoeBrand");
    /**
     * shoeSize is the only DoubleProperty, so comparisons on it take fractional values such as
     * 42.5.
     */
    public static final DoubleProperty shoeSize = new DoubleProperty(TeamUser.class, "shoeSize");
    public static final Property<String> jerseySize = new Property<String>(TeamUser.class, "jerseySize");
    public static final Property<String> trousersSize = new Property<String>(TeamUser.class, "trousersSize");
    /**
     * status and the two dates are typed by their Java classes; how those values become column
     * values is decided outside this class.
     */
    public static final Property<TeamUserStatus> status = new Property<TeamUserStatus>(TeamUser.class, "status");
    public static final Property<Date> statusStartDate = new Property<Date>(TeamUser.class, "statusStartDate");
    public static final Property<Date> statusEndDate = new Property<Date>(TeamUser.class, "statusEndDate");

    /**
     * A new array is built on each call, so a caller that reorders or overwrites entries does not
     * affect later callers; it always holds the same 20 properties in this order.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{
        id, appUserForeignKeyContainer_id, teamForeignKeyContainer_id, avatar_id, firstName, lastName, number, position, badges, locked, imageUrl, name, shoes, shoeBrand, shoeSize, jerseySize, trousersSize, status, statusStartDate, statusEndDate};
    }

    public final static BaseProperty getProperty(String columnName) {
        // Quoting first means a bare firstName and an already quoted `firstName` both reach the
        // backtick-quoted case below.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`appUserForeignKeyContainer_id`": {
                return appUserForeignKeyContainer_id;
            }
            case "`teamForeignKeyContainer_id`": {
                return teamForeignKeyContainer_id;
            }
            case "`avatar_id`": {
                return avatar_id;
            }
            case "`firstName`": {
                return firstName;
            }
            case "`lastName`": {
                return lastName;
            }
            case "`number`": {
                return number;
            }
            case "`position`": {
                return position;
            }
            case "`badges`": {
                return badges;
            }
            case "`locked`": {
                return locked;
            }
            case "`imageUrl`": {
                return imageUrl;
            }
            case "`name`": {
                return name;
            }
            case "`shoes`": {
                return shoes;
            }
            case "`shoeBrand`": {
                return shoeBrand;
            }
            case "`shoeSize`": {
                return shoeSize;
            }
            case "`jerseySize`": {
                return jerseySize;
            }
            case "`trousersSize`": {
                return trousersSize;
            }
            case "`status`": {
                return status;
            }
            case "`statusStartDate`": {
                return statusStartDate;
            }
            case "`statusEndDate`": {
                return statusEndDate;
            }
            // String switches match exactly, so a name in another letter case, such as FirstName,
            // also lands here.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
