// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Saves many models in one transaction.
 *
 * @param <T> the model class
 */
public class FastStoreModelTransaction<T> {
    private final ModelAdapter<T> adapter;
    private final List<T> models;

    private FastStoreModelTransaction(Builder<T> builder) {
        this.adapter = builder.adapter;
        this.models = new ArrayList<>(builder.models);
    }

    /** Starts a transaction that saves through the adapter. */
    public static <T> Builder<T> saveBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter);
    }

    /** Saves every model in one transaction; a failure rolls all of them back. */
    public void execute(DatabaseWrapper wrapper) {
        wrapper.executeTransaction(() -> {
            for (T model : models) {
                adapter.save(model, wrapper);
            }
        });
    }

    /**
     * Collects the models.
     *
     * @param <T> the model class
     */
    public static class Builder<T> {
        private final ModelAdapter<T> adapter;
        private final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> adapter) {
            this.adapter = adapter;
        }

        /** Adds models. */
        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        /** Returns the transaction. */
        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
