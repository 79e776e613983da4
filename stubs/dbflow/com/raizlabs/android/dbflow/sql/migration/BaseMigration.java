// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.migration;

/** A migration with nothing to prepare. */
public abstract class BaseMigration implements Migration {

    /** Does nothing unless overridden. */
    @Override
    public void onPreMigrate() {
    }
}
