// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Holds only the column-name converter type that each generated table class declares. */
public abstract class BaseContentProvider {

    /** Maps a column name to its property. */
    public interface PropertyConverter {
        /** Returns the property of the named column. */
        IProperty fromName(String columnName);
    }
}
