// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.converter;

/**
 * Converts a model field type to the type stored in its column and back.
 *
 * @param <DataClass>  the stored type
 * @param <ModelClass> the field type
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    /** Returns the value to store for a field value. */
    public abstract DataClass getDBValue(ModelClass model);

    /** Returns the field value for a stored value. */
    public abstract ModelClass getModelValue(DataClass data);
}
