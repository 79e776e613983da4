// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

/** Maps table and database classes to their DatabaseDefinition, and field types to converters. */
public class DatabaseHolder {
    final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    final Map<Class<?>, TypeConverter> converters = new HashMap<>();

    /** Routes a table class (or a database class) to its database. */
    public void putDatabaseForTable(Class<?> table, DatabaseDefinition database) {
        databases.put(table, database);
    }

    /** Returns the converter registered for a field type, or null. */
    public TypeConverter getTypeConverterForClass(Class<?> type) {
        return converters.get(type);
    }
}
