/*
 * Translates a Poll between its SQLite row and the key/value ModelContainer form that DBFlow uses,
 * in both directions. Writing goes through bindToInsertValues or bindToInsertStatement. They read
 * each container key, convert dates with the shared DateConverter and booleans with the registered
 * Boolean converter, and bind NULL where a value is missing. Reading goes through loadFromCursor,
 * and toModel then copies the container into a plain Poll. Rows are identified only by the id
 * column, which getPrimaryConditionClause, exists and toForeignKeyContainer all rely on, and the
 * team link is stored as the single column teamForeignKeyContainer_id holding the Team's id.
 */
package de.ms4.deinteam.domain.poll;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.team.Team;

import java.util.Date;

public final class Poll_Container extends ModelContainerAdapter<Poll> {

    /**
     * Resolved once in the constructor from the database holder and reused by every date column on
     * both the write and the read path.
     */
    private final DateConverter dateConverter;

    public Poll_Container(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Registers each container key with its Java type. These keys must match the strings used
        // in every getValue, put and putDefault call below, and the team link is keyed by its
        // container name rather than by its column name.
        columnMap.put("id", long.class);
        columnMap.put("dateCreated", Date.class);
        columnMap.put("lastUpdated", Date.class);
        columnMap.put("isAnonymous", Boolean.class);
        columnMap.put("isMultipleChoice", Boolean.class);
        columnMap.put("pollText", String.class);
        columnMap.put("validTo", Date.class);
        columnMap.put("teamForeignKeyContainer", ForeignKeyContainer.class);

        this.dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Poll> getModelClass() {
        return Poll.class;
    }

    @Override
    public final String getTableName() {
        return "`Poll`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<Poll, ?> model) {
        // Columns are filled in the same order as Poll_Table declares them. id is read with
        // getLngValue, which returns a primitive long, so unlike the other columns it has no NULL
        // branch.
        values.put(Poll_Table.id.getCursorKey(), model.getLngValue("id"));

        // A null Date converts to null here, and the column is then stored as NULL rather than
        // left out, so an update through bindToContentValues clears any earlier value.
        Long refdateCreated = dateConverter.getDBValue((java.util.Date) model.getValue("dateCreated"));
        if (refdateCreated != null) {
            values.put(Poll_Table.dateCreated.getCursorKey(), refdateCreated);
        } else {
            values.putNull(Poll_Table.dateCreated.getCursorKey());
        }

        Long reflastUpdated = dateConverter.getDBValue((java.util.Date) model.getValue("lastUpdated"));
        if (reflastUpdated != null) {
            values.put(Poll_Table.lastUpdated.getCursorKey(), reflastUpdated);
        } else {
            values.putNull(Poll_Table.lastUpdated.getCursorKey());
        }

        // Booleans pass through the converter registered for Boolean, which yields an Integer for
        // storage; a null flag becomes a NULL column.
        Integer refisAnonymous = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("isAnonymous"));
        if (refisAnonymous != null) {
            values.put(Poll_Table.isAnonymous.getCursorKey(), refisAnonymous);
        } else {
            values.putNull(Poll_Table.isAnonymous.getCursorKey());
        }

        Integer refisMultipleChoice = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("isMultipleChoice"));
        if (refisMultipleChoice != null) {
            values.put(Poll_Table.isMultipleChoice.getCursorKey(), refisMultipleChoice);
        } else {
            values.putNull(Poll_Table.isMultipleChoice.getCursorKey());
        }

        String refpollText = model.getStringValue("pollText");
        if (refpollText != null) {
            values.put(Poll_Table.pollText.getCursorKey(), refpollText);
        } else {
            values.putNull(Poll_Table.pollText.getCursorKey());
        }

        Long refvalidTo = dateConverter.getDBValue((java.util.Date) model.getValue("validTo"));
        if (refvalidTo != null) {
            values.put(Poll_Table.validTo.getCursorKey(), refvalidTo);
        } else {
            values.putNull(Poll_Table.validTo.getCursorKey());
        }

        // Only the referenced Team's id is stored. getInstance wraps whatever is held under the
        // key as a Team container, and its id goes into teamForeignKeyContainer_id, so the Team
        // row itself is not written here.
        ModelContainer<Team, ?> refteamForeignKeyContainer = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
        if (refteamForeignKeyContainer != null) {
            values.put(Poll_Table.teamForeignKeyContainer_id.getCursorKey(), refteamForeignKeyContainer.getLngValue("id"));
        } else {
            values.putNull("`teamForeignKeyContainer_id`");
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<Poll, ?> model) {
        // Updates reuse the insert mapping, so id is part of the values as well.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<Poll, ?> model, int start) {
        statement.bindLong(1 + start, model.getLngValue("id"));

        Long refdateCreated = dateConverter.getDBValue((java.util.Date) model.getValue("dateCreated"));
        if (refdateCreated != null) {
            statement.bindLong(2 + start, refdateCreated);
        } else {
            statement.bindNull(2 + start);
        }

        Long reflastUpdated = dateConverter.getDBValue((java.util.Date) model.getValue("lastUpdated"));
        if (reflastUpdated != null) {
            statement.bindLong(3 + start, reflastUpdated);
        } else {
            statement.bindNull(3 + start);
        }

        Integer refisAnonymous = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("isAnonymous"));
        if (refisAnonymous != null) {
            statement.bindLong(4 + start, refisAnonymous);
        } else {
            statement.bindNull(4 + start);
        }

        Integer refisMultipleChoice = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("isMultipleChoice"));
        if (refisMultipleChoice != null) {
            statement.bindLong(5 + start, refisMultipleChoice);
        } else {
            statement.bindNull(5 + start);
        }

        String refpollText = model.getStringValue("pollText");
        if (refpollText != null) {
            statement.bindString(6 + start, refpollText);
        } else {
            statement.bindNull(6 + start);
        }

        Long refvalidTo = dateConverter.getDBValue((java.util.Date) model.getValue("validTo"));
        if (refvalidTo != null) {
            statement.bindLong(7 + start, refvalidTo);
        } else {
            statement.bindNull(7 + start);
        }

        ModelContainer<Team, ?> refteamForeignKeyContainer = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
        if (refteamForeignKeyContainer != null) {
            statement.bindLong(8 + start, refteamForeignKeyContainer.getLngValue("id"));
        } else {
            statement.bindNull(8 + start);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<Poll, ?> model) {
        // Uses offset 0, so the statement's placeholders must be exactly these eight columns in
        // this order.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final boolean exists(ModelContainer<Poll, ?> model, DatabaseWrapper wrapper) {
        // Counts the rows whose id equals the container's id; any count above zero means a Poll
        // with that id is already stored.
        return new Select(Method.count()).from(Poll.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Poll, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        // id is the only key column, so the clause is a single equality.
        clause.and(Poll_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    @Override
    public final Poll toModel(ModelContainer<Poll, ?>  model) {
        // Builds a fresh Poll field by field from the container; the dates are already Date
        // objects because loadFromCursor converted them on reading.
        Poll returnModel = new Poll();
        returnModel.id = model.getLngValue("id");
        returnModel.dateCreated = (java.util.Date) model.getValue("dateCreated");
        returnModel.lastUpdated = (java.util.Date) model.getValue("lastUpdated");
        returnModel.isAnonymous = model.getBooleanValue("isAnonymous");
        returnModel.isMultipleChoice = model.getBooleanValue("isMultipleChoice");
        returnModel.pollText = model.getStringValue("pollText");
        returnModel.validTo = (java.util.Date) model.getValue("validTo");

        ModelContainer<Team, ?> refteamForeignKeyContainer = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
        // The team reference is wrapped in a new ForeignKeyContainer only when present; otherwise
        // the Poll's field stays as its constructor left it.
        if (refteamForeignKeyContainer != null) {
            returnModel.teamForeignKeyContainer = new ForeignKeyContainer<>(refteamForeignKeyContainer);
        }

        return returnModel;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<Poll, ?>  model) {
        // Each column is looked up by name, and getColumnIndex returns -1 when the cursor's
        // projection lacks it. Both that case and an SQL NULL fall back to putDefault, so a
        // partial projection still loads.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.put("id", cursor.getLong(index_id));
        } else {
            model.putDefault("id");
        }

        int index_dateCreated = cursor.getColumnIndex("dateCreated");
        if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
            // The stored Long is turned back into a Date through the same converter that wrote it.
            model.put("dateCreated", dateConverter.getModelValue(cursor.getLong(index_dateCreated)));
        } else {
            model.putDefault("dateCreated");
        }

        int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
        if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
            model.put("lastUpdated", dateConverter.getModelValue(cursor.getLong(index_lastUpdated)));
        } else {
            model.putDefault("lastUpdated");
        }

        int index_isAnonymous = cursor.getColumnIndex("isAnonymous");
        if (index_isAnonymous != -1 && !cursor.isNull(index_isAnonymous)) {
            model.put("isAnonymous", (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isAnonymous)));
        } else {
            model.putDefault("isAnonymous");
        }

        int index_isMultipleChoice = cursor.getColumnIndex("isMultipleChoice");
        if (index_isMultipleChoice != -1 && !cursor.isNull(index_isMultipleChoice)) {
            model.put("isMultipleChoice", (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isMultipleChoice)));
        } else {
            model.putDefault("isMultipleChoice");
        }

        int index_pollText = cursor.getColumnIndex("pollText");
        if (index_pollText != -1 && !cursor.isNull(index_pollText)) {
            model.put("pollText", cursor.getString(index_pollText));
        } else {
            model.putDefault("pollText");
        }

        int index_validTo = cursor.getColumnIndex("validTo");
        if (index_validTo != -1 && !cursor.isNull(index_validTo)) {
            model.put("validTo", dateConverter.getModelValue(cursor.getLong(index_validTo)));
        } else {
            model.putDefault("validTo");
        }

        int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
        if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
            // Builds a reference holding only the Team id from this row; the Team itself is not
            // queried here.
            ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
            refteamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
            model.put("teamForeignKeyContainer", refteamForeignKeyContainer);
        } else {
            model.putDefault("teamForeignKeyContainer");
        }

    }

    @Override
    public final ForeignKeyContainer<Poll> toForeignKeyContainer(Poll model) {
        // Carries only the primary key, which is enough for another table such as UserPoll to
        // store the reference and later load it.
        ForeignKeyContainer modelContainer = new ForeignKeyContainer<>(Poll.class);
        modelContainer.put(Poll_Table.id, model.id);
        return modelContainer;
    }
}
