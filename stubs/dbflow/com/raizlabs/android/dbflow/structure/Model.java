// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure;

/** A row object that can store itself. */
public interface Model {
    /** Updates the row if it exists, inserts it otherwise. */
    void save();

    /** Deletes the row. */
    void delete();
}
