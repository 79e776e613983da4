// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** {@code SELECT} the given properties, or {@code *} without any. */
public class Select {
    private final IProperty[] properties;

    /** Selects the properties. */
    public Select(IProperty... properties) {
        this.properties = properties;
    }

    /** {@code FROM} the model's table. */
    public <T> From<T> from(Class<T> table) {
        return new From<>(properties, table);
    }
}
