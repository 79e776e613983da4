// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column holding doubles. */
public class DoubleProperty extends BaseProperty {

    /** Creates the property of a named column. */
    public DoubleProperty(Class<?> table, String columnName) {
        super(table, new NameAlias(columnName, false, null));
    }
}
