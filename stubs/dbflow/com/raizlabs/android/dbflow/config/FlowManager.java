// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/** The entry point: holds the app's one database definition and looks up its parts by class. */
public final class FlowManager {
    private static DatabaseHolder holder;
    private static Context context;

    private FlowManager() {
    }

    /**
     * Sets up the app database (closing one set up before): registers the Date and Boolean
     * converters, then the tables, adapters and migrations of the app's generated
     * AppDatabasems4_mein_team_Database.
     */
    public static synchronized void init(FlowConfig config) {
        if (holder != null) {
            for (DatabaseDefinition database : holder.databases.values()) {
                database.close();
            }
        }
        context = config.context;
        DatabaseHolder newHolder = new DatabaseHolder();
        newHolder.converters.put(Date.class, new DateConverter());
        newHolder.converters.put(Boolean.class, new BooleanConverter());
        DatabaseDefinition database = new AppDatabasems4_mein_team_Database(newHolder);
        newHolder.putDatabaseForTable(database.getAssociatedDatabaseClassFile(), database);
        holder = newHolder;
    }

    /** Returns the application context given to init. */
    public static Context getContext() {
        return context;
    }

    /** Returns the database a table class or a database class belongs to. */
    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = holder == null ? null : holder.databases.get(table);
        if (database == null) {
            throw new IllegalArgumentException("No database for " + table + "; was FlowManager.init called?");
        }
        return database;
    }

    /** Returns the backquoted table name of a model class, e.g. {@code `Team`}. */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    /** Returns the converter registered for a field type, or null. */
    public static TypeConverter getTypeConverterForClass(Class<?> type) {
        return holder.getTypeConverterForClass(type);
    }

    /** Returns the row adapter of a model class. */
    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).modelAdapters.get(table);
    }

    /** Returns the container adapter of a model class, or null if it has none. */
    @SuppressWarnings("unchecked")
    public static <T> ModelContainerAdapter<T> getContainerAdapter(Class<T> table) {
        return getDatabaseForTable(table).modelContainerAdapters.get(table);
    }

    /** Returns the open database of a database class (or of a table class). */
    public static DatabaseWrapper getWritableDatabase(Class<?> database) {
        return getDatabaseForTable(database).getWritableDatabase();
    }
}
