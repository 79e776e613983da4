/*
 * Describes each column of the TeamUserForTeam table as a DBFlow property object that queries can
 * be built from, with one static constant per column typed by the column's Java type.
 * getAllColumnProperties lists the constants in a fixed order, getProperty maps a column name back
 * to its constant, and PROPERTY_CONVERTER gives a BaseContentProvider that same lookup. When a
 * column is added or renamed, the field list, the array and the switch all have to change
 * together.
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

public final class TeamUserForTeam_Table {
    /**
     * Matches the long id that TeamUserForTeam_Helper gets and sets on the model.
     */
    public static final  LongProperty id = new LongProperty(TeamUserForTeam.class,
            "id");

    /**
     * Typed as LongProperty rather than Property<Long>, as id is, so conditions on this column can
     * take a primitive long.
     */
    public static final  LongProperty teamForeignKeyContainer_id = new LongProperty(TeamUserForTeam.class,
            "teamForeignKeyContainer_id");

    public static final  Property<String> number = new Property<>(TeamUserForTeam.class,
            "number");

    public static final  Property<String> position = new Property<>(TeamUserForTeam.class,
            "position");

    public static final  Property<Date> birthday = new Property<>(TeamUserForTeam.class,
            "birthday");

    public static final  Property<String> firstName = new Property<>(TeamUserForTeam.class,
            "firstName");

    public static final  Property<String> lastName = new Property<>(TeamUserForTeam.class,
            "lastName");

    public static final  Property<String> phone = new Property<>(TeamUserForTeam.class,
            "phone");

    public static final  Property<String> email = new Property<>(TeamUserForTeam.class,
            "email");

    public static final  Property<Boolean> locked = new Property<>(TeamUserForTeam.class,
            "locked");

    public static final  Property<String> badges = new Property<>(TeamUserForTeam.class,
            "badges");

    public static final  Property<String> imageUrl = new Property<>(TeamUserForTeam.class,
            "imageUrl");

    public static final  Property<String> name = new Property<>(TeamUserForTeam.class,
            "name");

    public static final  Property<String> shoes = new Property<>(TeamUserForTeam.class,
            "shoes");

    public static final  Property<String> shoeBrand = new Property<>(TeamUserForTeam.class,
            "shoeBrand");

    /**
     * The only DoubleProperty here, so shoe size is compared as a double rather than as a generic
     * object.
     */
    public static final  DoubleProperty shoeSize = new DoubleProperty(TeamUserForTeam.class,
            "shoeSize");

    public static final  Property<String> jerseySize = new Property<>(TeamUserForTeam.class,
            "jerseySize");

    public static final  Property<String> trousersSize = new Property<>(TeamUserForTeam.class,
            "trousersSize");

    /**
     * Typed with the TeamUserStatus enum, so conditions on this column take enum constants.
     */
    public static final  Property<TeamUserStatus> status = new Property<>(TeamUserForTeam.class,
            "status");

    public static final  Property<Date> statusStartDate = new Property<>(TeamUserForTeam.class,
            "statusStartDate");

    public static final  Property<Date> statusEndDate = new Property<>(TeamUserForTeam.class,
            "statusEndDate");

    /**
     * Lets a BaseContentProvider resolve column names for this table by delegating to getProperty,
     * so an unknown name throws IllegalArgumentException here too.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override 
        public IProperty fromName(String columnName) {
            return getProperty(columnName);
        }
    };

    /**
     * Builds a new array on each call, so a caller can change its copy without affecting others;
     * the 21 entries follow the field declaration order.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id, teamForeignKeyContainer_id, number, position, birthday, firstName, lastName, phone, email, locked, badges, imageUrl, name, shoes, shoeBrand, shoeSize, jerseySize, trousersSize, status, statusStartDate, statusEndDate};
    }

    @SuppressWarnings("Duplicates")
    public static BaseProperty getProperty(String columnName) {
        // Quoting first lets callers pass either a bare name such as id or an already quoted `id`,
        // because every case label below is written in backtick form.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        // Matching is exact and case-sensitive, so a name such as FirstName or firstname falls
        // through to the default case.
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`teamForeignKeyContainer_id`": {
                return teamForeignKeyContainer_id;
            }
            case "`number`": {
                return number;
            }
            case "`position`": {
                return position;
            }
            case "`birthday`": {
                return birthday;
            }
            case "`firstName`": {
                return firstName;
            }
            case "`lastName`": {
                return lastName;
            }
            case "`phone`": {
                return phone;
            }
            case "`email`": {
                return email;
            }
            case "`locked`": {
                return locked;
            }
            case "`badges`": {
                return badges;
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
            // Any name that is not one of the 21 columns, such as a column of another table, ends
            // here instead of yielding null.
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
