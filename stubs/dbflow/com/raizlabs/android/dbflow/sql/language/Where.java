// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A From with conditions, order and limit, changed in place by each call and always written in
 * the order WHERE, ORDER BY, LIMIT.
 *
 * @param <T> the model class
 */
public class Where<T> extends BaseModelQueriable<T> {
    private final From<T> from;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final List<OrderBy> orders = new ArrayList<>();
    private int limit = -1;

    Where(From<T> from) {
        super(from.table);
        this.from = from;
    }

    /** Adds a condition joined by AND. */
    public Where<T> and(SQLCondition condition) {
        conditions.and(condition);
        return this;
    }

    /** Adds conditions joined by AND. */
    public Where<T> andAll(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            and(condition);
        }
        return this;
    }

    /** Adds an ORDER BY term for the property. */
    public Where<T> orderBy(IProperty property, boolean ascending) {
        orders.add(new OrderBy(property, ascending));
        return this;
    }

    /** Adds an ORDER BY term for the name. */
    public Where<T> orderBy(NameAlias nameAlias, boolean ascending) {
        return orderBy(nameAlias::getQuery, ascending);
    }

    /** Adds ORDER BY terms. */
    public Where<T> orderByAll(List<OrderBy> orderBys) {
        orders.addAll(orderBys);
        return this;
    }

    /** Limits the number of rows. */
    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    @Override
    void appendQuery(StringBuilder query, List<Object> args) {
        from.appendQuery(query, args);
        if (!conditions.isEmpty()) {
            conditions.appendInner(query.append(" WHERE "), args);
        }
        for (int i = 0; i < orders.size(); i++) {
            query.append(i > 0 ? "," : " ORDER BY ").append(orders.get(i).getQuery());
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
    }
}
