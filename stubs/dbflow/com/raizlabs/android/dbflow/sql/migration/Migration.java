// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** One step of a schema upgrade; the database runs onPreMigrate, then migrate. */
public interface Migration {
    /** Prepares the step before it runs. */
    void onPreMigrate();

    /** Runs the step on the database being upgraded. */
    void migrate(DatabaseWrapper database);
}
