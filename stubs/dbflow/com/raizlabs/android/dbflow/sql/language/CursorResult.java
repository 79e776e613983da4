// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query, read as models.
 *
 * @param <T> the model class
 */
public class CursorResult<T> {
    private final ModelAdapter<T> adapter;
    private final Cursor cursor;

    CursorResult(Class<T> table, Cursor cursor) {
        this.adapter = FlowManager.getModelAdapter(table);
        this.cursor = cursor;
    }

    /** Returns the first row as a model, or null, and closes the cursor. */
    public T toModelClose() {
        try {
            return cursor.moveToFirst() ? adapter.loadFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Returns every row as a model and closes the cursor. */
    public List<T> toListClose() {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                models.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** Closes the cursor without reading it. */
    public void close() {
        cursor.close();
    }

    /** Returns the open cursor; the caller closes it. */
    public Cursor getCursor() {
        return cursor;
    }
}
