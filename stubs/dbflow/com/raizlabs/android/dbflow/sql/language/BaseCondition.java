// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** A condition on one column (or expression). */
public abstract class BaseCondition implements SQLCondition {
    /** The left-hand side. */
    protected final IProperty column;

    BaseCondition(IProperty column) {
        this.column = column;
    }
}
