// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

/** An open SQLite database; arguments are bound with their types (numbers stay numbers). */
public class DatabaseWrapper {
    private final SQLiteDatabase database;

    /** Wraps an open database. */
    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    /** Runs a statement that returns no rows, with bound arguments. */
    public void execSQL(String sql, Object... args) {
        database.execSQL(sql, args);
    }

    /** Runs a query with bound arguments and returns its open cursor. */
    public Cursor rawQuery(String sql, final Object[] args) {
        return database.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) {
                bind(query, i + 1, args[i]);
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    private static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Double || value instanceof Float) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            program.bindLong(index, (Boolean) value ? 1 : 0);
        } else {
            program.bindString(index, value.toString());
        }
    }

    /** Compiles a statement for binding. */
    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** Runs the work in one transaction, committed only if it returns normally. */
    public void executeTransaction(Runnable work) {
        database.beginTransaction();
        try {
            work.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
