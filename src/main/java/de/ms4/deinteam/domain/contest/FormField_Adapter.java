/*
 * Maps FormField objects to rows of the FormField table and back. Inserts bind id, name and
 * contestForeignKeyContainer_id in that order, matching the insert and creation queries, and loads
 * read the same three columns from a cursor. The contest link is stored as the bare contest id in
 * an INTEGER foreign-key column. Rows are identified by id alone in exists and
 * getPrimaryConditionClause.
 */
package de.ms4.deinteam.domain.contest;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Manages the {@link ModelAdapter} for a {@link FormField}
 */
public final class FormField_Adapter extends ModelAdapter<FormField> {
    public FormField_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<FormField> getModelClass() {
        return FormField.class;
    }

    public final String getTableName() {
        return "`FormField`";
    }

    public final IProperty[] getAllColumnProperties() {
        return FormField_Table.getAllColumnProperties();
    }

    /**
     * name and the contest link become explicit NULLs when absent, so every column appears in the
     * values.
     */
    public final void bindToInsertValues(ContentValues values, FormField model) {
        values.put(FormField_Table.id.getCursorKey(), Long.valueOf(model.id));
        if (model.name != null) {
            values.put(FormField_Table.name.getCursorKey(), model.name);
        } else {
            values.putNull(FormField_Table.name.getCursorKey());
        }

        if (model.contestForeignKeyContainer != null) {
            // Only the contest's id is read from the container; the Contest itself is neither
            // loaded nor saved.
            values.put(FormField_Table.contestForeignKeyContainer_id.getCursorKey(),
                    Long.valueOf(model.contestForeignKeyContainer.getLngValue("id")));
        } else {
            values.putNull("`contestForeignKeyContainer_id`");
        }

    }

    public final void bindToContentValues(ContentValues values, FormField model) {
        this.bindToInsertValues(values, model);
    }

    /**
     * Positions start + 1 to start + 3 line up with the three placeholders in
     * getInsertStatementQuery: with start 0, id binds to 1, name to 2 and the contest id to 3.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, FormField model, int start) {
        statement.bindLong(start + 1, model.id);
        if (model.name != null) {
            statement.bindString(start + 2, model.name);
        } else {
            statement.bindNull(start + 2);
        }

        if (model.contestForeignKeyContainer != null) {
            statement.bindLong(start + 3, model.contestForeignKeyContainer.getLngValue("id"));
        } else {
            statement.bindNull(start + 3);
        }

    }

    public final void bindToStatement(DatabaseStatement statement, FormField model) {
        this.bindToInsertStatement(statement, model, 0);
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `FormField`(`id`,`name`,`contestForeignKeyContainer_id`) VALUES (?,?,?)";
    }

    /**
     * Same text as the insert query, so both bind paths use the same parameter order.
     */
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `FormField`(`id`,`name`,`contestForeignKeyContainer_id`) VALUES (?,?,?)";
    }

    /**
     * id is the primary key, and contestForeignKeyContainer_id references the id of the table
     * FlowManager names for Contest. Because of NO ACTION on update and delete, removing a contest
     * leaves its fields in place; FormField.delete clears them by contest id.
     */
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `FormField`(`id` INTEGER,`name` TEXT,`contestForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`contestForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Contest.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    /**
     * A missing or NULL column resets id to 0 and name to null, so a reused model keeps no old
     * values in them.
     */
    public final void loadFromCursor(Cursor cursor, FormField model) {
        int index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            model.id = cursor.getLong(index);
        } else {
            model.id = 0;
        }

        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index)) {
            model.name = cursor.getString(index);
        } else {
            model.name = null;
        }

        index = cursor.getColumnIndex("contestForeignKeyContainer_id");
        // Builds a container holding only the contest id instead of querying the Contest. If the
        // column is absent or NULL, the existing contestForeignKeyContainer is left as it was.
        if (index != -1 && !cursor.isNull(index)) {
            ForeignKeyContainer<Contest> contestContainer = new ForeignKeyContainer(Contest.class);
            contestContainer.put("id", cursor.getLong(index));
            model.contestForeignKeyContainer = contestContainer;
        }

    }

    /**
     * Counts rows whose id equals the model's; any match means the field is already stored.
     */
    public final boolean exists(FormField model, DatabaseWrapper wrapper) {
        return new Select(Method.count())
                .from(FormField.class)
                .where(getPrimaryConditionClause(model))
                .count(wrapper) > 0;
    }

    public final ConditionGroup getPrimaryConditionClause(FormField model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(FormField_Table.id.eq(model.id));
        return clause;
    }

    public final FormField newInstance() {
        return new FormField();
    }

    /**
     * Delegates to FormField_Table for both known and unknown names.
     */
    public final BaseProperty getProperty(String name) {
        return FormField_Table.getProperty(name);
    }
}
