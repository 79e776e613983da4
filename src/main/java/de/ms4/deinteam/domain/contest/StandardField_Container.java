/*
 * Maps StandardField rows to and from DBFlow ModelContainer key/value holders instead of
 * StandardField objects. It handles the same four columns as StandardField_Adapter, in the same
 * order, reading each value by key from the container: id, name, contestForeignKeyContainer and
 * type. contestForeignKeyContainer holds a nested contest container. loadFromCursor fills a
 * container from a row, and toModel turns a filled container into a StandardField.
 * toForeignKeyContainer reduces a StandardField to its id so it can be used as a reference.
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

public final class StandardField_Container extends ModelContainerAdapter<StandardField> {

    /**
     * Creates the container and registers the type of each column.
     */
    public StandardField_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        
        // Keys registered here must match the strings read and written by the bind, load and
        // toModel methods.
        columnMap.put("id", long.class);
        columnMap.put("name", String.class);

        columnMap.put("contestForeignKeyContainer", ForeignKeyContainer.class);

        // type is registered as the enum class, matching the enum value that loadFromCursor stores
        // under this key.
        columnMap.put("type", StandardField.StandardFieldType.class);

    }

    /**
     * @return The {@link Class} that represents the table in this DB Model.
     */
    @Override
    public final Class<StandardField> getModelClass() {
        return StandardField.class;
    }

    /**
     * @return The name of the table in the DB that saves the data.
     */
    @Override
    public final String getTableName() {
        return "`StandardField`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<StandardField, ?> model) {
        // id has no null branch; name, the contest link and type may each be written as NULL.
        values.put(StandardField_Table.id.getCursorKey(), model.getLngValue("id"));
        String v = model.getStringValue("name");
        if (v != null) {
            values.put(StandardField_Table.name.getCursorKey(), v);
        } else {
            values.putNull(StandardField_Table.name.getCursorKey());
        }
        // getInstance turns the stored contest value into a Contest container; only its id is
        // written, and a missing link gives NULL.
        ModelContainer<Contest, ?> fkContainer = model.getInstance(model.getValue("contestForeignKeyContainer"), Contest.class);
        if (fkContainer != null) {
            values.put(StandardField_Table.contestForeignKeyContainer_id.getCursorKey(), fkContainer.getLngValue("id"));
        } else {
            values.putNull("`contestForeignKeyContainer_id`");
        }

        // type is written as text, and a null value gives NULL.
        String vs = model.getStringValue("type");
        if (vs != null) {
            values.put(StandardField_Table.type.getCursorKey(), vs);
        } else {
            values.putNull(StandardField_Table.type.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<StandardField, ?> model) {
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<StandardField, ?> model, int start) {
        // With start 0, placeholders 1 to 4 take id, name, contest id and type, the same column
        // order as StandardField_Adapter's insert query.
        statement.bindLong(1 + start, model.getLngValue("id"));
        String v = model.getStringValue("name");
        if (v != null) {
            statement.bindString(2 + start, v);
        } else {
            statement.bindNull(2 + start);
        }
        ModelContainer<Contest, ?> fkContainer = model.getInstance(model.getValue("contestForeignKeyContainer"), Contest.class);
        if (fkContainer != null) {
            statement.bindLong(3 + start, fkContainer.getLngValue("id"));
        } else {
            statement.bindNull(3 + start);
        }

        String vs = model.getStringValue("type");
        if (vs != null) {
            statement.bindString(4 + start, vs);
        } else {
            statement.bindNull(4 + start);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<StandardField, ?> model) {
        // start is 0 here, so placeholders 1 to 4 are used.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final boolean exists(ModelContainer<StandardField, ?> model, DatabaseWrapper wrapper) {
        // Counts the rows that match the primary key clause; any count above zero means the row
        // exists.
        return new Select(Method.count())
                .from(StandardField.class).where(getPrimaryConditionClause(model))
                .count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<StandardField, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();

        // id is the only key column, so the clause holds a single equality on it.
        clause.and(StandardField_Table.id.eq(model.getLngValue("id")));

        return clause;
    }

    /**
     * Converts the container into a model.
     */
    @Override
    public final StandardField toModel(ModelContainer<StandardField, ?> model) {
        StandardField fieldsOfModel = new StandardField();

        fieldsOfModel.id = model.getLngValue("id");

        fieldsOfModel.name = model.getStringValue("name");

        // The contest link is wrapped in a new ForeignKeyContainer only when present; otherwise
        // the field stays as the new object has it.
        ModelContainer<Contest, ?> fk = model.getInstance(model.getValue("contestForeignKeyContainer"), Contest.class);
        if (fk != null) {
            fieldsOfModel.contestForeignKeyContainer = new ForeignKeyContainer<Contest>(fk);
        }



        // A null type gives a null enum. Any other text must exactly match a constant name, or
        // valueOf throws IllegalArgumentException.
        String typeName = model.getStringValue("type");
        fieldsOfModel.type = typeName != null ? StandardField.StandardFieldType.valueOf(typeName) : null;

        return fieldsOfModel;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<StandardField, ?> model) {
        int index;

        index = cursor.getColumnIndex("id");
        // Missing columns and NULL values both call putDefault, so every key is set after loading.
        if (index != -1 && !cursor.isNull(index)) {
            model.put("id", cursor.getLong(index));
        } else {
            model.putDefault("id");
        }

        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("name", cursor.getString(index));
        } else {
            model.putDefault("name");
        }

        index = cursor.getColumnIndex("contestForeignKeyContainer_id");
        if (index != -1 && !cursor.isNull(index)) {
            // Only the contest id goes into the nested container; the contest's other columns are
            // not loaded.
            ForeignKeyContainer<Contest> contestForeignKeyContainer = new ForeignKeyContainer<>(Contest.class);
            contestForeignKeyContainer.put("id", cursor.getLong(index));
            model.put("contestForeignKeyContainer", contestForeignKeyContainer);
        } else {
            model.putDefault("contestForeignKeyContainer");
        }

        index = cursor.getColumnIndex("type");
        if (index != -1 && !cursor.isNull(index)) {

            // The enum itself is stored under type, not its name. Text that is not a constant name
            // throws IllegalArgumentException here.
            model.put("type", StandardField.StandardFieldType.valueOf(cursor.getString(index)));

        } else {
            model.putDefault("type");
        }

    }

    /**
     * Creates a foreign key container for the {@link StandardField} class
     *
     * @param model The object to convert
     * @return The {@link ForeignKeyContainer} of type {@link StandardField}.
     */
    @Override
    public final ForeignKeyContainer<StandardField> toForeignKeyContainer(StandardField model) {
        ForeignKeyContainer<StandardField> foreignKeyContainer =
                new ForeignKeyContainer<StandardField>(StandardField.class);
        // Only id is copied, keyed by the table's id property, which is enough for another table
        // to reference this row.
        foreignKeyContainer.put(StandardField_Table.id, model.id);
        return foreignKeyContainer;
    }
}
