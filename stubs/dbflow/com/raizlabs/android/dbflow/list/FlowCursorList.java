// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.list;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query over an open cursor, each read as a model when asked for. refresh re-runs
 * the query.
 *
 * @param <T> the model class
 */
public class FlowCursorList<T> {
    private final BaseModelQueriable<T> query;
    private final ModelAdapter<T> adapter;
    private final List<OnCursorRefreshListener<T>> listeners = new ArrayList<>();
    private Cursor cursor;

    /** Runs the query; models are read afresh on each access, whatever cacheModels says. */
    public FlowCursorList(boolean cacheModels, BaseModelQueriable<T> query) {
        this(query);
    }

    /** Runs the query. */
    public FlowCursorList(BaseModelQueriable<T> query) {
        this.query = query;
        this.adapter = FlowManager.getModelAdapter(query.getTable());
        this.cursor = query.query();
    }

    /** Returns the number of rows. */
    public int getCount() {
        return cursor.getCount();
    }

    /** Returns the row at the position as a model, or null when out of range. */
    public T getItem(long position) {
        return cursor.moveToPosition((int) position) ? adapter.loadFromCursor(cursor) : null;
    }

    /** Returns every row as a model. */
    public List<T> getAll() {
        List<T> models = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            models.add(getItem(i));
        }
        return models;
    }

    /** Re-runs the query, then tells the listeners. */
    public void refresh() {
        cursor.close();
        cursor = query.query();
        for (OnCursorRefreshListener<T> listener : new ArrayList<>(listeners)) {
            listener.onCursorRefreshed(this);
        }
    }

    /** Closes the cursor. */
    public void close() {
        cursor.close();
    }

    /** Adds a listener that refresh calls. */
    public void addOnCursorRefreshListener(OnCursorRefreshListener<T> listener) {
        listeners.add(listener);
    }

    /**
     * Told when the list has re-run its query.
     *
     * @param <T> the model class
     */
    public interface OnCursorRefreshListener<T> {
        /** Called after refresh. */
        void onCursorRefreshed(FlowCursorList<T> cursorList);
    }
}
