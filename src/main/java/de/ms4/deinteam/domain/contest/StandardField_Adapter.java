/*
 * Reads and writes plain StandardField objects in the StandardField table, whose columns are id,
 * name, contestForeignKeyContainer_id and type. The bind methods write these four values in that
 * order, matching the insert query's column list, either as ContentValues or at statement
 * positions start+1 to start+4. loadFromCursor reads them back into an object. The type enum is
 * stored as its constant name and restored with valueOf. Column lookups are delegated to
 * StandardField_Table, and exists and getPrimaryConditionClause match on id.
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

public final class StandardField_Adapter extends ModelAdapter<StandardField> {
    /**
     * Creates the adapter for {@link StandardField} within the given database definition.
     */
    public StandardField_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<StandardField> getModelClass() {
        return StandardField.class;
    }

    @Override
    public final String getTableName() {
        return "`StandardField`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Delegates so that the column list has a single source in StandardField_Table.
        return StandardField_Table.getAllColumnProperties();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return StandardField_Table.getProperty(columnName);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, StandardField model) {
        // id has no null branch; only name, the contest link and type can be written as NULL.
        values.put(StandardField_Table.id.getCursorKey(), model.id);
        if (model.name != null) {
            values.put(StandardField_Table.name.getCursorKey(), model.name);
        } else {
            values.putNull(StandardField_Table.name.getCursorKey());
        }


        // Only the contest's id is taken from the foreign key container; when the link is absent,
        // the column is NULL.
        if (model.contestForeignKeyContainer != null) {
            values.put(StandardField_Table.contestForeignKeyContainer_id.getCursorKey(), model.contestForeignKeyContainer.getLngValue("id"));
        } else {
            values.putNull("`contestForeignKeyContainer_id`");
        }

        // The enum is stored by name, so Phone becomes the text "Phone"; a null type gives NULL.
        StandardField.StandardFieldType v = model.type;
        String sv = null;
        if (v != null) {
            sv = v.name();
        }
        if (sv != null) {
            values.put(StandardField_Table.type.getCursorKey(), sv);
        } else {
            values.putNull(StandardField_Table.type.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, StandardField model) {
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, StandardField model, int start) {
        // Positions follow the column order of the insert query. With start 0, id is at 1, name at
        // 2, the contest id at 3 and type at 4.
        statement.bindLong(1 + start, model.id);
        if (model.name != null) {
            statement.bindString(2 + start, model.name);
        } else {
            statement.bindNull(2 + start);
        }

        if (model.contestForeignKeyContainer != null) {
            statement.bindLong(3 + start, model.contestForeignKeyContainer.getLngValue("id"));
        } else {
            statement.bindNull(3 + start);
        }

        StandardField.StandardFieldType v = model.type;
        String sv = null;
        if (v != null) {
            sv = v.name();
        }
        if (sv != null) {
            statement.bindString(4 + start, sv);
        } else {
            statement.bindNull(4 + start);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, StandardField model) {
        // start is 0 here, so placeholders 1 to 4 are used.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        // The placeholder order here must match bindToInsertStatement; reordering only one of them
        // writes values into the wrong columns.
        return "INSERT INTO `StandardField`(`id`,`name`,`contestForeignKeyContainer_id`,`type`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `StandardField`(`id`,`name`,`contestForeignKeyContainer_id`,`type`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The referenced table name is resolved through FlowManager when the query is built. The
        // constraint uses NO ACTION for both update and delete, so deleting a contest does not
        // remove its fields unless something like StandardField.delete does so.
        return "CREATE TABLE IF NOT EXISTS `StandardField`(`id` INTEGER,`name` TEXT,`contestForeignKeyContainer_id` INTEGER,`type` null, PRIMARY KEY(`id`), FOREIGN KEY(`contestForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Contest.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }


    @Override
    public final void loadFromCursor(Cursor cursor, StandardField model) {
        int index;
        // An absent column (index -1) and a NULL value both reset the field, to 0 for id and to
        // null for name, so a reused object does not keep values from an earlier row.
        index = cursor.getColumnIndex("id");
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
        if (index != -1 && !cursor.isNull(index)) {
            ForeignKeyContainer<Contest> contestForeignKeyContainer = new ForeignKeyContainer<>(Contest.class);
            contestForeignKeyContainer.put("id", cursor.getLong(index));
            model.contestForeignKeyContainer = contestForeignKeyContainer;
        }

        index = cursor.getColumnIndex("type");
        if (index != -1 && !cursor.isNull(index)) {
            // valueOf throws IllegalArgumentException if the stored text is not the name of a
            // current constant.
            model.type = StandardField.StandardFieldType.valueOf(cursor.getString(index));
        } else {
            model.type = null;
        }

    }

    @Override
    public final boolean exists(StandardField model, DatabaseWrapper wrapper) {
        // Counts the rows that match the primary key clause; any count above zero means the row
        // exists.
        return new Select(Method.count())
                .from(StandardField.class).where(getPrimaryConditionClause(model))
                .count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(StandardField model) {
        ConditionGroup clause = ConditionGroup.clause();

        // The clause is a single equality on id; for id 7 it matches rows where id = 7.
        clause.and(StandardField_Table.id.eq(model.id));

        return clause;
    }

    @Override
    public final StandardField newInstance() {
        // Supplies a blank StandardField, which loadFromCursor can then fill.
        return new StandardField();
    }

}
