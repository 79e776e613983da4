// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

/** {@code DELETE}. */
public class Delete {

    /** {@code FROM} the model's table. */
    public <T> From<T> from(Class<T> table) {
        return new From<>(null, table);
    }
}
