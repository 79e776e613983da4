// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** One ORDER BY term. */
public class OrderBy {
    private final IProperty column;
    private boolean ascending;

    OrderBy(IProperty column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    /** Orders by the named column, descending until ascending() is called. */
    public static OrderBy fromNameAlias(NameAlias nameAlias) {
        return new OrderBy(nameAlias::getQuery, false);
    }

    /** Makes the order ascending. */
    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    String getQuery() {
        return column.getQuery() + (ascending ? " ASC" : " DESC");
    }
}
