/*
 * Maps BetGameData rows to and from DBFlow ModelContainer objects, which hold column values under
 * string keys instead of typed fields. The insert bind methods write success, the betGame
 * reference's id and teamId in that order. The full bind methods first put id, so in a full
 * statement slot 1 is the primary key and the insert slots are shifted by the start offset.
 * loadFromCursor fills a container from one row and runs a further query to resolve betGame, and
 * toModel turns a filled container into a BetGameData through BetGame's container adapter. exists
 * and getPrimaryConditionClause share the same id-equality condition.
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

public final class BetGameData_Container extends ModelContainerAdapter<BetGameData> {
  /**
   * Registers the Java type of each container key; betGame is registered as BetGame rather than
   * long, because the container keeps the referenced object and only the bind methods reduce it to
   * its id.
   */
  public BetGameData_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    this.columnMap.put("id", long.class);
    this.columnMap.put("success", Boolean.class);
    this.columnMap.put("betGame", BetGame.class);
    this.columnMap.put("teamId", long.class);
  }

  public final Class<BetGameData> getModelClass() {
    return BetGameData.class;
  }

  public final String getTableName() {
    return "`BetGameData`";
  }

  public final void bindToInsertValues(ContentValues values, ModelContainer<BetGameData, ?> modelContainer) {
    // The Boolean passes through the type converter registered for Boolean, and the result is cast
    // to Integer, so that converter has to yield Integer values; a null result is written as SQL
    // NULL.
    Integer success = (Integer)FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("success"));
    if(success != null) {
      values.put(BetGameData_Table.success.getCursorKey(), success);
    } else {
      values.putNull(BetGameData_Table.success.getCursorKey());
    }

    // Wraps the raw betGame value as a BetGame container so its id can be read; if this yields
    // null, the betGame_id column is stored as NULL.
    ModelContainer<BetGame, ?> refBetGame = (ModelContainer)modelContainer.getInstance(modelContainer.getValue("betGame"), BetGame.class);
    if(refBetGame != null) {
      values.put(BetGameData_Table.betGame_id.getCursorKey(), Long.valueOf(refBetGame.getLngValue("id")));
    } else {
      values.putNull("`betGame_id`");
    }

    // teamId is read as a primitive long and written without a null branch.
    values.put(BetGameData_Table.teamId.getCursorKey(), Long.valueOf(modelContainer.getLngValue("teamId")));
  }

  public final void bindToContentValues(ContentValues values, ModelContainer<BetGameData, ?> modelContainer) {
    // Adds the id key on top of the insert values, so these content values carry the primary key
    // and the insert values do not.
    values.put(BetGameData_Table.id.getCursorKey(), Long.valueOf(modelContainer.getLngValue("id")));
    this.bindToInsertValues(values, modelContainer);
  }

  public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<BetGameData, ?> modelContainer, int start) {
    Integer success = (Integer)FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("success"));
    if(success != null) {
      // Slots start+1 to start+3 hold success, betGame_id and teamId; bindToStatement passes start
      // 1, so they land in slots 2 to 4 after id in slot 1.
      statement.bindLong(start + 1, (long)success.intValue());
    } else {
      statement.bindNull(start + 1);
    }

    ModelContainer<BetGame, ?> refBetGame = (ModelContainer)modelContainer.getInstance(modelContainer.getValue("betGame"), BetGame.class);
    if(refBetGame != null) {
      statement.bindLong(start + 2, refBetGame.getLngValue("id"));
    } else {
      statement.bindNull(start + 2);
    }

    statement.bindLong(start + 3, modelContainer.getLngValue("teamId"));
  }

  public final void bindToStatement(DatabaseStatement statement, ModelContainer<BetGameData, ?> modelContainer) {
    statement.bindLong(1, modelContainer.getLngValue("id"));
    this.bindToInsertStatement(statement, modelContainer, 1);
  }

  public final boolean exists(ModelContainer<BetGameData, ?> modelContainer, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as not stored without touching the database; for example, a
    // container with id 0 returns false, while id 5 runs a COUNT on id = 5 and returns true only
    // if that count is above 0.
    return modelContainer.getLngValue("id") > 0L && new Select(Method.count()).from(BetGameData.class).where(this.getPrimaryConditionClause(modelContainer)).count(wrapper) > 0L;
  }

  public final ConditionGroup getPrimaryConditionClause(ModelContainer<BetGameData, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(BetGameData_Table.id.eq(modelContainer.getLngValue("id")));
    return clause;
  }

  public final BetGameData toModel(ModelContainer<BetGameData, ?> modelContainer) {
    BetGameData model = new BetGameData();
    model.setId(modelContainer.getLngValue("id"));
    model.setSuccess(modelContainer.getBooleanValue("success"));
    ModelContainer<BetGame, ?> refBetGame = (ModelContainer)modelContainer.getInstance(modelContainer.getValue("betGame"), BetGame.class);
    if(refBetGame != null) {
      // The nested BetGame is built by the container adapter registered for BetGame; when the
      // reference is null, the model's betGame is left unset.
      model.setBetGame(FlowManager.getContainerAdapter(BetGame.class).toModel(refBetGame));
    }

    model.setTeamId(modelContainer.getLngValue("teamId"));
    return model;
  }


  public final void loadFromCursor(android.database.Cursor cursor, ModelContainer<BetGameData, ?> modelContainer) {
    // Each column follows the same pattern: an index of -1 (column absent from the cursor) or a
    // NULL value falls back to putDefault for that key.
    int indexId = cursor.getColumnIndex("id");
    if(indexId != -1 && !cursor.isNull(indexId)) {
      modelContainer.put("id", Long.valueOf(cursor.getLong(indexId)));
    } else {
      modelContainer.putDefault("id");
    }

    int indexSuccess = cursor.getColumnIndex("success");
    if(indexSuccess != -1 && !cursor.isNull(indexSuccess)) {
      modelContainer.put("success", (Boolean)FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(Integer.valueOf(cursor.getInt(indexSuccess))));
    } else {
      modelContainer.putDefault("success");
    }

    int indexBetGameId = cursor.getColumnIndex("betGame_id");
    if(indexBetGameId != -1 && !cursor.isNull(indexBetGameId)) {
      // Resolves betGame with a separate select on BetGame.id for each loaded row, loading the
      // result into a fresh BetGame container and storing that container's data under betGame.
      Select select = new Select();
      modelContainer.put("betGame", select.from(BetGame.class).where().and(BetGame_Table.id.eq(cursor.getLong(indexBetGameId))).queryModelContainer(modelContainer.getInstance(modelContainer.newDataInstance(), BetGame.class)).getData());
    } else {
      modelContainer.putDefault("betGame");
    }

    int indexTeamId = cursor.getColumnIndex("teamId");
    if(indexTeamId != -1 && !cursor.isNull(indexTeamId)) {
      modelContainer.put("teamId", Long.valueOf(cursor.getLong(indexTeamId)));
    } else {
      modelContainer.putDefault("teamId");
    }
  }

  public final ForeignKeyContainer<BetGameData> toForeignKeyContainer(BetGameData model) {
    // The foreign key container carries only the id; no other BetGameData field is copied into it.
    ForeignKeyContainer foreignKeyContainer = new ForeignKeyContainer(BetGameData.class);
    foreignKeyContainer.put(BetGameData_Table.id, Long.valueOf(model.getId()));
    return foreignKeyContainer;
  }
}
