/*
 * Maps Contest rows to and from a generic ModelContainer, a keyed value holder read through
 * getLngValue, getBoolValue and getStringValue rather than through Contest's own fields. The
 * constructor registers each column's Java type in columnMap. The bind methods copy container
 * values into ContentValues or a prepared statement in the fixed order id, active, name, text,
 * imageUrl, bannerUrl, bannerLink, and loadFromCursor fills a container back from a query row.
 * Rows are identified by id alone: exists, getPrimaryConditionClause and toForeignKeyContainer all
 * key on it, using the column properties from Contest_Table.
 */
package de.ms4.deinteam.domain.contest;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Manages the {@link ModelContainer} for a {@link Contest}.
 */
public final class Contest_Container extends ModelContainerAdapter<Contest> {

    public Contest_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The keys registered here are the same strings later passed to getLngValue, getBoolValue,
        // getStringValue, put and putDefault, so renaming a column means changing it in all of
        // them.
        this.columnMap.put("id", long.class);
        this.columnMap.put("active", boolean.class);
        this.columnMap.put("name", String.class);
        this.columnMap.put("text", String.class);
        this.columnMap.put("imageUrl", String.class);
        this.columnMap.put("bannerUrl", String.class);
        this.columnMap.put("bannerLink", String.class);
    }

    public final Class<Contest> getModelClass() {
        return Contest.class;
    }

    public final String getTableName() {
        return "`Contest`";
    }

    /**
     * Writes every column, so a missing text value becomes an explicit SQL NULL instead of being
     * left out of the row; id and active always come from the container's primitive getters.
     */
    public final void bindToInsertValues(ContentValues values, ModelContainer<Contest, ?> model) {
        values.put(Contest_Table.id.getCursorKey(), Long.valueOf(model.getLngValue("id")));
        values.put(Contest_Table.active.getCursorKey(), Boolean.valueOf(model.getBoolValue("active")));
        String stringValue = model.getStringValue("name");
        if (stringValue != null) {
            values.put(Contest_Table.name.getCursorKey(), stringValue);
        } else {
            values.putNull(Contest_Table.name.getCursorKey());
        }
        stringValue = model.getStringValue("text");
        if (stringValue != null) {
            values.put(Contest_Table.text.getCursorKey(), stringValue);
        } else {
            values.putNull(Contest_Table.text.getCursorKey());
        }
        stringValue = model.getStringValue("imageUrl");
        if (stringValue != null) {
            values.put(Contest_Table.imageUrl.getCursorKey(), stringValue);
        } else {
            values.putNull(Contest_Table.imageUrl.getCursorKey());
        }
        stringValue = model.getStringValue("bannerUrl");
        if (stringValue != null) {
            values.put(Contest_Table.bannerUrl.getCursorKey(), stringValue);
        } else {
            values.putNull(Contest_Table.bannerUrl.getCursorKey());
        }
        stringValue = model.getStringValue("bannerLink");
        if (stringValue != null) {
            values.put(Contest_Table.bannerLink.getCursorKey(), stringValue);
        } else {
            values.putNull(Contest_Table.bannerLink.getCursorKey());
        }
    }

    /**
     * Updates and inserts share one set of values, including the primary key id.
     */
    public final void bindToContentValues(ContentValues values, ModelContainer<Contest, ?> model) {
        this.bindToInsertValues(values, model);
    }

    /**
     * Binds seven parameters at positions start + 1 through start + 7, because statement
     * parameters are 1-based. With start 0, id goes to 1 and bannerLink to 7, so this order must
     * match the insert column order. active is stored as an integer, true as 1 and false as 0.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<Contest, ?> model, int start) {
        statement.bindLong(start + 1, model.getLngValue("id"));
        statement.bindLong(start + 2, model.getBoolValue("active") ? 1L : 0L);
        String stringValue = model.getStringValue("name");
        if (stringValue != null) {
            statement.bindString(start + 3, stringValue);
        } else {
            statement.bindNull(start + 3);
        }

        stringValue = model.getStringValue("text");
        if (stringValue != null) {
            statement.bindString(start + 4, stringValue);
        } else {
            statement.bindNull(start + 4);
        }

        stringValue = model.getStringValue("imageUrl");
        if (stringValue != null) {
            statement.bindString(start + 5, stringValue);
        } else {
            statement.bindNull(start + 5);
        }

        stringValue = model.getStringValue("bannerUrl");
        if (stringValue != null) {
            statement.bindString(start + 6, stringValue);
        } else {
            statement.bindNull(start + 6);
        }

        stringValue = model.getStringValue("bannerLink");
        if (stringValue != null) {
            statement.bindString(start + 7, stringValue);
        } else {
            statement.bindNull(start + 7);
        }

    }

    /**
     * Passes offset 0, so the parameters begin at index 1.
     */
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<Contest, ?> model) {
        this.bindToInsertStatement(statement, model, 0);
    }

    /**
     * Runs a COUNT query on the Contest table filtered by the model's id; the result is true when
     * at least one row matches.
     */
    public final boolean exists(ModelContainer<Contest, ?> model, DatabaseWrapper wrapper) {
        return new Select(Method.count())
                .from(Contest.class)
                .where(getPrimaryConditionClause(model))
                .count(wrapper) > 0;
    }

    /**
     * The primary key is id only, so two containers with the same id address the same row whatever
     * their other values.
     */
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Contest, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Contest_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    /**
     * Copies each container value into a fresh Contest without reading the database, so the result
     * is only as complete as the container.
     */
    public final Contest toModel(ModelContainer<Contest, ?> model) {
        Contest model1 = new Contest();
        model1.id = model.getLngValue("id");
        model1.active = model.getBoolValue("active");
        model1.name = model.getStringValue("name");
        model1.text = model.getStringValue("text");
        model1.imageUrl = model.getStringValue("imageUrl");
        model1.bannerUrl = model.getStringValue("bannerUrl");
        model1.bannerLink = model.getStringValue("bannerLink");
        return model1;
    }

    /**
     * getColumnIndex returns -1 when the query did not select a column; that case and an SQL NULL
     * both fall back to putDefault, so every key is set even for partial projections.
     */
    public final void loadFromCursor(Cursor cursor, ModelContainer<Contest, ?> model) {
        int index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("id", cursor.getLong(index));
        } else {
            model.putDefault("id");
        }

        index = cursor.getColumnIndex("active");
        if (index != -1 && !cursor.isNull(index)) {
            // active is read as an int because it is bound as 1 or 0 in bindToInsertStatement.
            model.put("active", cursor.getInt(index));
        } else {
            model.putDefault("active");
        }

        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("name", cursor.getString(index));
        } else {
            model.putDefault("name");
        }

        index = cursor.getColumnIndex("text");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("text", cursor.getString(index));
        } else {
            model.putDefault("text");
        }

        index = cursor.getColumnIndex("imageUrl");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("imageUrl", cursor.getString(index));
        } else {
            model.putDefault("imageUrl");
        }

        index = cursor.getColumnIndex("bannerUrl");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("bannerUrl", cursor.getString(index));
        } else {
            model.putDefault("bannerUrl");
        }

        index = cursor.getColumnIndex("bannerLink");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("bannerLink", cursor.getString(index));
        } else {
            model.putDefault("bannerLink");
        }

    }

    /**
     * The container holds only the contest's id, the single value a FormField needs for its
     * foreign-key column.
     */
    public final ForeignKeyContainer<Contest> toForeignKeyContainer(Contest model) {
        ForeignKeyContainer<Contest> foreignKeyContainer = new ForeignKeyContainer(Contest.class);
        foreignKeyContainer.put(Contest_Table.id, model.id);
        return foreignKeyContainer;
    }
}
