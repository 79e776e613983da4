// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key of a row of another table, by unquoted column name, that loads the row on demand.
 *
 * @param <T> the model class of the referenced table
 */
public class ForeignKeyContainer<T> extends ModelContainer<T, Map<String, Object>> {
    private T model;

    /** Creates an empty key of the model's table. */
    public ForeignKeyContainer(Class<T> table) {
        this(table, new LinkedHashMap<String, Object>());
    }

    /** Copies another container's values. */
    public ForeignKeyContainer(ModelContainer<T, ?> container) {
        this(container.table, new LinkedHashMap<>(container.data));
    }

    ForeignKeyContainer(Class<T> table, Map<String, Object> data) {
        super(table, data);
    }

    /** Stores a key value under the property's unquoted column name. */
    public void put(IProperty property, Object value) {
        put(property.getQuery().replace("`", ""), value);
    }

    private Where<T> where(IProperty... columns) {
        Where<T> where = new Select(columns).from(table).where();
        for (Map.Entry<String, Object> key : data.entrySet()) {
            where.and(new Property<Object>(table, key.getKey()).eq(key.getValue()));
        }
        return where;
    }

    /** Returns the referenced row as a model, loading it on first use; null when it is missing. */
    public T load() {
        return model != null ? model : reload();
    }

    /** Loads the referenced row again; null when it is missing. */
    public T reload() {
        model = where().querySingle();
        return model;
    }

    /** Whether the referenced row exists. */
    public boolean exists() {
        return where(Method.count()).count() > 0;
    }
}
