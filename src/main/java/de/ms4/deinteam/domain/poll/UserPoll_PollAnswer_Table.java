/*
 * Declares the typed column properties of the `UserPoll_PollAnswer` table for building DBFlow
 * queries, such as the _id.eq(...) condition the adapter uses, and resolves column names back to
 * those properties.
 */
package de.ms4.deinteam.domain.poll;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

public final class UserPoll_PollAnswer_Table {
    public static final LongProperty _id = new LongProperty(UserPoll_PollAnswer.class, "_id");
    public static final LongProperty pollAnswer_id = new LongProperty(UserPoll_PollAnswer.class, "pollAnswer_id");
    public static final LongProperty userPoll_id = new LongProperty(UserPoll_PollAnswer.class, "userPoll_id");
    public static final LongProperty teamForeignKeyContainer_id = new LongProperty(UserPoll_PollAnswer.class, "teamForeignKeyContainer_id");

    /**
     * Lets a content provider turn column names into properties; it shares getProperty's matching
     * rules and exception.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return UserPoll_PollAnswer_Table.getProperty(name);
        }
    };

    /**
     * Builds a new array on each call, in table column order, so callers may modify it.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{_id, pollAnswer_id, userPoll_id, teamForeignKeyContainer_id};
    }

    public static BaseProperty getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "_id" and "`_id`" both match; any other
        // name, including another table's column, throws IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`_id`": {
                return _id;
            }
            case "`pollAnswer_id`": {
                return pollAnswer_id;
            }
            case "`userPoll_id`": {
                return userPoll_id;
            }
            case "`teamForeignKeyContainer_id`": {
                return teamForeignKeyContainer_id;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
