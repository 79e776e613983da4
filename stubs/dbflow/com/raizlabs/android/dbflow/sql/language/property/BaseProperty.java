// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column of a model's table. */
public abstract class BaseProperty implements IProperty {
    /** The model class whose table holds the column. */
    protected final Class<?> table;
    /** The column's name. */
    protected final NameAlias nameAlias;

    BaseProperty(Class<?> table, NameAlias nameAlias) {
        this.table = table;
        this.nameAlias = nameAlias;
    }

    /** Returns the backquoted column name, the key of the column in ContentValues. */
    public String getCursorKey() {
        return QueryBuilder.quoteIfNeeded(nameAlias.getName());
    }

    /** Returns the column's name. */
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public String getQuery() {
        return nameAlias.getQuery();
    }

    Condition condition(String operator, Object value) {
        return new Condition(this, operator, value);
    }

    Condition.In in(boolean in, Object first, long... rest) {
        Condition.In condition = new Condition.In(this, in, first);
        for (long value : rest) {
            condition.and(value);
        }
        return condition;
    }
}
