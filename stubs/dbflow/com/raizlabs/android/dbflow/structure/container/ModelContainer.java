// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure.container;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A model's values held in a map by field or column name instead of in the model.
 *
 * @param <T> the model class
 * @param <D> the data type (here always the map)
 */
public abstract class ModelContainer<T, D> {
    final Class<T> table;
    final Map<String, Object> data;

    ModelContainer(Class<T> table, Map<String, Object> data) {
        this.table = table;
        this.data = data;
    }

    /** Stores a value under a name. */
    public void put(String name, Object value) {
        data.put(name, value);
    }

    /** Removes the value, so the getters return their defaults (0, false or null). */
    public void putDefault(String name) {
        data.remove(name);
    }

    /** Returns the value, or null. */
    public Object getValue(String name) {
        return data.get(name);
    }

    private Number number(String name) {
        Object value = data.get(name);
        return value instanceof Boolean ? Integer.valueOf((Boolean) value ? 1 : 0) : (Number) value;
    }

    /** Returns the value as a string, or null. */
    public String getStringValue(String name) {
        Object value = data.get(name);
        return value == null ? null : value.toString();
    }

    /** Returns the value as a long, 0 when absent. */
    public long getLngValue(String name) {
        Number value = number(name);
        return value == null ? 0 : value.longValue();
    }

    /** Returns the value as a Long, or null. */
    public Long getLongValue(String name) {
        Number value = number(name);
        return value == null ? null : value.longValue();
    }

    /** Returns the value as an int, 0 when absent. */
    public int getIntValue(String name) {
        return (int) getLngValue(name);
    }

    /** Returns the value as an Integer, or null. */
    public Integer getIntegerValue(String name) {
        Number value = number(name);
        return value == null ? null : value.intValue();
    }

    /** Returns the value as a double, 0 when absent. */
    public double getDbleValue(String name) {
        Number value = number(name);
        return value == null ? 0 : value.doubleValue();
    }

    /** Returns the value as a Double, or null. */
    public Double getDoubleValue(String name) {
        Number value = number(name);
        return value == null ? null : value.doubleValue();
    }

    /** Returns the value as a Float, or null. */
    public Float getFloatValue(String name) {
        Number value = number(name);
        return value == null ? null : value.floatValue();
    }

    /** Returns the value as a Boolean (a number is true unless 0), or null. */
    public Boolean getBooleanValue(String name) {
        Number value = number(name);
        return value == null ? null : value.intValue() != 0;
    }

    /** Returns the value as a boolean, false when absent. */
    public boolean getBoolValue(String name) {
        return Boolean.TRUE.equals(getBooleanValue(name));
    }

    /** Returns a container of another model class for a value: itself if a container, a map's copy, or null. */
    @SuppressWarnings("unchecked")
    public <V> ModelContainer<V, ?> getInstance(Object value, Class<V> table) {
        if (value instanceof ModelContainer) {
            return (ModelContainer<V, ?>) value;
        }
        return value instanceof Map ? new ForeignKeyContainer<>(table, (Map<String, Object>) value) : null;
    }

    /** Returns new, empty data. */
    public Object newDataInstance() {
        return new LinkedHashMap<String, Object>();
    }

    /** Returns the data. */
    @SuppressWarnings("unchecked")
    public D getData() {
        return (D) data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelContainer && table.equals(((ModelContainer<?, ?>) other).table)
                && data.equals(((ModelContainer<?, ?>) other).data);
    }

    @Override
    public int hashCode() {
        return 31 * table.hashCode() + data.hashCode();
    }
}
