// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one table's rows; the generated subclass supplies the SQL and the bindings.
 * The plain save, insert, update and delete never call the overridable forms that take a wrapper,
 * so a subclass that cascades in both runs its cascade once.
 *
 * @param <T> the model class
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition database;

    /** Creates the adapter of a table of the given database. */
    public ModelAdapter(DatabaseDefinition database) {
        this.database = database;
    }

    /** Returns the model class. */
    public abstract Class<T> getModelClass();

    /** Returns the backquoted table name. */
    public abstract String getTableName();

    /** Returns the column properties. */
    public abstract IProperty[] getAllColumnProperties();

    /** Puts the insert columns' values, keyed by backquoted column name. */
    public abstract void bindToInsertValues(ContentValues values, T model);

    /** Puts every column's value, keyed by backquoted column name. */
    public abstract void bindToContentValues(ContentValues values, T model);

    /** Binds the model to getInsertStatementQuery's parameters, shifted by start. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /** Binds the model to getCompiledStatementQuery's parameters (their orders may differ). */
    public abstract void bindToStatement(DatabaseStatement statement, T model);

    /** Returns the insert statement that bindToInsertStatement fills. */
    public abstract String getInsertStatementQuery();

    /** Returns the insert statement with every column. */
    public abstract String getCompiledStatementQuery();

    /** Returns the CREATE TABLE statement. */
    public abstract String getCreationQuery();

    /** Sets the model's fields from the cursor's current row. */
    public abstract void loadFromCursor(Cursor cursor, T model);

    /** Whether the model's row exists. */
    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    /** Returns the condition that matches the model's row by primary key. */
    public abstract ConditionGroup getPrimaryConditionClause(T model);

    /** Returns a new, empty model. */
    public abstract T newInstance();

    /** Returns the property of the named column. */
    public abstract BaseProperty getProperty(String columnName);

    /** Stores the id SQLite gave an inserted row; does nothing unless the key autoincrements. */
    public void updateAutoIncrement(T model, Number id) {
    }

    /** Returns the autoincrementing key's value; only adapters with such a key override it. */
    public Number getAutoIncrementingId(T model) {
        throw new UnsupportedOperationException(getTableName() + " has no autoincrementing key");
    }

    /** Returns the autoincrementing key's column; only adapters with such a key override it. */
    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException(getTableName() + " has no autoincrementing key");
    }

    /** Returns a new model loaded from the cursor's current row. */
    public T loadFromCursor(Cursor cursor) {
        T model = newInstance();
        loadFromCursor(cursor, model);
        return model;
    }

    private DatabaseWrapper writable() {
        return database.getWritableDatabase();
    }

    /** Updates the row if it exists, inserts it otherwise. */
    public void save(T model) {
        doSave(model, writable());
    }

    /** Saves on the given database. */
    public void save(T model, DatabaseWrapper wrapper) {
        doSave(model, wrapper);
    }

    /** Inserts the row. */
    public void insert(T model) {
        doInsert(model, writable());
    }

    /** Inserts on the given database. */
    public void insert(T model, DatabaseWrapper wrapper) {
        doInsert(model, wrapper);
    }

    /** Updates the row matched by the primary key. */
    public void update(T model) {
        doUpdate(model, writable());
    }

    /** Updates on the given database. */
    public void update(T model, DatabaseWrapper wrapper) {
        doUpdate(model, wrapper);
    }

    /** Deletes the row matched by the primary key. */
    public void delete(T model) {
        doDelete(model, writable());
    }

    /** Deletes on the given database. */
    public void delete(T model, DatabaseWrapper wrapper) {
        doDelete(model, wrapper);
    }

    private void doSave(T model, DatabaseWrapper wrapper) {
        if (exists(model, wrapper)) {
            doUpdate(model, wrapper);
        } else {
            doInsert(model, wrapper);
        }
    }

    private void doInsert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
        bindToInsertStatement(statement, model, 0);
        updateAutoIncrement(model, statement.executeInsertAndClose());
    }

    private void doUpdate(T model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        StringBuilder sql = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (String column : values.keySet()) {
            sql.append(args.isEmpty() ? "" : ",").append(column).append("=?");
            args.add(values.get(column));
        }
        sql.append(" WHERE ");
        getPrimaryConditionClause(model).appendConditionToQuery(sql, args);
        wrapper.execSQL(sql.toString(), args.toArray());
    }

    private void doDelete(T model, DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(getTableName()).append(" WHERE ");
        List<Object> args = new ArrayList<>();
        getPrimaryConditionClause(model).appendConditionToQuery(sql, args);
        wrapper.execSQL(sql.toString(), args.toArray());
    }
}
