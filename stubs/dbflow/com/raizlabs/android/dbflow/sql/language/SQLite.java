// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Starts queries. */
public final class SQLite {

    private SQLite() {
    }

    /** {@code SELECT} the properties, or {@code *} without any. */
    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    /** {@code SELECT COUNT(...)}. */
    public static Select selectCountOf(IProperty... properties) {
        return new Select(Method.count(properties));
    }

    /** {@code DELETE}. */
    public static Delete delete() {
        return new Delete();
    }
}
