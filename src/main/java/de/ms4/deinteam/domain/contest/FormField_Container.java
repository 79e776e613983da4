/*
 * Maps FormField rows to and from DBFlow ModelContainer key/value holders rather than plain
 * FormField objects. The constructor registers each key's Java type in columnMap. The bind methods
 * read the keys id, name and contestForeignKeyContainer from a container and write them as the
 * columns id, name and contestForeignKeyContainer_id, either into ContentValues or into a prepared
 * statement at positions start+1 to start+3. loadFromCursor fills a container from a row, and
 * toModel turns a filled container into a FormField object. exists and getPrimaryConditionClause
 * both match on id alone.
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

public final class FormField_Container extends ModelContainerAdapter<FormField> {

    /**
     * Creates the container and registers the type of each column.
     */
    public FormField_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        
        // Keys registered here must match the strings passed to getLngValue, getStringValue, put
        // and putDefault below, or values are looked up under the wrong name.
        columnMap.put("id", long.class);
        columnMap.put("name", String.class);

        // The contest link is stored under the field's own name, not under its column name
        // contestForeignKeyContainer_id. Its value is a nested container that carries the contest
        // id rather than a bare long.
        columnMap.put("contestForeignKeyContainer", ForeignKeyContainer.class);

    }

    /**
     * @return The {@link Class} that represents the table in this DB Model.
     */
    @Override
    public final Class<FormField> getModelClass() {
        return FormField.class;
    }

    /**
     * @return The name of the table in the DB that saves the data.
     */
    @Override
    public final String getTableName() {
        return "`FormField`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<FormField, ?> model) {
        // id has no null branch; only name and the contest link can be written as NULL.
        values.put(FormField_Table.id.getCursorKey(), model.getLngValue("id"));
        String v = model.getStringValue("name");
        if (v != null) {
            values.put(FormField_Table.name.getCursorKey(), v);
        } else {
            values.putNull(FormField_Table.name.getCursorKey());
        }
        // getInstance wraps the value stored under the key as a Contest container. If none
        // results, the column is written as NULL. Otherwise only the contest's id is copied, so no
        // other contest data lands in this table.
        ModelContainer<Contest, ?> fkContainer = model.getInstance(model.getValue("contestForeignKeyContainer"), Contest.class);
        if (fkContainer != null) {
            values.put(FormField_Table.contestForeignKeyContainer_id.getCursorKey(), fkContainer.getLngValue("id"));
        } else {
            values.putNull("`contestForeignKeyContainer_id`");
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<FormField, ?> model) {
        // Inserts and updates use the same column set, so update values are exactly the insert
        // values.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<FormField, ?> model, int start) {
        // Positions are offset by start so the same binding can fill a statement whose earlier
        // placeholders are already taken. With start 0, id goes to 1, name to 2 and the contest id
        // to 3.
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
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<FormField, ?> model) {
        // start is 0 here, so placeholders 1 to 3 are used.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final boolean exists(ModelContainer<FormField, ?> model, DatabaseWrapper wrapper) {
        // Counts the rows that match the primary key clause; any count above zero means the row
        // exists.
        return new Select(Method.count())
                .from(FormField.class).where(getPrimaryConditionClause(model))
                .count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<FormField, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();

        // id is the only key column, so the clause holds a single equality. For id 7 it matches
        // rows where id = 7.
        clause.and(FormField_Table.id.eq(model.getLngValue("id")));

        return clause;
    }

    /**
     * Converts the container into a model.
     */
    @Override
    public final FormField toModel(ModelContainer<FormField, ?> model) {
        FormField fieldsOfModel = new FormField();

        fieldsOfModel.id = model.getLngValue("id");

        fieldsOfModel.name = model.getStringValue("name");

        // The contest link is set only when the container holds one; otherwise the new FormField
        // keeps that field as constructed.
        ModelContainer<Contest, ?> fk = model.getInstance(model.getValue("contestForeignKeyContainer"), Contest.class);
        if (fk != null) {
            fieldsOfModel.contestForeignKeyContainer = new ForeignKeyContainer<Contest>(fk);
        }


        return fieldsOfModel;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<FormField, ?> model) {
        int index;

        index = cursor.getColumnIndex("id");
        // A column missing from the cursor (index -1) is handled like a NULL value. Partial
        // projections therefore load without error, and the key gets its default.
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
            // Only the contest id is read from this row; the contest's other columns are not
            // loaded into the nested container.
            ForeignKeyContainer<Contest> contestForeignKeyContainer = new ForeignKeyContainer<>(Contest.class);
            contestForeignKeyContainer.put("id", cursor.getLong(index));
            model.put("contestForeignKeyContainer", contestForeignKeyContainer);
        } else {
            model.putDefault("contestForeignKeyContainer");
        }

    }

    /**
     * Creates a foreign key container for the {@link FormField} class
     *
     * @param model The object to convert
     * @return The {@link ForeignKeyContainer} of type {@link FormField}.
     */
    @Override
    public final ForeignKeyContainer<FormField> toForeignKeyContainer(FormField model) {
        ForeignKeyContainer<FormField> foreignKeyContainer =
                new ForeignKeyContainer<FormField>(FormField.class);
        // Only the primary key is copied, which is what another table needs to reference this
        // FormField.
        foreignKeyContainer.put(FormField_Table.id, model.id);
        return foreignKeyContainer;
    }
}
