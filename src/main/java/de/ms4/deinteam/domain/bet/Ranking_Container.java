/*
 * Does the same table mapping as the Ranking adapter, but for ModelContainer key-value maps
 * instead of Ranking objects. Values are read and written by column name through getLngValue and
 * put. The constructor registers each column as long in columnMap. toModel turns a container back
 * into a Ranking, and toForeignKeyContainer builds a reference carrying only the primary key, for
 * use by rows that point at a Ranking.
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

public final class Ranking_Container extends ModelContainerAdapter<Ranking> {

    public Ranking_Container(DatabaseHolder holder,
                             DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Declares each column's Java type so the container knows how to hold and default it. The
        // three entries must match the names used by the bind and load methods below.
        columnMap.put("id", long.class);
        columnMap.put("teamId", long.class);
        columnMap.put("matchDayId", long.class);
    }

    @Override
    public final Class<Ranking> getModelClass() {
        return Ranking.class;
    }


    @Override
    public final String getTableName() {
        return "`Ranking`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<Ranking, ?> model) {
        // id is omitted so an insert leaves key assignment to SQLite, as in the object adapter.
        values.put(Ranking_Table.teamId.getCursorKey(), model.getLngValue("teamId"));
        values.put(Ranking_Table.matchDayId.getCursorKey(), model.getLngValue("matchDayId"));
    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<Ranking, ?> model) {
        values.put(Ranking_Table.id.getCursorKey(), model.getLngValue("id"));
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            ModelContainer<Ranking, ?> model, int start) {
        statement.bindLong(1 + start, model.getLngValue("teamId"));
        statement.bindLong(2 + start, model.getLngValue("matchDayId"));
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<Ranking, ?> model) {
        statement.bindLong(1, model.getLngValue("id"));
        // Same layout as the full insert: id at index 1, then teamId and matchDayId at 2 and 3.
        bindToInsertStatement(statement, model, 1);
    }


    @Override
    public final boolean exists(ModelContainer<Ranking, ?> model, DatabaseWrapper databaseWrapper) {
        // Containers without a positive id are reported as absent without a count query.
        return model.getLngValue("id") > 0 && new Select(Method.count()).from(Ranking.class)
                .where(getPrimaryConditionClause(model)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Ranking, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Ranking_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    @Override
    public final Ranking toModel(ModelContainer<Ranking, ?> model) {
        // Only the three stored columns are copied, so the returned Ranking starts with an empty
        // rankings list.
        Ranking ranking = new Ranking();
        ranking.setId(model.getLngValue("id"));
        ranking.setTeamId(model.getLngValue("teamId"));
        ranking.setMatchDayId(model.getLngValue("matchDayId"));
        return ranking;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<Ranking, ?> model) {

        int indexid = cursor.getColumnIndex("id");
        if (indexid != -1 && !cursor.isNull(indexid)) {
            model.put("id", cursor.getLong(indexid));
        } else {
            // Absent or NULL columns get the container's default for the registered long type
            // rather than being left unset.
            model.putDefault("id");
        }

        int indexteamId = cursor.getColumnIndex("teamId");
        if (indexteamId != -1 && !cursor.isNull(indexteamId)) {
            model.put("teamId", cursor.getLong(indexteamId));
        } else {
            model.putDefault("teamId");
        }

        int indexmatchDayId = cursor.getColumnIndex("matchDayId");
        if (indexmatchDayId != -1 && !cursor.isNull(indexmatchDayId)) {
            model.put("matchDayId", cursor.getLong(indexmatchDayId));
        } else {
            model.putDefault("matchDayId");
        }

    }

    @Override
    public final ForeignKeyContainer<Ranking> toForeignKeyContainer(Ranking model) {
        ForeignKeyContainer<Ranking> foreignKeyContainer = new ForeignKeyContainer<>(Ranking.class);
        // Only the key is copied. Other values are not in the reference and would need loading.
        foreignKeyContainer.put(Ranking_Table.id, model.getId());
        return foreignKeyContainer;
    }
}
