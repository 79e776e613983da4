// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition of a WHERE or ON clause. */
public interface SQLCondition {
    /** Appends the condition's SQL, with a ? for each value, and adds the values to args. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
