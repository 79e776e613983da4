// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a migration class; the DatabaseDefinition subclass registers it under its version. */
@Retention(RetentionPolicy.SOURCE)
public @interface Migration {
    /** The schema version the migration brings the database up to. */
    int version();

    /** The database class it belongs to. */
    Class<?> database();
}
