// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One database: its tables, adapters and migrations, filled in by the subclass constructor, and
 * the SQLite file they live in, opened on first use.
 */
public abstract class DatabaseDefinition {
    /** Migrations by the version they bring the database up to. */
    protected final Map<Integer, List<Migration>> migrationMap = new HashMap<>();
    /** The table classes, in creation order. */
    protected final List<Class<? extends Model>> models = new ArrayList<>();
    /** Table classes by table name. */
    protected final Map<String, Class<? extends Model>> modelTableNames = new HashMap<>();
    /** Row adapters by table class. */
    protected final Map<Class<? extends Model>, ModelAdapter> modelAdapters = new HashMap<>();
    /** Container adapters by table class. */
    protected final Map<Class<? extends Model>, ModelContainerAdapter> modelContainerAdapters = new HashMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    /** Returns the database class this definition describes. */
    public abstract Class<?> getAssociatedDatabaseClassFile();

    /** Whether SQLite enforces foreign keys on this database. */
    public abstract boolean isForeignKeysSupported();

    /** Whether the database lives in memory instead of a file. */
    public abstract boolean isInMemory();

    /** Whether a backup copy is kept (not supported here). */
    public abstract boolean backupEnabled();

    /** Whether an integrity check runs on open (not supported here). */
    public abstract boolean areConsistencyChecksEnabled();

    /** Returns the schema version. */
    public abstract int getDatabaseVersion();

    /** Returns the database file name. */
    public abstract String getDatabaseName();

    /**
     * Opens the database on first use: a new one gets every table's creation query; an older one
     * runs, for each version above its own up to the current one, that version's migrations.
     */
    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), isInMemory() ? null : getDatabaseName(),
                    null, getDatabaseVersion()) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<? extends Model> model : models) {
                        db.execSQL(modelAdapters.get(model).getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    DatabaseWrapper upgrading = new DatabaseWrapper(db);
                    for (int version = oldVersion + 1; version <= newVersion; version++) {
                        for (Migration migration : migrationMap.getOrDefault(version, new ArrayList<Migration>())) {
                            migration.onPreMigrate();
                            migration.migrate(upgrading);
                        }
                    }
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        wrapper = null;
    }
}
