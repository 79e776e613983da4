// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a model class as a table of a database; documentation only, the adapters are written out. */
@Retention(RetentionPolicy.SOURCE)
public @interface Table {
    /** The database class the table belongs to. */
    Class<?> database();
}
