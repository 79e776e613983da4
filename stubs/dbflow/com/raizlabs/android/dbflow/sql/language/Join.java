// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/**
 * A join of another table to a From.
 *
 * @param <T> the model class of the From
 */
public class Join<T> {
    private final From<T> from;
    private final Class<?> table;
    private final JoinType type;
    private final ConditionGroup on = ConditionGroup.clause();

    Join(From<T> from, Class<?> table, JoinType type) {
        this.from = from;
        this.table = table;
        this.type = type;
    }

    /** The kinds of join. */
    public enum JoinType {
        /** Only rows with a match. */
        INNER,
        /** Every row of the left table. */
        LEFT_OUTER
    }

    /** Sets the join conditions (joined by AND) and returns the From. */
    public From<T> on(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            on.and(condition);
        }
        return from;
    }

    void appendJoin(StringBuilder query, List<Object> args) {
        query.append(' ').append(type.name().replace('_', ' ')).append(" JOIN ").append(FlowManager.getTableName(table));
        if (!on.isEmpty()) {
            on.appendInner(query.append(" ON "), args);
        }
    }
}
