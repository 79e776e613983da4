// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/** A compiled statement whose parameters (1-based) the adapters bind. */
public class DatabaseStatement {
    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** Binds an integer value. */
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    /** Binds a string value. */
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    /** Binds a floating point value. */
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    /** Binds NULL. */
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    /** Runs the insert and closes the statement; returns the new row id. */
    public long executeInsertAndClose() {
        try {
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
