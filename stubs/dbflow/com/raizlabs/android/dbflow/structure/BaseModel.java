// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** A model that stores itself through its class's ModelAdapter. */
public abstract class BaseModel implements Model {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    /** Updates the row if it exists, inserts it otherwise. */
    @Override
    public void save() {
        adapter().save(this);
    }

    /** Saves on the given database. */
    public void save(DatabaseWrapper wrapper) {
        adapter().save(this, wrapper);
    }

    /** Inserts the row. */
    public void insert() {
        adapter().insert(this);
    }

    /** Inserts on the given database. */
    public void insert(DatabaseWrapper wrapper) {
        adapter().insert(this, wrapper);
    }

    /** Updates the row. */
    public void update() {
        adapter().update(this);
    }

    /** Updates on the given database. */
    public void update(DatabaseWrapper wrapper) {
        adapter().update(this, wrapper);
    }

    /** Deletes the row. */
    @Override
    public void delete() {
        adapter().delete(this);
    }

    /** Deletes on the given database. */
    public void delete(DatabaseWrapper wrapper) {
        adapter().delete(this, wrapper);
    }
}
