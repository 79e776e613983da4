// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps a model to and from ModelContainers; the generated subclass supplies the mapping. The app
 * uses it to make ForeignKeyContainers.
 *
 * @param <T> the model class
 */
public abstract class ModelContainerAdapter<T> {
    /** The field names and their types. */
    protected final Map<String, Class> columnMap = new LinkedHashMap<>();

    /** Creates the container adapter of a table of the given database. */
    public ModelContainerAdapter(DatabaseDefinition database) {
    }

    /** Returns the model class. */
    public abstract Class<T> getModelClass();

    /** Returns the backquoted table name. */
    public abstract String getTableName();

    /** Puts the insert columns' values. */
    public abstract void bindToInsertValues(ContentValues values, ModelContainer<T, ?> container);

    /** Puts every column's value. */
    public abstract void bindToContentValues(ContentValues values, ModelContainer<T, ?> container);

    /** Binds the insert statement's parameters, shifted by start. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, ModelContainer<T, ?> container, int start);

    /** Binds the full insert statement's parameters. */
    public abstract void bindToStatement(DatabaseStatement statement, ModelContainer<T, ?> container);

    /** Whether the container's row exists. */
    public abstract boolean exists(ModelContainer<T, ?> container, DatabaseWrapper wrapper);

    /** Returns the condition that matches the container's row by primary key. */
    public abstract ConditionGroup getPrimaryConditionClause(ModelContainer<T, ?> container);

    /** Returns a model with the container's values. */
    public abstract T toModel(ModelContainer<T, ?> container);

    /** Puts the cursor's current row into the container. */
    public abstract void loadFromCursor(Cursor cursor, ModelContainer<T, ?> container);

    /** Returns a ForeignKeyContainer holding the model's primary key. */
    public abstract ForeignKeyContainer<T> toForeignKeyContainer(T model);
}
