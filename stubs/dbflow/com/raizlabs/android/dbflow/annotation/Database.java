// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Describes a database class; the committed DatabaseDefinition subclass carries the same values. */
@Retention(RetentionPolicy.SOURCE)
public @interface Database {
    /** The database file name. */
    String name();

    /** The schema version. */
    int version();

    /** Whether SQLite enforces foreign keys. */
    boolean foreignKeysSupported() default false;
}
