/*
 * Declares one typed DBFlow property per AppUser column, which the container adapter uses for
 * cursor keys and the id condition. getAllColumnProperties gives all thirteen in the order that
 * bindToInsertStatement binds them. getProperty turns a column name back into its property, and
 * PROPERTY_CONVERTER exposes that same lookup for content-provider queries.
 */
package de.ms4.deinteam.domain;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class AppUser_Table {

    /**
     * Delegates to getProperty, so an unknown name throws IllegalArgumentException here too.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return AppUser_Table.getProperty(propertyName);
        }
    };

    public static final Property<String> authToken = new Property(AppUser.class, "authToken");

    /**
     * id is a LongProperty so that its eq builds the numeric equality used by
     * getPrimaryConditionClause.
     */
    public static final LongProperty id = new LongProperty(AppUser.class, "id");

    public static final Property<Date> birthday = new Property(AppUser.class, "birthday");

    public static final Property<String> firstName = new Property(AppUser.class, "firstName");

    public static final Property<String> lastName = new Property(AppUser.class, "lastName");

    public static final Property<String> phone = new Property(AppUser.class, "phone");

    public static final Property<String> email = new Property(AppUser.class, "email");

    public static final LongProperty currentTeamUserId = new LongProperty(AppUser.class, "currentTeamUserId");

    /**
     * The flags are typed Boolean here, but the values bound for them are the integers 1 and 0.
     */
    public static final Property<Boolean> newsPushEnabled = new Property(AppUser.class, "newsPushEnabled");

    public static final Property<Boolean> calendarPushEnabled = new Property(AppUser.class, "calendarPushEnabled");

    public static final Property<Boolean> cashPushEnabled = new Property(AppUser.class, "cashPushEnabled");

    public static final Property<Boolean> teamPushEnabled = new Property(AppUser.class, "teamPushEnabled");

    public static final Property<Boolean> gamePushEnabled = new Property(AppUser.class, "gamePushEnabled");

    /**
     * Builds a new array on each call; its order must stay in step with the positions start + 1 to
     * start + 13 in bindToInsertStatement.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{authToken, id, birthday, firstName, lastName, phone, email, currentTeamUserId, newsPushEnabled, calendarPushEnabled, cashPushEnabled, teamPushEnabled, gamePushEnabled};
    }

    public static BaseProperty getProperty(String columnName) {
        // quoteIfNeeded wraps a name in backticks unless it is quoted already, so both id and `id`
        // reach the `id` case; string matching is case-sensitive, so ID matches nothing.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`authToken`":
                return authToken;

            case "`id`":
                return id;

            case "`birthday`":
                return birthday;

            case "`firstName`":
                return firstName;

            case "`lastName`":
                return lastName;

            case "`phone`":
                return phone;

            case "`email`":
                return email;

            case "`currentTeamUserId`":
                return currentTeamUserId;

            case "`newsPushEnabled`":
                return newsPushEnabled;

            case "`calendarPushEnabled`":
                return calendarPushEnabled;

            case "`cashPushEnabled`":
                return cashPushEnabled;

            case "`teamPushEnabled`":
                return teamPushEnabled;

            case "`gamePushEnabled`":
                return gamePushEnabled;
            default:
                // Any name not listed, including one from another table, ends here rather than
                // yielding null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
