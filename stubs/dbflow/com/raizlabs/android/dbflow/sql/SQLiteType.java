// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql;

/** SQLite column types, as used by migrations that add columns. */
public enum SQLiteType {
    /** Whole numbers, booleans and dates. */
    INTEGER,
    /** Floating point numbers. */
    REAL,
    /** Strings. */
    TEXT
}
