/*
 * Converts Match rows between a key-value ModelContainer, SQLite inserts and updates, and cursors,
 * using the column constants of Match_Table. The constructor registers each container key with its
 * Java type in columnMap. Writing goes through bindToInsertValues or bindToInsertStatement, which
 * cover the seven non-id columns. bindToContentValues and bindToStatement first add the id and
 * then delegate to those two. Reading goes the other way: loadFromCursor fills a container from
 * one row, and toModel turns a container into a Match, nesting the team containers as full
 * BetMatchTeam models.
 */
package de.ms4.deinteam.domain.bet;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Match_Container extends ModelContainerAdapter<Match> {


    /**
     * Keys registered here must match the strings used by the getters below. The three relation
     * keys are typed as ForeignKeyContainer or BetMatchTeam rather than as their id columns, so
     * the container holds nested data for them while the table holds plain ids.
     */
    public Match_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        columnMap.put("matchDayForeignKeyContainer", ForeignKeyContainer.class);
        columnMap.put("id", long.class);
        columnMap.put("matchId", Long.class);
        columnMap.put("lastUpdateDateTime", Long.class);
        columnMap.put("matchDateTime", Long.class);
        columnMap.put("matchIsFinished", Boolean.class);
        columnMap.put("team1", BetMatchTeam.class);
        columnMap.put("team2", BetMatchTeam.class);

    }

    @Override
    public final Class<Match> getModelClass() {
        return Match.class;
    }

    @Override
    public final String getTableName() {
        return "`Match`";
    }

    /**
     * Fills values for every column except id, so the row id must come from the database or from
     * bindToContentValues. Each absent value becomes an explicit SQL NULL rather than being
     * skipped, so an update built from these values clears any column the container lacks.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<Match, ?> model) {

        // region Find FK MatchDay container
        ModelContainer<MatchDay, ?> refmatchDayForeignKeyContainer = model.getInstance(model.getValue("matchDayForeignKeyContainer"), MatchDay.class);
        // getInstance wraps whatever is stored under the key as a MatchDay container, and only its
        // id is written, as the foreign key column; a null result means no match day is attached
        // and the column is set to NULL.
        if (refmatchDayForeignKeyContainer != null) {
            values.put(Match_Table.matchDayForeignKeyContainer_id.getCursorKey(), refmatchDayForeignKeyContainer.getLngValue("id"));
        } else {
            values.putNull("`matchDayForeignKeyContainer_id`");
        }
        // endregion
        Long modelContainermatchId = model.getLongValue("matchId");
        if (modelContainermatchId != null) {
            values.put(Match_Table.matchId.getCursorKey(), modelContainermatchId);
        } else {
            values.putNull(Match_Table.matchId.getCursorKey());
        }
        Long modelContainerlastUpdateDateTime = model.getLongValue("lastUpdateDateTime");
        if (modelContainerlastUpdateDateTime != null) {
            values.put(Match_Table.lastUpdateDateTime.getCursorKey(), modelContainerlastUpdateDateTime);
        } else {
            values.putNull(Match_Table.lastUpdateDateTime.getCursorKey());
        }
        Long modelContainermatchDateTime = model.getLongValue("matchDateTime");
        if (modelContainermatchDateTime != null) {
            values.put(Match_Table.matchDateTime.getCursorKey(), modelContainermatchDateTime);
        } else {
            values.putNull(Match_Table.matchDateTime.getCursorKey());
        }
        // The Boolean type converter turns the flag into an Integer for storage, and the cast
        // relies on that converter returning Integer; when it gives null the column is stored as
        // NULL.
        Integer modelContainermatchIsFinished = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("matchIsFinished"));
        if (modelContainermatchIsFinished != null) {
            values.put(Match_Table.matchIsFinished.getCursorKey(), modelContainermatchIsFinished);
        } else {
            values.putNull(Match_Table.matchIsFinished.getCursorKey());
        }
        // region Find FK BetMatchTeam container
        ModelContainer<BetMatchTeam, ?> refteam1 = model.getInstance(model.getValue("team1"), BetMatchTeam.class);
        if (refteam1 != null) {
            values.put(Match_Table.team1_id.getCursorKey(), refteam1.getLngValue("id"));
        } else {
            values.putNull("`team1_id`");
        }
        // endregion
        // region Find FK BetMatchTeam container
        ModelContainer<BetMatchTeam, ?> refteam2 = model.getInstance(model.getValue("team2"), BetMatchTeam.class);
        if (refteam2 != null) {
            values.put(Match_Table.team2_id.getCursorKey(), refteam2.getLngValue("id"));
        } else {
            values.putNull("`team2_id`");
        }
        // endregion

    }

    /**
     * Puts the primary key id ahead of the other columns. Unlike the other columns it has no null
     * branch, because getLngValue yields a primitive long.
     */
    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<Match, ?> model) {
        values.put(Match_Table.id.getCursorKey(), model.getLngValue("id"));
        bindToInsertValues(values, model);
    }

    /**
     * Binds the seven non-id columns at positions start+1 to start+7 in the fixed order
     * matchDayForeignKeyContainer_id, matchId, lastUpdateDateTime, matchDateTime, matchIsFinished,
     * team1_id, team2_id, so the statement's placeholders must list the columns in that same
     * order. With start 0, matchId goes to position 2; with start 1, it goes to 3.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, ModelContainer<Match, ?> model, int start) {

        // region Find FK MatchDay container
        ModelContainer<MatchDay, ?> refmatchDayForeignKeyContainer = model.getInstance(model.getValue("matchDayForeignKeyContainer"), MatchDay.class);
        if (refmatchDayForeignKeyContainer != null) {
            sqLiteStatement.bindLong(1 + start, refmatchDayForeignKeyContainer.getLngValue("id"));
        } else {
            sqLiteStatement.bindNull(1 + start);
        }
        // endregion
        Long modelContainermatchId = model.getLongValue("matchId");
        if (modelContainermatchId != null) {
            sqLiteStatement.bindLong(2 + start, modelContainermatchId);
        } else {
            sqLiteStatement.bindNull(2 + start);
        }
        Long modelContainerlastUpdateDateTime = model.getLongValue("lastUpdateDateTime");
        if (modelContainerlastUpdateDateTime != null) {
            sqLiteStatement.bindLong(3 + start, modelContainerlastUpdateDateTime);
        } else {
            sqLiteStatement.bindNull(3 + start);
        }
        Long modelContainermatchDateTime = model.getLongValue("matchDateTime");
        if (modelContainermatchDateTime != null) {
            sqLiteStatement.bindLong(4 + start, modelContainermatchDateTime);
        } else {
            sqLiteStatement.bindNull(4 + start);
        }
        // SQLite has no boolean type, so the converted Integer is bound as a long.
        Integer modelContainermatchIsFinished = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("matchIsFinished"));
        if (modelContainermatchIsFinished != null) {
            sqLiteStatement.bindLong(5 + start, modelContainermatchIsFinished);
        } else {
            sqLiteStatement.bindNull(5 + start);
        }
        // region Find FK BetMatchTeam container
        ModelContainer<BetMatchTeam, ?> refteam1 = model.getInstance(model.getValue("team1"), BetMatchTeam.class);
        if (refteam1 != null) {
            sqLiteStatement.bindLong(6 + start, refteam1.getLngValue("id"));
        } else {
            sqLiteStatement.bindNull(6 + start);
        }
        // endregion
        // region Find FK BetMatchTeam container
        ModelContainer<BetMatchTeam, ?> refteam2 = model.getInstance(model.getValue("team2"), BetMatchTeam.class);
        if (refteam2 != null) {
            sqLiteStatement.bindLong(7 + start, refteam2.getLngValue("id"));
        } else {
            sqLiteStatement.bindNull(7 + start);
        }
        // endregion

    }

    /**
     * Binds the id to position 1 and shifts the remaining columns by passing start 1, so they
     * occupy positions 2 to 8 and team2_id lands at 8. The statement used here must therefore list
     * id first.
     */
    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement, ModelContainer<Match, ?> model) {
        sqLiteStatement.bindLong(1, model.getLngValue("id"));
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    /**
     * Checks the id before querying. An id of 0 or below returns false at once without touching
     * the database, so a model that has no positive id is always treated as new. Otherwise it
     * counts the rows that match the primary key clause.
     */
    @Override
    public final boolean exists(ModelContainer<Match, ?> model, DatabaseWrapper wrapper) {
        return model.getLngValue("id") > 0 && new Select(Method.count()).from(Match.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * The primary key is the single id column, so the clause is id = container id, e.g. id = 42
     * for a container holding 42.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Match, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Match_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    /**
     * Builds a detached Match from container values. The match day is kept as a
     * ForeignKeyContainer wrapping the nested container, whereas each team is converted into a
     * full BetMatchTeam through that class's own adapter. Relations missing from the container
     * stay unset on the new Match.
     */
    @Override
    public final Match toModel(ModelContainer<Match, ?> container) {
        Match match = new Match();

        // region MatchDay

        ModelContainer<MatchDay, ?> refmatchDayForeignKeyContainer = container.getInstance(container.getValue("matchDayForeignKeyContainer"), MatchDay.class);
        if (refmatchDayForeignKeyContainer != null) {
            match.matchDayForeignKeyContainer = new ForeignKeyContainer<>(refmatchDayForeignKeyContainer);
        }
        // endregion

        match.setId(container.getLngValue("id"));
        match.setMatchId(container.getLongValue("matchId"));
        match.setLastUpdateDateTime(container.getLongValue("lastUpdateDateTime"));
        match.setMatchDateTime(container.getLongValue("matchDateTime"));
        match.setMatchIsFinished(container.getBooleanValue("matchIsFinished"));

        // region BetMatchTeam - team1
        ModelContainer<BetMatchTeam, ?> refteam1 = container.getInstance(container.getValue("team1"), BetMatchTeam.class);
        if (refteam1 != null) {
            match.setTeam1(FlowManager.getContainerAdapter(BetMatchTeam.class).toModel(refteam1));
        }
        // endregion

        // region BetMatchTeam - team2
        ModelContainer<BetMatchTeam, ?> refteam2 = container.getInstance(container.getValue("team2"), BetMatchTeam.class);
        if (refteam2 != null) {
            match.setTeam2(FlowManager.getContainerAdapter(BetMatchTeam.class).toModel(refteam2));
        }
        // endregion

        return match;
    }

    /**
     * Reads one cursor row into the container. A column that is absent from the cursor (index -1)
     * or is NULL falls back to putDefault, so a partial projection still loads without errors.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<Match, ?> container) {

        // region Load ForeignKeyContainer MatchDay
        int indexmatchDayForeignKeyContainer_id = cursor.getColumnIndex("matchDayForeignKeyContainer_id");
        if (indexmatchDayForeignKeyContainer_id != -1 && !cursor.isNull(indexmatchDayForeignKeyContainer_id)) {
            ForeignKeyContainer<MatchDay> refmatchDayForeignKeyContainer = new ForeignKeyContainer<>(MatchDay.class);
            refmatchDayForeignKeyContainer.put("id", cursor.getLong(indexmatchDayForeignKeyContainer_id));
            container.put("matchDayForeignKeyContainer", refmatchDayForeignKeyContainer);
        } else {
            container.putDefault("matchDayForeignKeyContainer");
        }
        // endregion

        int indexid = cursor.getColumnIndex("id");
        if (indexid != -1 && !cursor.isNull(indexid)) {
            container.put("id", cursor.getLong(indexid));
        } else {
            container.putDefault("id");
        }
        int indexmatchId = cursor.getColumnIndex("matchId");
        if (indexmatchId != -1 && !cursor.isNull(indexmatchId)) {
            container.put("matchId", cursor.getLong(indexmatchId));
        } else {
            container.putDefault("matchId");
        }
        int indexlastUpdateDateTime = cursor.getColumnIndex("lastUpdateDateTime");
        if (indexlastUpdateDateTime != -1 && !cursor.isNull(indexlastUpdateDateTime)) {
            container.put("lastUpdateDateTime", cursor.getLong(indexlastUpdateDateTime));
        } else {
            container.putDefault("lastUpdateDateTime");
        }
        int indexmatchDateTime = cursor.getColumnIndex("matchDateTime");
        if (indexmatchDateTime != -1 && !cursor.isNull(indexmatchDateTime)) {
            container.put("matchDateTime", cursor.getLong(indexmatchDateTime));
        } else {
            container.putDefault("matchDateTime");
        }
        int indexmatchIsFinished = cursor.getColumnIndex("matchIsFinished");
        if (indexmatchIsFinished != -1 && !cursor.isNull(indexmatchIsFinished)) {
            // The stored integer is turned back into a Boolean by the same converter used for
            // writing.
            container.put("matchIsFinished", FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexmatchIsFinished)));
        } else {
            container.putDefault("matchIsFinished");
        }

        // region Load ForeignKeyContainer BetMatchTeam - team1

        int idx_team1_id = cursor.getColumnIndex("team1_id");
        if (idx_team1_id != -1 && !cursor.isNull(idx_team1_id)) {
            container.put("team1", new Select().from(BetMatchTeam.class)
                    .where().and(BetMatchTeam_Table.id.eq(cursor.getLong(idx_team1_id)))
                    .queryModelContainer(container.getInstance(container.newDataInstance(), BetMatchTeam.class)).getData());
        } else {
            container.putDefault("team1");
        }
        // endregion

        // region Load ForeignKeyContainer BetMatchTeam - team2

        int idx_team2_id = cursor.getColumnIndex("team2_id");
        if (idx_team2_id != -1 && !cursor.isNull(idx_team2_id)) {
            container.put("team2", new Select().from(BetMatchTeam.class)
                    .where().and(BetMatchTeam_Table.id.eq(cursor.getLong(idx_team2_id)))
                    .queryModelContainer(container.getInstance(container.newDataInstance(), BetMatchTeam.class)).getData());
        } else {
            container.putDefault("team2");
        }
        // endregion

    }

    /**
     * Produces a reference holding only the Match id, suitable for storing as another model's
     * foreign key; the other fields are not copied.
     */
    @Override
    public final ForeignKeyContainer<Match> toForeignKeyContainer(Match model) {
        ForeignKeyContainer<Match> foreignKeyContainer = new ForeignKeyContainer<>(Match.class);

        foreignKeyContainer.put(Match_Table.id, model.getId());

        return foreignKeyContainer;
    }

}
