/*
 * Maps Match objects directly to rows of the Match table and back through the DBFlow ModelAdapter
 * contract. Writes bind seven non-id columns in bindToInsertValues or bindToInsertStatement;
 * bindToContentValues and bindToStatement put the id in front and delegate, matching
 * getCompiledStatementQuery. getInsertStatementQuery leaves the id out so the database assigns it,
 * and updateAutoIncrement stores the new id back on the model. loadFromCursor turns the match day
 * reference into an id-only container but runs a separate query for each team, while exists and
 * getPrimaryConditionClause match on id alone.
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
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Match_Adapter extends ModelAdapter<Match> {
    /**
     * The holder argument is not used; only the database definition reaches the parent
     * constructor.
     */
    public Match_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Match> getModelClass() {
        return Match.class;
    }

    @Override
    public final String getTableName() {
        return "`Match`";
    }

    @Override
    public final void updateAutoIncrement(Match model, Number id) {
        // The generated id arrives as a Number and is narrowed to a long before being set on the
        // model.
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(Match model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Must match the AUTOINCREMENT column named in getCreationQuery.
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return Match_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Match model) {
        // Only the match day's id is written; a missing match day reference becomes NULL.
        if (model.matchDayForeignKeyContainer != null) {
            values.put(Match_Table.matchDayForeignKeyContainer_id.getCursorKey(), model.matchDayForeignKeyContainer.getLngValue("id"));
        } else {
            values.putNull("`matchDayForeignKeyContainer_id`");
        }

        if (model.getMatchId() != null) {
            values.put(Match_Table.matchId.getCursorKey(), model.getMatchId());
        } else {
            values.putNull(Match_Table.matchId.getCursorKey());
        }

        if (model.getLastUpdateDateTime() != null) {
            values.put(Match_Table.lastUpdateDateTime.getCursorKey(), model.getLastUpdateDateTime());
        } else {
            values.putNull(Match_Table.lastUpdateDateTime.getCursorKey());
        }

        if (model.getMatchDateTime() != null) {
            values.put(Match_Table.matchDateTime.getCursorKey(), model.getMatchDateTime());
        } else {
            values.putNull(Match_Table.matchDateTime.getCursorKey());
        }

        // The converter is called only for a non-null flag; a null flag goes straight to NULL.
        Integer matchIsFinished = model.isMatchIsFinished() != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isMatchIsFinished()) : null;
        if (matchIsFinished != null) {
            values.put(Match_Table.matchIsFinished.getCursorKey(), matchIsFinished);
        } else {
            values.putNull(Match_Table.matchIsFinished.getCursorKey());
        }

        // Each team is stored by its id alone; this method does not save the BetMatchTeam itself.
        if (model.getTeam1() != null) {
            values.put(Match_Table.team1_id.getCursorKey(), model.getTeam1().getId());
        } else {
            values.putNull("`team1_id`");
        }

        if (model.getTeam2() != null) {
            values.put(Match_Table.team2_id.getCursorKey(), model.getTeam2().getId());
        } else {
            values.putNull("`team2_id`");
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, Match model) {
        values.put(Match_Table.id.getCursorKey(), model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Match model, int start) {
        // Positions follow the column order of getInsertStatementQuery: with start 0 the columns
        // take 1 to 7, and bindToStatement passes 1 to fill positions 2 to 8 of
        // getCompiledStatementQuery.
        if (model.matchDayForeignKeyContainer != null) {
            statement.bindLong(1 + start, model.matchDayForeignKeyContainer.getLngValue("id"));
        } else {
            statement.bindNull(1 + start);
        }

        // matchId and both date-times are bound as longs, and a null value binds NULL.
        if (model.getMatchId() != null) {
            statement.bindLong(2 + start, model.getMatchId());
        } else {
            statement.bindNull(2 + start);
        }

        if (model.getLastUpdateDateTime() != null) {
            statement.bindLong(3 + start, model.getLastUpdateDateTime());
        } else {
            statement.bindNull(3 + start);
        }

        if (model.getMatchDateTime() != null) {
            statement.bindLong(4 + start, model.getMatchDateTime());
        } else {
            statement.bindNull(4 + start);
        }

        Integer matchIsFinished = model.isMatchIsFinished() != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isMatchIsFinished()) : null;
        if (matchIsFinished != null) {
            statement.bindLong(5 + start, matchIsFinished);
        } else {
            statement.bindNull(5 + start);
        }

        if (model.getTeam1() != null) {
            statement.bindLong(6 + start, model.getTeam1().getId());
        } else {
            statement.bindNull(6 + start);
        }

        if (model.getTeam2() != null) {
            statement.bindLong(7 + start, model.getTeam2().getId());
        } else {
            statement.bindNull(7 + start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Match model) {
        // The id goes first, matching the first column of getCompiledStatementQuery.
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Seven placeholders and no id column, so SQLite assigns the id through AUTOINCREMENT.
        return "INSERT INTO `Match`(`matchDayForeignKeyContainer_id`,`matchId`,`lastUpdateDateTime`,`matchDateTime`,`matchIsFinished`,`team1_id`,`team2_id`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Eight placeholders with id first, for writes that supply the id themselves.
        return "INSERT INTO `Match`(`id`,`matchDayForeignKeyContainer_id`,`matchId`,`lastUpdateDateTime`,`matchDateTime`,`matchIsFinished`,`team1_id`,`team2_id`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Referenced table names are looked up through FlowManager when the query is built. Both
        // team columns point at the same BetMatchTeam table, and all three foreign keys use NO
        // ACTION on update and delete, so no change cascades into Match rows.
        return "CREATE TABLE IF NOT EXISTS `Match`(`matchDayForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`matchId` INTEGER,`lastUpdateDateTime` INTEGER,`matchDateTime` INTEGER,`matchIsFinished` INTEGER,`team1_id` INTEGER,`team2_id` INTEGER, FOREIGN KEY(`matchDayForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(MatchDay.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`team1_id`) REFERENCES " + FlowManager.getTableName(BetMatchTeam.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`team2_id`) REFERENCES " + FlowManager.getTableName(BetMatchTeam.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Match model) {
        // Unlike the other columns, a missing or NULL match day leaves the field as it was instead
        // of clearing it; both team columns below behave the same way.
        int index_matchDayForeignKeyContainer_id = cursor.getColumnIndex("matchDayForeignKeyContainer_id");
        if (index_matchDayForeignKeyContainer_id != -1 && !cursor.isNull(index_matchDayForeignKeyContainer_id)) {
            ForeignKeyContainer<MatchDay> matchDayForeignKeyContainer = new ForeignKeyContainer<MatchDay>(MatchDay.class);
            matchDayForeignKeyContainer.put("id", cursor.getLong(index_matchDayForeignKeyContainer_id));
            model.matchDayForeignKeyContainer = matchDayForeignKeyContainer;
        }

        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getLong(index_id));
        } else {
            // A missing id becomes 0, which exists treats as not yet stored.
            model.setId(0);
        }

        int index_matchId = cursor.getColumnIndex("matchId");
        if (index_matchId != -1 && !cursor.isNull(index_matchId)) {
            model.setMatchId(cursor.getLong(index_matchId));
        } else {
            // A missing or NULL value sets null, so a reused model does not keep an earlier row's
            // value.
            model.setMatchId(null);
        }

        int index_lastUpdateDateTime = cursor.getColumnIndex("lastUpdateDateTime");
        if (index_lastUpdateDateTime != -1 && !cursor.isNull(index_lastUpdateDateTime)) {
            model.setLastUpdateDateTime(cursor.getLong(index_lastUpdateDateTime));
        } else {
            model.setLastUpdateDateTime(null);
        }

        int index_matchDateTime = cursor.getColumnIndex("matchDateTime");
        if (index_matchDateTime != -1 && !cursor.isNull(index_matchDateTime)) {
            model.setMatchDateTime(cursor.getLong(index_matchDateTime));
        } else {
            model.setMatchDateTime(null);
        }

        int index_matchIsFinished = cursor.getColumnIndex("matchIsFinished");
        if (index_matchIsFinished != -1 && !cursor.isNull(index_matchIsFinished)) {
            // The stored integer is turned back into a Boolean by the registered type converter.
            model.setMatchIsFinished((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_matchIsFinished)));
        } else {
            model.setMatchIsFinished(null);
        }

        int index_team1_id = cursor.getColumnIndex("team1_id");
        if (index_team1_id != -1 && !cursor.isNull(index_team1_id)) {
            // Each team is fetched by its own single-row query on BetMatchTeam, so reading one
            // Match row can run two more queries.
            model.setTeam1(new Select().from(BetMatchTeam.class).where().and(BetMatchTeam_Table.id.eq(cursor.getLong(index_team1_id))).querySingle());
        }

        int index_team2_id = cursor.getColumnIndex("team2_id");
        if (index_team2_id != -1 && !cursor.isNull(index_team2_id)) {
            model.setTeam2(new Select().from(BetMatchTeam.class).where().and(BetMatchTeam_Table.id.eq(cursor.getLong(index_team2_id))).querySingle());
        }
    }

    @Override
    public final boolean exists(Match model, DatabaseWrapper wrapper) {
        // An id of 0 or below returns false without a query; otherwise a COUNT filtered by id
        // decides.
        return model.getId() > 0 && new Select(Method.count()).from(Match.class)
                .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Match model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only the id column makes up the primary key condition.
        clause.and(Match_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final Match newInstance() {
        return new Match();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return Match_Table.getProperty(columnName);
    }
}
