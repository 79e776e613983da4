/*
 * Maps Ranking objects to the `Ranking` table with three columns: id, teamId and matchDayId.
 * Inserts bind only teamId and matchDayId, so SQLite assigns id, which updateAutoIncrement then
 * copies into the model. Full statements bind id first and shift the other two by one. Cursor
 * reads fall back to 0 for absent or NULL columns, and the rankings list is never stored or loaded
 * here.
 */
package de.ms4.deinteam.domain.bet;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Ranking_Adapter extends ModelAdapter<Ranking> {

    public Ranking_Adapter(DatabaseHolder holder,
                           DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Ranking> getModelClass() {
        return Ranking.class;
    }

    @Override
    public final String getTableName() {
        return "`Ranking`";
    }

    /**
     * Called after an insert so the object gets the key SQLite chose. Later updates and deletes
     * match on it via getPrimaryConditionClause.
     */
    @Override
    public final void updateAutoIncrement(Ranking model, Number id) {
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(Ranking model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return Ranking_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Ranking model) {
        // id is left out here so the insert lets AUTOINCREMENT pick it.
        values.put(Ranking_Table.teamId.getCursorKey(), model.getTeamId());
        values.put(Ranking_Table.matchDayId.getCursorKey(), model.getMatchDayId());
    }

    @Override
    public final void bindToContentValues(ContentValues values, Ranking model) {
        values.put(Ranking_Table.id.getCursorKey(), model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            Ranking model, int start) {
        statement.bindLong(1 + start, model.getTeamId());
        statement.bindLong(2 + start, model.getMatchDayId());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Ranking model) {
        statement.bindLong(1, model.getId());
        // Start offset 1 puts teamId at index 2 and matchDayId at 3, after id at 1. This matches
        // the column order in getCompiledStatementQuery.
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Ranking`(`teamId`,`matchDayId`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Ranking`(`id`,`teamId`,`matchDayId`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Ranking`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`teamId` INTEGER,`matchDayId` INTEGER);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Ranking model) {
        // A missing or NULL column yields 0. An id of 0 therefore means the row was never read
        // with a key.
        int indexid = cursor.getColumnIndex("id");
        if (indexid != -1 && !cursor.isNull(indexid)) {
            model.setId(cursor.getLong(indexid));
        } else {
            model.setId(0);
        }

        int indexteamId = cursor.getColumnIndex("teamId");
        if (indexteamId != -1 && !cursor.isNull(indexteamId)) {
            model.setTeamId(cursor.getLong(indexteamId));
        } else {
            model.setTeamId(0);
        }

        int indexmatchDayId = cursor.getColumnIndex("matchDayId");
        if (indexmatchDayId != -1 && !cursor.isNull(indexmatchDayId)) {
            model.setMatchDayId(cursor.getLong(indexmatchDayId));
        } else {
            model.setMatchDayId(0);
        }
    }

    @Override
    public final boolean exists(Ranking model, DatabaseWrapper databaseWrapper) {
        // An id of 0 or less returns false without querying, so a fresh Ranking is always treated
        // as new and inserted.
        return model.getId() > 0 && new Select(Method.count()).from(Ranking.class).where(getPrimaryConditionClause(model)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Ranking model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Ranking_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final Ranking newInstance() {
        return new Ranking();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return Ranking_Table.getProperty(columnName);
    }

}
