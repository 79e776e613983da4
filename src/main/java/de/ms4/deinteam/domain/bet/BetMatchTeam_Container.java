/*
 * Translates between a BetMatchTeam row and DBFlow's ModelContainer, a key–value view of the model
 * keyed by field name, so the row can be written to ContentValues or a prepared statement, read
 * from a Cursor, checked for existence and turned into a BetMatchTeam object. The match reference
 * is never stored whole: writes take only its "id" into the matchForeignKeyContainer_id column,
 * and reads rebuild a ForeignKeyContainer of Match holding just that id. Insert binding leaves out
 * id, while the full binding puts id first and shifts every other column by one, so any statement
 * text paired with each must use the same column order.
 */
package de.ms4.deinteam.domain.bet;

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

public final class BetMatchTeam_Container extends ModelContainerAdapter<BetMatchTeam> {

    public BetMatchTeam_Container(DatabaseHolder holder, DatabaseDefinition definition) {
        super(definition);
        // columnMap tells the container what Java type each key holds; the match reference is
        // registered as a ForeignKeyContainer rather than as a plain column value.
        columnMap.put("matchForeignKeyContainer", ForeignKeyContainer.class);
        columnMap.put("id", long.class);
        columnMap.put("name", String.class);
        columnMap.put("teamId", int.class);
    }

    @Override
    public final Class<BetMatchTeam> getModelClass() {
        return BetMatchTeam.class;
    }

    @Override
    public final String getTableName() {
        return "`BetMatchTeam`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values,
                                         ModelContainer<BetMatchTeam, ?> model) {
        // The stored match value is viewed as a container of Match so its "id" can be read; when
        // that comes back null the reference column is written as SQL NULL.
        ModelContainer<Match, ?> refmatchForeignKeyContainer = model.getInstance(model.getValue("matchForeignKeyContainer"), Match.class);
        if (refmatchForeignKeyContainer != null) {
            values.put(BetMatchTeam_Table.matchForeignKeyContainer_id.getCursorKey(), refmatchForeignKeyContainer.getLngValue("id"));
        } else {
            values.putNull("`matchForeignKeyContainer_id`");
        }

        String modelname = model.getStringValue("name");
        if (modelname != null) {
            values.put(BetMatchTeam_Table.name.getCursorKey(), modelname);
        } else {
            values.putNull(BetMatchTeam_Table.name.getCursorKey());
        }

        // teamId is a primitive int, so it is always written and has no null branch.
        values.put(BetMatchTeam_Table.teamId.getCursorKey(), model.getIntValue("teamId"));
    }

    @Override
    public final void bindToContentValues(ContentValues values,
                                          ModelContainer<BetMatchTeam, ?> model) {
        // id is added only on this path, so ContentValues built by bindToInsertValues alone carry
        // no id.
        values.put(BetMatchTeam_Table.id.getCursorKey(), model.getLngValue("id"));
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            ModelContainer<BetMatchTeam, ?> model, int start) {
        // Slots are 1-based and offset by start: with start 0 the match id, name and teamId take
        // slots 1, 2 and 3.
        ModelContainer<Match, ?> refmatchForeignKeyContainer = model.getInstance(model.getValue("matchForeignKeyContainer"), Match.class);

        if (refmatchForeignKeyContainer != null) {
            statement.bindLong(1 + start, refmatchForeignKeyContainer.getLngValue("id"));
        } else {
            statement.bindNull(1 + start);
        }

        String modelname = model.getStringValue("name");
        if (modelname != null) {
            statement.bindString(2 + start, modelname);
        } else {
            statement.bindNull(2 + start);
        }

        statement.bindLong(3 + start, model.getIntValue("teamId"));
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement,
                                      ModelContainer<BetMatchTeam, ?> model) {
        statement.bindLong(1, model.getLngValue("id"));
        // id fills slot 1, so passing start 1 moves the other three columns to slots 2 through 4.
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final boolean exists(ModelContainer<BetMatchTeam, ?> model, DatabaseWrapper wrapper) {
        // An id of 0 or less counts as not stored and returns false without running the query;
        // otherwise the row exists when a COUNT over the primary-key clause is above zero.
        return model.getLngValue("id") > 0
                && new Select(Method.count()).from(BetMatchTeam.class)
                        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(
            ModelContainer<BetMatchTeam, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The primary key is id alone, so exists matches rows on id only.
        clause.and(BetMatchTeam_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    @Override
    public final BetMatchTeam toModel(ModelContainer<BetMatchTeam, ?> model) {
        BetMatchTeam object = new BetMatchTeam();
        ModelContainer<Match, ?> refmatchForeignKeyContainer = model.getInstance(model.getValue("matchForeignKeyContainer"), Match.class);

        if (refmatchForeignKeyContainer != null) {
            // A new ForeignKeyContainer wraps the match data; with no match stored, the field
            // keeps whatever a new BetMatchTeam starts with.
            object.matchForeignKeyContainer = new ForeignKeyContainer<Match>(refmatchForeignKeyContainer);
        }

        object.setId(model.getLngValue("id"));
        object.setName(model.getStringValue("name"));
        object.setTeamId(model.getIntValue("teamId"));
        return object;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<BetMatchTeam, ?> model) {
        // getColumnIndex returns -1 when the cursor lacks the column; both that case and a NULL
        // value fall back to putDefault instead of reading.
        int nameIndexmatchForeignKeyContainer_id = cursor.getColumnIndex("matchForeignKeyContainer_id");
        if (nameIndexmatchForeignKeyContainer_id != -1 && !cursor.isNull(nameIndexmatchForeignKeyContainer_id)) {
            ForeignKeyContainer<Match> refmatchForeignKeyContainer = new ForeignKeyContainer<>(Match.class);

            // Only the match id is read, so the reference container holds nothing else of the
            // Match row.
            refmatchForeignKeyContainer.put("id", cursor.getLong(nameIndexmatchForeignKeyContainer_id));
            model.put("matchForeignKeyContainer", refmatchForeignKeyContainer);
        } else {
            model.putDefault("matchForeignKeyContainer");
        }

        int nameIndexid = cursor.getColumnIndex("id");
        if (nameIndexid != -1 && !cursor.isNull(nameIndexid)) {
            model.put("id", cursor.getLong(nameIndexid));
        } else {
            model.putDefault("id");
        }

        int nameIndexname = cursor.getColumnIndex("name");
        if (nameIndexname != -1 && !cursor.isNull(nameIndexname)) {
            model.put("name", cursor.getString(nameIndexname));
        } else {
            model.putDefault("name");
        }

        int nameIndexteamId = cursor.getColumnIndex("teamId");
        if (nameIndexteamId != -1 && !cursor.isNull(nameIndexteamId)) {
            model.put("teamId", cursor.getInt(nameIndexteamId));
        } else {
            model.putDefault("teamId");
        }
    }

    @Override
    public final ForeignKeyContainer<BetMatchTeam>
            toForeignKeyContainer(BetMatchTeam model) {
        ForeignKeyContainer<BetMatchTeam> foreignKeyContainer =
                new ForeignKeyContainer<>(BetMatchTeam.class);
        // The container carries only the id, which is the whole primary key, so it is enough for
        // another row to reference this one.
        foreignKeyContainer.put(BetMatchTeam_Table.id,model.getId());
        return foreignKeyContainer;
    }
}
