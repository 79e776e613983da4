// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A name in a query: backquoted unless raw, and optionally qualified by a table. */
public class NameAlias {
    private final String name;
    private final boolean raw;
    private final Class<?> table;

    /** Creates a name; table may be null for an unqualified one. */
    public NameAlias(String name, boolean raw, Class<?> table) {
        this.name = name;
        this.raw = raw;
        this.table = table;
    }

    /** Starts a name that is written as given, e.g. {@code *}. */
    public static Builder rawBuilder(String name) {
        return new Builder(name);
    }

    /** Returns the bare name. */
    public String getName() {
        return name;
    }

    /** Returns the same name qualified by the given model class's table. */
    public NameAlias withTable(Class<?> table) {
        return new NameAlias(name, raw, table);
    }

    /** Returns the SQL text, e.g. {@code `id`}, {@code `Team`.`id`} or {@code `Team`.*}. */
    public String getQuery() {
        return (table == null ? "" : FlowManager.getTableName(table) + ".") + (raw ? name : QueryBuilder.quoteIfNeeded(name));
    }

    /** Builds a raw NameAlias. */
    public static class Builder {
        private final String name;

        Builder(String name) {
            this.name = name;
        }

        /** Returns the name. */
        public NameAlias build() {
            return new NameAlias(name, true, null);
        }
    }
}
