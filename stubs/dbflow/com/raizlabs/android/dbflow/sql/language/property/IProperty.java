// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language.property;

/** Something a query can name: a column, a column of a table, or a function call. */
public interface IProperty {
    /** Returns its SQL text, e.g. {@code `id`}, {@code `Team`.`id`} or {@code COUNT(*)}. */
    String getQuery();
}
