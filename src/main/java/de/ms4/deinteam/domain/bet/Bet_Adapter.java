/*
 * Maps Bet objects to the Bet table and back for DBFlow: it supplies the CREATE TABLE and INSERT
 * statement text, binds a Bet's fields into ContentValues or prepared statements, fills a Bet from
 * a Cursor, tests existence by id and writes a database-assigned id back into the model. Each of
 * the two references, to a Match and to a TeamUserForTeam, is stored as a single id column and
 * read back as a ForeignKeyContainer holding only that id. The placeholder order in each INSERT
 * text must match the slot numbers used by the binding methods, or values land in the wrong
 * columns.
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

import de.ms4.deinteam.domain.team.TeamUserForTeam;

public final class Bet_Adapter extends ModelAdapter<Bet> {

    public Bet_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Bet> getModelClass() {
        return Bet.class;
    }

    @Override
    public final String getTableName() {
        return "`Bet`";
    }

    @Override
    public final void updateAutoIncrement(Bet model, Number id) {
        // Receives the id the insert produced; longValue() converts whatever Number type arrives
        // into the long the model stores.
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(Bet model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column declared INTEGER PRIMARY KEY AUTOINCREMENT in getCreationQuery.
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return Bet_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Bet model) {
        if (model.matchForeignKeyContainer != null) {
            // Only the referenced row's "id" is written; a null reference becomes SQL NULL.
            values.put(Bet_Table.matchForeignKeyContainer_id.getCursorKey(), model.matchForeignKeyContainer.getLngValue("id"));
        } else {
            values.putNull("`matchForeignKeyContainer_id`");
        }
        if (model.teamUserForTeamForeignKeyContainer != null) {
            values.put(Bet_Table.teamUserForTeamForeignKeyContainer_id.getCursorKey(), model.teamUserForTeamForeignKeyContainer.getLngValue("id"));
        } else {
            values.putNull("`teamUserForTeamForeignKeyContainer_id`");
        }


        values.put(Bet_Table.suggestedGoalTeam1.getCursorKey(), model.getSuggestedGoalTeam1());
        values.put(Bet_Table.suggestedGoalTeam2.getCursorKey(), model.getSuggestedGoalTeam2());
        // The three int fields are always written with no null branch, so a value of 0 is stored
        // as 0, not NULL.
        values.put(Bet_Table.points.getCursorKey(), model.getPoints());
    }

    @Override
    public final void bindToContentValues(ContentValues values, Bet model) {
        // id is added only here, so ContentValues from bindToInsertValues alone carry no id and
        // the AUTOINCREMENT column assigns one on insert.
        values.put(Bet_Table.id.getCursorKey(), model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Bet model, int start) {
        // With start 0 the slots run 1 to 5 in the column order of getInsertStatementQuery;
        // bindToStatement passes 1 to shift them to 2 to 6.
        if (model.matchForeignKeyContainer != null) {
            statement.bindLong(1 + start, model.matchForeignKeyContainer.getLngValue("id"));
        } else {
            statement.bindNull(1 + start);
        }
        if (model.teamUserForTeamForeignKeyContainer != null) {
            statement.bindLong(2 + start, model.teamUserForTeamForeignKeyContainer.getLngValue("id"));
        } else {
            statement.bindNull(2 + start);
        }
        // The int goal and point values go through bindLong, which widens them to long.
        statement.bindLong(3 + start, model.getSuggestedGoalTeam1());
        statement.bindLong(4 + start, model.getSuggestedGoalTeam2());
        statement.bindLong(5 + start, model.getPoints());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Bet model) {
        // Slot 1 is id, matching the first column of getCompiledStatementQuery.
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Five placeholders and no id column, so the database assigns the id.
        return "INSERT INTO `Bet`(`matchForeignKeyContainer_id`,`teamUserForTeamForeignKeyContainer_id`,`suggestedGoalTeam1`,`suggestedGoalTeam2`,`points`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Bet`(`id`,`matchForeignKeyContainer_id`,`teamUserForTeamForeignKeyContainer_id`,`suggestedGoalTeam1`,`suggestedGoalTeam2`,`points`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Referenced table names are looked up through FlowManager when the query is built; both
        // foreign keys declare NO ACTION on update and delete, so SQLite makes no cascading change
        // to Bet rows.
        return "CREATE TABLE IF NOT EXISTS `Bet`(`matchForeignKeyContainer_id` INTEGER,`teamUserForTeamForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`suggestedGoalTeam1` INTEGER,`suggestedGoalTeam2` INTEGER,`points` INTEGER, FOREIGN KEY(`matchForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Match.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamUserForTeamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(TeamUserForTeam.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Bet model) {
        // A missing column (-1) or a NULL reference leaves the field as it was, unlike the scalar
        // columns below, which are reset to 0.
        int nameIndexmatchForeignKeyContainer_id = cursor.getColumnIndex("matchForeignKeyContainer_id");
        if (nameIndexmatchForeignKeyContainer_id != -1 && !cursor.isNull(nameIndexmatchForeignKeyContainer_id)) {
            ForeignKeyContainer<Match> refmatchForeignKeyContainer = new ForeignKeyContainer<>(Match.class);

            // Only the id is read; the Match row itself is not loaded here.
            refmatchForeignKeyContainer.put("id", cursor.getLong(nameIndexmatchForeignKeyContainer_id));
            model.matchForeignKeyContainer = refmatchForeignKeyContainer;
        }

        int nameIndexteamUserForTeamForeignKeyContainer_id = cursor.getColumnIndex("teamUserForTeamForeignKeyContainer_id");
        if (nameIndexteamUserForTeamForeignKeyContainer_id != -1 && !cursor.isNull(nameIndexteamUserForTeamForeignKeyContainer_id)) {
            ForeignKeyContainer<TeamUserForTeam> refteamUserForTeamForeignKeyContainer = new ForeignKeyContainer<>(TeamUserForTeam.class);

            refteamUserForTeamForeignKeyContainer.put("id", cursor.getLong(nameIndexteamUserForTeamForeignKeyContainer_id));
            model.teamUserForTeamForeignKeyContainer = refteamUserForTeamForeignKeyContainer;
        }
        int nameIndexid = cursor.getColumnIndex("id");
        if (nameIndexid != -1 && !cursor.isNull(nameIndexid)) {
            model.setId(cursor.getLong(nameIndexid));
        } else {
            // A missing or NULL id becomes 0, which exists treats as not stored.
            model.setId(0L);
        }

        int nameIndexsuggestedGoalTeam1 = cursor.getColumnIndex("suggestedGoalTeam1");
        if (nameIndexsuggestedGoalTeam1 != -1 && !cursor.isNull(nameIndexsuggestedGoalTeam1)) {
            model.setSuggestedGoalTeam1(cursor.getInt(nameIndexsuggestedGoalTeam1));
        } else {
            model.setSuggestedGoalTeam1(0);
        }

        int nameIndexsuggestedGoalTeam2 = cursor.getColumnIndex("suggestedGoalTeam2");
        if (nameIndexsuggestedGoalTeam2 != -1 && !cursor.isNull(nameIndexsuggestedGoalTeam2)) {
            model.setSuggestedGoalTeam2(cursor.getInt(nameIndexsuggestedGoalTeam2));
        } else {
            model.setSuggestedGoalTeam2(0);
        }

        int nameIndexpoints = cursor.getColumnIndex("points");
        if (nameIndexpoints != -1 && !cursor.isNull(nameIndexpoints)) {
            model.setPoints(cursor.getInt(nameIndexpoints));
        } else {
            model.setPoints(0);
        }
    }

    @Override
    public final boolean exists(Bet model, DatabaseWrapper wrapper) {
        // An id of 0 or less returns false without a query; otherwise a COUNT over the id clause
        // decides.
        return model.getId() > 0 && new Select(Method.count()).from(Bet.class)
                .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Bet model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Bet_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final Bet newInstance() {
        return new Bet();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return Bet_Table.getProperty(columnName);
    }
}
