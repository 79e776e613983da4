// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code SELECT ... FROM} (or {@code DELETE FROM}) a model's table, with its joins.
 *
 * @param <T> the model class
 */
public class From<T> extends BaseModelQueriable<T> {
    private final IProperty[] columns;
    private final List<Join<T>> joins = new ArrayList<>();

    From(IProperty[] columns, Class<T> table) {
        super(table);
        this.columns = columns;
    }

    /** Adds a WHERE clause of the conditions joined by AND (more can follow with and). */
    public Where<T> where(SQLCondition... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    /** Orders by the property. */
    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    /** Limits the number of rows. */
    public Where<T> limit(int count) {
        return where().limit(count);
    }

    /** Joins another model's table; finish with on(...). */
    public Join<T> join(Class<?> table, Join.JoinType type) {
        Join<T> join = new Join<>(this, table, type);
        joins.add(join);
        return join;
    }

    /** {@code LEFT OUTER JOIN} another model's table; finish with on(...). */
    public Join<T> leftOuterJoin(Class<?> table) {
        return join(table, Join.JoinType.LEFT_OUTER);
    }

    @Override
    void appendQuery(StringBuilder query, List<Object> args) {
        if (columns == null) {
            query.append("DELETE");
        } else {
            query.append("SELECT ");
            for (int i = 0; i < columns.length; i++) {
                query.append(i > 0 ? "," : "").append(columns[i].getQuery());
            }
            query.append(columns.length == 0 ? "*" : "");
        }
        query.append(" FROM ").append(FlowManager.getTableName(table));
        for (Join<T> join : joins) {
            join.appendJoin(query, args);
        }
    }
}
