// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement on a model's table that can run. It is rendered afresh on every run, so it can run
 * many times and serve as a subquery of other statements.
 *
 * @param <T> the model class
 */
public abstract class BaseModelQueriable<T> {
    final Class<T> table;

    BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    abstract void appendQuery(StringBuilder query, List<Object> args);

    /** Returns the model class. */
    public Class<T> getTable() {
        return table;
    }

    private Cursor query(DatabaseWrapper wrapper) {
        StringBuilder query = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(query, args);
        return wrapper.rawQuery(query.toString(), args.toArray());
    }

    /** Runs the query and returns its open cursor. */
    public Cursor query() {
        return query(FlowManager.getWritableDatabase(table));
    }

    /** Runs the query and returns its rows to be read as models. */
    public CursorResult<T> queryResults() {
        return new CursorResult<>(table, query());
    }

    /** Returns every row as a model, in a list that may be empty. */
    public List<T> queryList() {
        return queryResults().toListClose();
    }

    /** Returns the first row as a model, or null without rows. */
    public T querySingle() {
        return queryResults().toModelClose();
    }

    /** Returns the first column of the first row, e.g. of {@code SELECT COUNT(*)}. */
    public long count() {
        return count(FlowManager.getWritableDatabase(table));
    }

    /** Counts on the given database. */
    public long count(DatabaseWrapper wrapper) {
        try (Cursor cursor = query(wrapper)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /** Runs the statement (a DELETE) without reading rows. */
    public void execute() {
        StringBuilder query = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(query, args);
        FlowManager.getWritableDatabase(table).execSQL(query.toString(), args.toArray());
    }

    /** Returns a list over the rows that can re-run the query. */
    public FlowCursorList<T> cursorList() {
        return new FlowCursorList<>(this);
    }

    /** Returns a transaction that runs the query off the main thread. */
    public QueryTransaction<T> async() {
        return new QueryTransaction<>(this);
    }

    /** Loads the first row, if any, into the container through the table's container adapter. */
    public <C extends ModelContainer<T, ?>> C queryModelContainer(C container) {
        try (Cursor cursor = query()) {
            if (cursor.moveToFirst()) {
                FlowManager.getContainerAdapter(table).loadFromCursor(cursor, container);
            }
        }
        return container;
    }
}
