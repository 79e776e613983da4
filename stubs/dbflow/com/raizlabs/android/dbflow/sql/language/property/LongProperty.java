// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column holding whole numbers: ids and foreign keys. */
public class LongProperty extends BaseProperty {

    /** Creates the property of a named column. */
    public LongProperty(Class<?> table, String columnName) {
        this(table, new NameAlias(columnName, false, null));
    }

    private LongProperty(Class<?> table, NameAlias nameAlias) {
        super(table, nameAlias);
    }

    /** {@code column = value}. */
    public Condition eq(long value) {
        return condition("=", value);
    }

    /** {@code column = other}, e.g. a join's column of the other table. */
    public Condition eq(IProperty other) {
        return condition("=", other);
    }

    /** {@code column = (SELECT ...)}. */
    public Condition eq(BaseModelQueriable<?> subquery) {
        return condition("=", subquery);
    }

    /** {@code column != value}. */
    public Condition notEq(long value) {
        return condition("!=", value);
    }

    /** {@code column IN (first, rest...)}. */
    public Condition.In in(long first, long... rest) {
        return in(true, first, rest);
    }

    /** {@code column NOT IN (first, rest...)}. */
    public Condition.In notIn(long first, long... rest) {
        return in(false, first, rest);
    }

    /** {@code column IN (SELECT ...)}. */
    public Condition.In in(BaseModelQueriable<?> subquery) {
        return in(true, subquery);
    }

    /** {@code column NOT IN (SELECT ...)}. */
    public Condition.In notIn(BaseModelQueriable<?> subquery) {
        return in(false, subquery);
    }

    /** Returns this column qualified by its table, e.g. {@code `Team`.`id`}. */
    public LongProperty withTable() {
        return new LongProperty(table, nameAlias.withTable(table));
    }
}
