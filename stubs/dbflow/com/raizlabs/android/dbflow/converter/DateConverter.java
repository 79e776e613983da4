// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

/** Stores a Date as its milliseconds since the epoch; null stays null. */
public class DateConverter extends TypeConverter<Long, Date> {

    /** Returns the date's time, or null. */
    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    /** Returns a Date for the time, or null. */
    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
