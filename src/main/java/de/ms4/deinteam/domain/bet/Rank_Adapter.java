/*
 * Translates Rank objects to and from rows of the `Rank` SQLite table for DBFlow's ModelAdapter
 * machinery. Writes go through either ContentValues or a prepared DatabaseStatement. Each of those
 * paths has an insert form that leaves out `id`, so SQLite's autoincrement assigns it, and a full
 * form that binds `id` first and then reuses the insert form. Reads come back through
 * loadFromCursor, while exists and getPrimaryConditionClause locate a row by `id` alone. Column
 * keys and properties come from Rank_Table, so adding a column there needs matching changes in
 * every bind method, both insert query strings and the creation query.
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

public final class Rank_Adapter extends ModelAdapter<Rank> {
  /**
   * The holder argument is ignored; only the database definition is passed to the superclass.
   */
  public Rank_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Rank> getModelClass() {
    return Rank.class;
  }

  @Override
  public final String getTableName() {
    return "`Rank`";
  }

  @Override
  public final void updateAutoIncrement(Rank model, Number id) {
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Rank model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names `id` as the autoincrement column, the same field that getAutoIncrementingId reads and
    // updateAutoIncrement writes.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Rank_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Rank model) {
    if (model.rankingForeignKeyContainer != null) {
      contentValues.put(Rank_Table.rankingForeignKeyContainer_id.getCursorKey(), model.rankingForeignKeyContainer.getLngValue("id"));
    } else {
      contentValues.putNull("`rankingForeignKeyContainer_id`");
    }

    contentValues.put(Rank_Table.teamUserId.getCursorKey(),  model.getTeamUserId());
    if (model.getFirstName() != null ) {
      contentValues.put(Rank_Table.firstName.getCursorKey(), model.getFirstName());
    } else {
      contentValues.putNull(Rank_Table.firstName.getCursorKey());
    }
    if (model.getLastName() != null ) {
      contentValues.put(Rank_Table.lastName.getCursorKey(), model.getLastName());
    } else {
      contentValues.putNull(Rank_Table.lastName.getCursorKey());
    }
    // totalPoints and matchDayPoints are ints and matchDayWins is a double, matching the INTEGER
    // and REAL columns of getCreationQuery.
    contentValues.put(Rank_Table.totalPoints.getCursorKey(), model.getTotalPoints());
    contentValues.put(Rank_Table.matchDayPoints.getCursorKey(), model.getMatchDayPoints());
    contentValues.put(Rank_Table.matchDayWins.getCursorKey(), model.getMatchDayWins());
    if (model.getName() != null ) {
      contentValues.put(Rank_Table.name.getCursorKey(), model.getName());
    } else {
      contentValues.putNull(Rank_Table.name.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Rank model) {
    // Binds the primary key before the other columns, so a full write carries the model's existing
    // id.
    contentValues.put(Rank_Table.id.getCursorKey(),  model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, Rank model,
      int start) {
    // Binds positions start+1 through start+8 in the column order of getInsertStatementQuery. With
    // start 0 they fill that query's eight placeholders. With start 1, as bindToStatement passes,
    // they shift to positions 2 through 9, behind `id`, which matches getCompiledStatementQuery.
    if (model.rankingForeignKeyContainer != null) {
      databaseStatement.bindLong(start + 1, model.rankingForeignKeyContainer.getLngValue("id"));
    } else {
      databaseStatement.bindNull(start + 1);
    }
    databaseStatement.bindLong(start + 2,  model.getTeamUserId());
    if (model.getFirstName() != null) {
      databaseStatement.bindString(start + 3, model.getFirstName());
    } else {
      databaseStatement.bindNull(start + 3);
    }
    if (model.getLastName() != null) {
      databaseStatement.bindString(start + 4, model.getLastName());
    } else {
      databaseStatement.bindNull(start + 4);
    }
    // The int point counts are widened to long because the statement binds integers only as long.
    databaseStatement.bindLong(start + 5, model.getTotalPoints());
    databaseStatement.bindLong(start + 6, model.getMatchDayPoints());
    databaseStatement.bindDouble(start + 7, model.getMatchDayWins());
    if (model.getName() != null) {
      databaseStatement.bindString(start + 8, model.getName());
    } else {
      databaseStatement.bindNull(start + 8);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, Rank model) {
    // Position 1 is `id`, the first column of getCompiledStatementQuery, so the insert form must
    // start one place later.
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Rank`(`rankingForeignKeyContainer_id`,`teamUserId`,`firstName`,`lastName`,`totalPoints`,`matchDayPoints`,`matchDayWins`,`name`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Rank`(`id`,`rankingForeignKeyContainer_id`,`teamUserId`,`firstName`,`lastName`,`totalPoints`,`matchDayPoints`,`matchDayWins`,`name`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Column order here differs from the insert queries, which is harmless because those queries
    // name their columns. The referenced table name is resolved through FlowManager when the query
    // is built. NO ACTION means that updating or deleting a Ranking does not cascade to its ranks.
    return "CREATE TABLE IF NOT EXISTS `Rank`(`rankingForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`teamUserId` INTEGER,`firstName` TEXT,`lastName` TEXT,`totalPoints` INTEGER,`matchDayPoints` INTEGER,`matchDayWins` REAL,`name` TEXT, FOREIGN KEY(`rankingForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Ranking.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Rank model) {
    // Each column is looked up by name. A column missing from the cursor (-1) or holding NULL
    // falls back to 0 or null, so partial projections load without error.
    int indexrankingForeignKeyContainer_id = cursor.getColumnIndex("rankingForeignKeyContainer_id");
    // Only the Ranking id is read, into a fresh ForeignKeyContainer, so the Ranking row itself is
    // not loaded here. Unlike the other columns there is no else branch: when this column is
    // absent or NULL, the model's existing reference is left as it was.
    if (indexrankingForeignKeyContainer_id != -1 && !cursor.isNull(indexrankingForeignKeyContainer_id)) {
      ForeignKeyContainer<Ranking> refrankingForeignKeyContainer = new ForeignKeyContainer<Ranking>(Ranking.class);
      refrankingForeignKeyContainer.put("id", cursor.getLong(indexrankingForeignKeyContainer_id));
      model.rankingForeignKeyContainer = refrankingForeignKeyContainer;
    }

    int indexid = cursor.getColumnIndex("id");
    if( indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getLong(indexid));
    } else {
      // An id of 0 makes exists report the model as not stored.
      model.setId(0);
    }

    int indexteamUserId = cursor.getColumnIndex("teamUserId");
    if( indexteamUserId != -1 && !cursor.isNull(indexteamUserId)) {
      model.setTeamUserId(cursor.getLong(indexteamUserId));
    } else {
      model.setTeamUserId(0);
    }

    int indexfirstName = cursor.getColumnIndex("firstName");
    if( indexfirstName != -1 && !cursor.isNull(indexfirstName)) {
      model.setFirstName(cursor.getString(indexfirstName));
    } else {
      model.setFirstName(null);
    }

    int indexlastName = cursor.getColumnIndex("lastName");
    if( indexlastName != -1 && !cursor.isNull(indexlastName)) {
      model.setLastName(cursor.getString(indexlastName));
    } else {
      model.setLastName(null);
    }

    int indextotalPoints = cursor.getColumnIndex("totalPoints");
    if( indextotalPoints != -1 && !cursor.isNull(indextotalPoints)) {
      model.setTotalPoints(cursor.getInt(indextotalPoints));
    } else {
      model.setTotalPoints(0);
    }

    int indexmatchDayPoints = cursor.getColumnIndex("matchDayPoints");
    if( indexmatchDayPoints != -1 && !cursor.isNull(indexmatchDayPoints)) {
      model.setMatchDayPoints(cursor.getInt(indexmatchDayPoints));
    } else {
      model.setMatchDayPoints(0);
    }

    int indexmatchDayWins = cursor.getColumnIndex("matchDayWins");
    if( indexmatchDayWins != -1 && !cursor.isNull(indexmatchDayWins)) {
      model.setMatchDayWins(cursor.getDouble(indexmatchDayWins));
    } else {
      model.setMatchDayWins(0d);
    }

    int indexname = cursor.getColumnIndex("name");
    if( indexname != -1 && !cursor.isNull(indexname)) {
      model.setName(cursor.getString(indexname));
    } else {
      model.setName(null);
    }
  }

  @Override
  public final boolean exists(Rank model, DatabaseWrapper databaseWrapper) {
    // The id check short-circuits, so an id of 0 or below returns false without a query. Otherwise
    // a COUNT of rows matching the primary clause decides; for example, id 7 counts rows where
    // `id` = 7.
    return model.getId()>0 && new Select(Method.count()).from(Rank.class).where(getPrimaryConditionClause(model)).count(databaseWrapper)>0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Rank model) {
    // The key is the single `id` column, so the clause holds exactly one condition.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Rank_Table.id.eq( model.getId()));
    return clause;
  }

  @Override
  public final Rank newInstance() {
    return new Rank();
  }

  @Override
  public final BaseProperty getProperty(String s) {
    // Delegates to Rank_Table, which throws IllegalArgumentException for an unknown column name.
    return Rank_Table.getProperty(s);
  }

}
