/*
 * Maps BetGame objects to the BetGame SQLite table and back. Insert binding writes six columns in
 * the order of getInsertStatementQuery and leaves id to the AUTOINCREMENT key; updateAutoIncrement
 * then stores the new id on the model. The full bind methods put id first to match the seven
 * columns of getCompiledStatementQuery. loadFromCursor fills a model from one row, and exists uses
 * getPrimaryConditionClause to check by id whether a row is stored. The link to BetGameData is
 * held as a ForeignKeyContainer that carries only the referenced id.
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

public final class BetGame_Adapter extends ModelAdapter<BetGame> {
  public BetGame_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  public final Class<BetGame> getModelClass() {
    return BetGame.class;
  }

  public final String getTableName() {
    return "`BetGame`";
  }

  /**
   * Stores a newly inserted row's id on the model; longValue narrows whatever Number type is
   * passed in to the long id field.
   */
  public final void updateAutoIncrement(BetGame model, Number id) {
    model.setId(id.longValue());
  }

  public final Number getAutoIncrementingId(BetGame model) {
    return Long.valueOf(model.getId());
  }

  /**
   * Must name the column declared INTEGER PRIMARY KEY AUTOINCREMENT in getCreationQuery.
   */
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  public final IProperty[] getAllColumnProperties() {
    return BetGame_Table.getAllColumnProperties();
  }

  public final void bindToInsertValues(ContentValues values, BetGame model) {
    // The foreign key field is read directly instead of through a getter; the container's "id"
    // value becomes betGameDataForeignKeyContainer_id, and a null container stores NULL.
    if(model.betGameDataForeignKeyContainer != null) {
      values.put(BetGame_Table.betGameDataForeignKeyContainer_id.getCursorKey(), Long.valueOf(model.betGameDataForeignKeyContainer.getLngValue("id")));
    } else {
      values.putNull("`betGameDataForeignKeyContainer_id`");
    }

    // serverId and teamId are primitive longs and are written without a null branch; the three
    // season strings become NULL when absent.
    values.put(BetGame_Table.serverId.getCursorKey(), Long.valueOf(model.getServerId()));
    if(model.getSeasonName() != null) {
      values.put(BetGame_Table.seasonName.getCursorKey(), model.getSeasonName());
    } else {
      values.putNull(BetGame_Table.seasonName.getCursorKey());
    }

    if(model.getSeasonLeague() != null) {
      values.put(BetGame_Table.seasonLeague.getCursorKey(), model.getSeasonLeague());
    } else {
      values.putNull(BetGame_Table.seasonLeague.getCursorKey());
    }

    if(model.getSeasonDescription() != null) {
      values.put(BetGame_Table.seasonDescription.getCursorKey(), model.getSeasonDescription());
    } else {
      values.putNull(BetGame_Table.seasonDescription.getCursorKey());
    }

    values.put(BetGame_Table.teamId.getCursorKey(), Long.valueOf(model.getTeamId()));
  }

  public final void bindToContentValues(ContentValues values, BetGame model) {
    values.put(BetGame_Table.id.getCursorKey(), Long.valueOf(model.getId()));
    this.bindToInsertValues(values, model);
  }

  public final void bindToInsertStatement(DatabaseStatement statement, BetGame model, int start) {
    // Slots start+1 to start+6 follow the column order of getInsertStatementQuery; start 0 gives
    // slots 1 to 6 there, and start 1 from bindToStatement gives slots 2 to 7 after id in slot 1
    // of getCompiledStatementQuery.
    if(model.betGameDataForeignKeyContainer != null) {
      statement.bindLong(start + 1, model.betGameDataForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 1);
    }

    statement.bindLong(start + 2, model.getServerId());
    if(model.getSeasonName() != null) {
      statement.bindString(start + 3, model.getSeasonName());
    } else {
      statement.bindNull(start + 3);
    }

    if(model.getSeasonLeague() != null) {
      statement.bindString(start + 4, model.getSeasonLeague());
    } else {
      statement.bindNull(start + 4);
    }

    if(model.getSeasonDescription() != null) {
      statement.bindString(start + 5, model.getSeasonDescription());
    } else {
      statement.bindNull(start + 5);
    }

    statement.bindLong(start + 6, model.getTeamId());
  }

  public final void bindToStatement(DatabaseStatement statement, BetGame model) {
    statement.bindLong(1, model.getId());
    this.bindToInsertStatement(statement, model, 1);
  }

  public final String getInsertStatementQuery() {
    return "INSERT INTO `BetGame`(`betGameDataForeignKeyContainer_id`,`serverId`,`seasonName`,`seasonLeague`,`seasonDescription`,`teamId`) VALUES (?,?,?,?,?,?)";
  }

  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BetGame`(`id`,`betGameDataForeignKeyContainer_id`,`serverId`,`seasonName`,`seasonLeague`,`seasonDescription`,`teamId`) VALUES (?,?,?,?,?,?,?)";
  }

  public final String getCreationQuery() {
    // The referenced table name comes from FlowManager at call time, and with ON UPDATE and ON
    // DELETE NO ACTION, SQLite does not cascade changes in BetGameData rows to the BetGame rows
    // that point at them.
    return "CREATE TABLE IF NOT EXISTS `BetGame`(`betGameDataForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`serverId` INTEGER,`seasonName` TEXT,`seasonLeague` TEXT,`seasonDescription` TEXT,`teamId` INTEGER, FOREIGN KEY(`betGameDataForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(BetGameData.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  public final void loadFromCursor(Cursor cursor, BetGame model) {
    int indexBetGameDataForeignKeyContainerId = cursor.getColumnIndex("betGameDataForeignKeyContainer_id");
    // When this column is absent or NULL, the model's existing foreign key container is left
    // untouched, unlike the fields below, which are reset to 0 or null.
    if(indexBetGameDataForeignKeyContainerId != -1 && !cursor.isNull(indexBetGameDataForeignKeyContainerId)) {
      // Only the referenced id is put into the container; the BetGameData row itself is not loaded
      // here.
      ForeignKeyContainer refBetGameDataForeignKeyContainer = new ForeignKeyContainer(BetGameData.class);
      refBetGameDataForeignKeyContainer.put("id", Long.valueOf(cursor.getLong(indexBetGameDataForeignKeyContainerId)));
      model.betGameDataForeignKeyContainer = refBetGameDataForeignKeyContainer;
    }

    int indexId = cursor.getColumnIndex("id");
    if(indexId != -1 && !cursor.isNull(indexId)) {
      model.setId(cursor.getLong(indexId));
    } else {
      // A missing or NULL id resets the model to 0, which exists treats as not stored.
      model.setId(0L);
    }

    int indexServerId = cursor.getColumnIndex("serverId");
    if(indexServerId != -1 && !cursor.isNull(indexServerId)) {
      model.setServerId(cursor.getLong(indexServerId));
    } else {
      model.setServerId(0L);
    }

    int indexSeasonName = cursor.getColumnIndex("seasonName");
    if(indexSeasonName != -1 && !cursor.isNull(indexSeasonName)) {
      model.setSeasonName(cursor.getString(indexSeasonName));
    } else {
      model.setSeasonName((String)null);
    }

    int indexSeasonLeague = cursor.getColumnIndex("seasonLeague");
    if(indexSeasonLeague != -1 && !cursor.isNull(indexSeasonLeague)) {
      model.setSeasonLeague(cursor.getString(indexSeasonLeague));
    } else {
      model.setSeasonLeague((String)null);
    }

    int indexSeasonDescription = cursor.getColumnIndex("seasonDescription");
    if(indexSeasonDescription != -1 && !cursor.isNull(indexSeasonDescription)) {
      model.setSeasonDescription(cursor.getString(indexSeasonDescription));
    } else {
      model.setSeasonDescription((String)null);
    }

    int indexTeamId = cursor.getColumnIndex("teamId");
    if(indexTeamId != -1 && !cursor.isNull(indexTeamId)) {
      model.setTeamId(cursor.getLong(indexTeamId));
    } else {
      model.setTeamId(0L);
    }

  }

  public final boolean exists(BetGame model, DatabaseWrapper wrapper) {
    // The id check short-circuits: a new BetGame with id 0 returns false without a query, while a
    // positive id counts the rows matching getPrimaryConditionClause.
    return model.getId() > 0L && new Select(Method.count()).from(BetGame.class).where(this.getPrimaryConditionClause(model)).count(wrapper) > 0L;
  }

  public final ConditionGroup getPrimaryConditionClause(BetGame model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(BetGame_Table.id.eq(model.getId()));
    return clause;
  }

  public final BetGame newInstance() {
    return new BetGame();
  }

  public final BaseProperty getProperty(String name) {
    return BetGame_Table.getProperty(name);
  }
}
