// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined by AND or OR; nested in another condition it is written in parentheses. */
public class ConditionGroup implements SQLCondition {
    private final List<SQLCondition> conditions = new ArrayList<>();
    private final List<String> operators = new ArrayList<>();

    /** Returns a new, empty group. */
    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    /** Adds a condition joined by AND, in place. */
    public ConditionGroup and(SQLCondition condition) {
        return add(" AND ", condition);
    }

    /** Adds a condition joined by OR, in place. */
    public ConditionGroup or(SQLCondition condition) {
        return add(" OR ", condition);
    }

    private ConditionGroup add(String operator, SQLCondition condition) {
        operators.add(operator);
        conditions.add(condition);
        return this;
    }

    boolean isEmpty() {
        return conditions.isEmpty();
    }

    void appendInner(StringBuilder query, List<Object> args) {
        for (int i = 0; i < conditions.size(); i++) {
            conditions.get(i).appendConditionToQuery(query.append(i > 0 ? operators.get(i) : ""), args);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        appendInner(query.append('('), args);
        query.append(')');
    }
}
