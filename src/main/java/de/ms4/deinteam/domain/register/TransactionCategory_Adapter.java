/*
 * A DBFlow ModelAdapter that maps TransactionCategory fields to the `TransactionCategory` table.
 * It covers the create statement, ContentValues and prepared-statement binding, loading from a
 * cursor, and an existence check by primary key. The column order id, icon_id, name must match in
 * the insert query, in bindToInsertStatement and in
 * TransactionCategory_Table.getAllColumnProperties. The icon is stored only as the id of an Image
 * row and is read back by a separate query for each loaded row.
 */
package de.ms4.deinteam.domain.register;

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
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Table;

/**
 * Model adapter for {@link TransactionCategory}.
 */
public final class TransactionCategory_Adapter extends ModelAdapter<TransactionCategory> {

    /**
     * Creates an adapter for a TableStructure
     */
    public TransactionCategory_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<TransactionCategory> getModelClass() {
        return TransactionCategory.class;
    }

    @Override
    public final String getTableName() {
        return "`TransactionCategory`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return TransactionCategory_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, TransactionCategory model) {
        // The id is always written, including 0.
        values.put(TransactionCategory_Table.id.getCursorKey(), model.id);
        if (model.icon != null) {
            values.put(TransactionCategory_Table.icon_id.getCursorKey(), model.icon.id);
        } else {
            // A missing icon is stored as SQL NULL in icon_id.
            values.putNull("`icon_id`");
        }

        if (model.name != null) {
            values.put(TransactionCategory_Table.name.getCursorKey(), model.name);
        } else {
            values.putNull(TransactionCategory_Table.name.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, TransactionCategory model) {
        // Update values are the same as insert values, id included.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, TransactionCategory model, int start) {
        // The pre-increment turns start 0 into indices 1, 2 and 3, which line up with the three ?
        // placeholders.
        statement.bindLong(++start, model.id);
        if (model.icon != null) {
            statement.bindLong(++start, model.icon.id);
        } else {
            statement.bindNull(++start);
        }

        if (model.name != null) {
            statement.bindString(++start, model.name);
        } else {
            statement.bindNull(++start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, TransactionCategory model) {
        // Starting at 0 makes the first bound index 1.
        int start = 0;
        bindToInsertStatement(statement, model, start);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `TransactionCategory`(`id`,`icon_id`,`name`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `TransactionCategory`(`id`,`icon_id`,`name`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // id is the primary key, and icon_id references the id of the Image table with no action
        // on update or delete. The Image table name is looked up through FlowManager.
        return "CREATE TABLE IF NOT EXISTS `TransactionCategory`(`id` INTEGER,`icon_id` INTEGER,`name` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`icon_id`) REFERENCES " + FlowManager.getTableName(Image.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, TransactionCategory model) {

        // A missing or NULL id column yields 0.
        int indexid = cursor.getColumnIndex("id");
        if (indexid != -1 && !cursor.isNull(indexid)) {
            model.id = cursor.getLong(indexid);
        } else {
            model.id = 0;
        }

        int indexicon_id = cursor.getColumnIndex("icon_id");
        // The referenced Image is fetched with one extra query. If no image has that id, icon
        // becomes null. If icon_id is NULL or absent, the model's existing icon is left untouched.
        if (indexicon_id != -1 && !cursor.isNull(indexicon_id)) {
            model.icon = new Select().from(Image.class).where()
                    .and(Image_Table.id.eq(cursor.getLong(indexicon_id)))
                    .querySingle();
        }

        int indexname = cursor.getColumnIndex("name");
        // A missing or NULL name column sets name to null.
        if (indexname != -1 && !cursor.isNull(indexname)) {
            model.name = cursor.getString(indexname);
        } else {
            model.name = null;
        }
    }

    @Override
    public final boolean exists(TransactionCategory model, DatabaseWrapper wrapper) {
        // Counts the rows that match the model's primary key; a count above 0 means the category
        // exists.
        return new Select(Method.count()).from(TransactionCategory.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(TransactionCategory model) {
        // The primary key clause is id = model.id and nothing more.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(TransactionCategory_Table.id.eq(model.id));
        return clause;
    }

    @Override
    public final TransactionCategory newInstance() {
        return new TransactionCategory();
    }

    @Override
    public final BaseProperty getProperty(String name) {
        return TransactionCategory_Table.getProperty(name);
    }
}
