// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.converter;

/** Stores a Boolean as 1 or 0; null stays null. */
public class BooleanConverter extends TypeConverter<Integer, Boolean> {

    /** Returns 1, 0 or null. */
    @Override
    public Integer getDBValue(Boolean model) {
        return model == null ? null : model ? 1 : 0;
    }

    /** Returns true for any non-zero value, or null. */
    @Override
    public Boolean getModelValue(Integer data) {
        return data == null ? null : data != 0;
    }
}
