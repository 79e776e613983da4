/*
 * Maps the six columns of the AppointmentAnswer table to DBFlow property objects that queries use
 * to name those columns. PROPERTY_CONVERTER and getProperty both turn a column name, quoted or
 * not, into its matching property. getAllColumnProperties returns every column in a fixed order.
 */
package de.ms4.deinteam.domain.calendar;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class AppointmentAnswer_Table {
    /**
     * Converts the property from the selected <code>columnName</code>.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

        @Override
        public IProperty fromName(String columnName) {
            // Delegates to getProperty, so an unknown column name throws IllegalArgumentException
            // here as well.
            return getProperty(columnName);
        }
    };

    public static final LongProperty id = new LongProperty(AppointmentAnswer.class, "id");

    public static final LongProperty teamUserId = new LongProperty(AppointmentAnswer.class, "teamUserId");

    public static final Property<String> text = new Property<>(AppointmentAnswer.class, "text");

    public static final Property<Date> dateCreated = new Property<>(AppointmentAnswer.class, "dateCreated");

    public static final Property<String> answerType = new Property<>(AppointmentAnswer.class, "answerType");

    public static final LongProperty appointmentForeignKeyContainer_id = new LongProperty(AppointmentAnswer.class, "appointmentForeignKeyContainer_id");

    public static final IProperty[] getAllColumnProperties() {
        // Builds a new array on each call, in declaration order, so id is always at index 0 and
        // appointmentForeignKeyContainer_id at index 5.
        return new IProperty[]{
                id,
                teamUserId,
                text,
                dateCreated,
                answerType,
                appointmentForeignKeyContainer_id
        };
    }

    /**
     * @param quoted The column name to convert, quoted or unquoted.
     * @return Converts the column name to a property to use for a query.
     */
    public static BaseProperty getProperty(String quoted) {
        // quoteIfNeeded wraps an unquoted name in backticks, so "id" and "`id`" both reach the
        // "`id`" case. Matching on the string is case-sensitive, so "ID" falls through to default.
        switch (QueryBuilder.quoteIfNeeded(quoted)) {
            case "`id`":
                return id;
            case "`teamUserId`":
                return teamUserId;
            case "`text`":
                return text;
            case "`dateCreated`":
                return dateCreated;
            case "`answerType`":
                return answerType;
            case "`appointmentForeignKeyContainer_id`":
                return appointmentForeignKeyContainer_id;
            default:
                // Reached for any name that is not one of the six declared columns, including
                // names of other tables' columns.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

        }
    }
}
