// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code column <operator> value}. A value is bound as an argument (through the converter of its
 * type, so a Boolean becomes 1 or 0 and a Date its time), a property is written as its name, and
 * a query is written as a subquery, rendered afresh each time.
 */
public class Condition extends BaseCondition {
    private final String operator;
    final List<Object> values = new ArrayList<>();

    /** Creates {@code column operator value}. */
    public Condition(IProperty column, String operator, Object value) {
        super(column);
        this.operator = operator;
        values.add(value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column.getQuery()).append(' ').append(operator).append(' ');
        if (operator.equals("BETWEEN")) {
            appendValue(values.get(0), query, args);
            appendValue(values.get(1), query.append(" AND "), args);
        } else if (operator.endsWith("IN") && !(values.get(0) instanceof BaseModelQueriable)) {
            query.append('(');
            for (int i = 0; i < values.size(); i++) {
                appendValue(values.get(i), query.append(i > 0 ? "," : ""), args);
            }
            query.append(')');
        } else {
            appendValue(values.get(0), query, args);
        }
    }

    @SuppressWarnings("unchecked")
    private static void appendValue(Object value, StringBuilder query, List<Object> args) {
        if (value instanceof IProperty) {
            query.append(((IProperty) value).getQuery());
        } else if (value instanceof BaseModelQueriable) {
            ((BaseModelQueriable<?>) value).appendQuery(query.append('('), args);
            query.append(')');
        } else {
            TypeConverter converter = value == null ? null : FlowManager.getTypeConverterForClass(value.getClass());
            args.add(converter == null ? value : converter.getDBValue(value));
            query.append('?');
        }
    }

    /** {@code column IN (...)} or {@code NOT IN}: a list of values or one subquery. */
    public static class In extends Condition {
        /** Creates the condition with its first value. */
        public In(IProperty column, boolean in, Object first) {
            super(column, in ? "IN" : "NOT IN", first);
        }

        /** Adds a value to the list, in place. */
        public In and(Object value) {
            values.add(value);
            return this;
        }
    }

    /**
     * {@code column BETWEEN first AND second}.
     *
     * @param <T> the value type
     */
    public static class Between<T> extends Condition {
        /** Creates the condition with its lower bound. */
        public Between(IProperty column, T first) {
            super(column, "BETWEEN", first);
        }

        /** Sets the upper bound and returns the finished condition. */
        public Between<T> and(T second) {
            values.add(second);
            return this;
        }
    }
}
