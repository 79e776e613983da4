// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/**
 * A column holding values of type T.
 *
 * @param <T> the field type
 */
public class Property<T> extends BaseProperty {

    /** Creates the property of a named column. */
    public Property(Class<?> table, String columnName) {
        this(table, new NameAlias(columnName, false, null));
    }

    /** Creates the property of a name, e.g. a raw {@code *}. */
    public Property(Class<?> table, NameAlias nameAlias) {
        super(table, nameAlias);
    }

    /** {@code column = value}. */
    public Condition eq(T value) {
        return condition("=", value);
    }

    /** {@code column = value}, the same as eq. */
    public Condition is(T value) {
        return condition("=", value);
    }

    /** {@code column != value}. */
    public Condition notEq(T value) {
        return condition("!=", value);
    }

    /** {@code column IS NULL}. */
    public Condition isNull() {
        return condition("IS", null);
    }

    /** {@code column > value}. */
    public Condition greaterThan(T value) {
        return condition(">", value);
    }

    /** {@code column < value}. */
    public Condition lessThan(T value) {
        return condition("<", value);
    }

    /** {@code column BETWEEN first AND ...}, finished by and(second). */
    public Condition.Between<T> between(T first) {
        return new Condition.Between<>(this, first);
    }

    /** Returns this column qualified by its table, e.g. {@code `Team`.`id`}. */
    public Property<T> withTable() {
        return new Property<>(table, nameAlias.withTable(table));
    }
}
