/*
 * Converts `BetGame` rows to and from DBFlow model containers, which hold column values by key
 * name instead of in a `BetGame` object. Writes read the container into `ContentValues` or a
 * prepared statement. Reads fill the container from a `Cursor`, and `toModel` then copies it into
 * a new `BetGame`. The `BetGameData` reference is kept as a nested container, and its "id" becomes
 * the `betGameDataForeignKeyContainer_id` column. Every column key comes from `BetGame_Table`, so
 * both classes must use the same column names.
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

public final class BetGame_Container extends ModelContainerAdapter<BetGame> {

  /**
   * Registers each container key with the Java type it holds. The foreign key is registered as
   * `ForeignKeyContainer` rather than `long`, because the container stores a nested container for
   * the referenced `BetGameData`, not a bare id.
   */
  public BetGame_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    columnMap.put("betGameDataForeignKeyContainer", ForeignKeyContainer.class);

    columnMap.put("id", long.class);

    columnMap.put("serverId", long.class);

    columnMap.put("seasonName", String.class);

    columnMap.put("seasonLeague", String.class);

    columnMap.put("seasonDescription", String.class);

    columnMap.put("teamId", long.class);

  }

  @Override
  public final Class<BetGame> getModelClass() {
    return BetGame.class;
  }

  @Override
  public final String getTableName() {
    return "`BetGame`";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, ModelContainer<BetGame, ?> model) {
    // `getInstance` wraps the stored foreign value as a `BetGameData` container. A null result
    // means no reference, and the foreign key column is then written as NULL.
    ModelContainer<BetGameData, ?> refbetGameDataForeignKeyContainer = model.getInstance(model.getValue("betGameDataForeignKeyContainer"), BetGameData.class);
    if(refbetGameDataForeignKeyContainer != null) {
      contentValues.put(BetGame_Table.betGameDataForeignKeyContainer_id.getCursorKey(), refbetGameDataForeignKeyContainer.getLngValue("id"));
    } else {
      contentValues.putNull("`betGameDataForeignKeyContainer_id`");
    }

    contentValues.put(BetGame_Table.serverId.getCursorKey(), model.getLngValue("serverId"));
    String modelContainerseasonName = model.getStringValue("seasonName");
    if(modelContainerseasonName != null) {
      contentValues.put(BetGame_Table.seasonName.getCursorKey(), modelContainerseasonName);
    } else {
      contentValues.putNull(BetGame_Table.seasonName.getCursorKey());
    }

    String modelContainerseasonLeague = model.getStringValue("seasonLeague");
    if(modelContainerseasonLeague != null) {
      contentValues.put(BetGame_Table.seasonLeague.getCursorKey(), modelContainerseasonLeague);
    } else {
      contentValues.putNull(BetGame_Table.seasonLeague.getCursorKey());
    }

    String modelContainerseasonDescription = model.getStringValue("seasonDescription");
    if(modelContainerseasonDescription != null) {
      contentValues.put(BetGame_Table.seasonDescription.getCursorKey(), modelContainerseasonDescription);
    } else {
      contentValues.putNull(BetGame_Table.seasonDescription.getCursorKey());
    }

    contentValues.put(BetGame_Table.teamId.getCursorKey(), model.getLngValue("teamId"));
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, ModelContainer<BetGame, ?> model) {
    // `id` is put first and the shared fields follow, so this method and `bindToInsertValues`
    // produce the same columns apart from `id`.
    contentValues.put(BetGame_Table.id.getCursorKey(), model.getLngValue("id"));
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, ModelContainer<BetGame, ?> model, int start) {
    ModelContainer<BetGameData, ?> refbetGameDataForeignKeyContainer = model.getInstance(model.getValue("betGameDataForeignKeyContainer"), BetGameData.class);
    if(refbetGameDataForeignKeyContainer != null) {
      databaseStatement.bindLong(start + 1, refbetGameDataForeignKeyContainer.getLngValue("id"));
    } else {
      databaseStatement.bindNull(start + 1);
    }

    databaseStatement.bindLong(start + 2, model.getLngValue("serverId"));
    String modelContainerseasonName = model.getStringValue("seasonName");
    if(modelContainerseasonName != null) {
      databaseStatement.bindString(start + 3, modelContainerseasonName);
    } else {
      databaseStatement.bindNull(start + 3);
    }

    String modelContainerseasonLeague = model.getStringValue("seasonLeague");
    if(modelContainerseasonLeague != null) {
      databaseStatement.bindString(start + 4, modelContainerseasonLeague);
    } else {
      databaseStatement.bindNull(start + 4);
    }

    String modelContainerseasonDescription = model.getStringValue("seasonDescription");
    if(modelContainerseasonDescription != null) {
      databaseStatement.bindString(start + 5, modelContainerseasonDescription);
    } else {
      databaseStatement.bindNull(start + 5);
    }

    databaseStatement.bindLong(start + 6, model.getLngValue("teamId"));
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, ModelContainer<BetGame, ?> model) {
    // `id` takes position 1, so the call below passes start 1 and the remaining six columns shift
    // to positions 2 to 7.
    databaseStatement.bindLong(1, model.getLngValue("id"));
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final boolean exists(ModelContainer<BetGame, ?> model, DatabaseWrapper wrapper) {
    // The `&&` short-circuits. An `id` of 0 or below returns false without a query; otherwise the
    // method counts rows with that `id`. Example: `id` 5 is true only if a `BetGame` row with `id`
    // 5 is stored.
    return model.getLngValue("id") > 0 && new Select(Method.count()).from(BetGame.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<BetGame, ?> model) {
    // The primary key is `id` alone, so updates, deletes and `exists` all match on this single
    // column.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(BetGame_Table.id.eq(model.getLngValue("id")));
    return clause;
  }

  @Override
  public final BetGame toModel(ModelContainer<BetGame, ?> model) {
    BetGame newModel = new BetGame();
    // The reference is copied only when present; otherwise the new model's field keeps its default
    // value.
    ModelContainer<BetGameData, ?> refbetGameDataForeignKeyContainer = model.getInstance(model.getValue("betGameDataForeignKeyContainer"), BetGameData.class);
    if(refbetGameDataForeignKeyContainer != null) {
      newModel.betGameDataForeignKeyContainer = new ForeignKeyContainer<BetGameData>(refbetGameDataForeignKeyContainer);
    }

    newModel.setId(model.getLngValue("id"));
    newModel.setServerId(model.getLngValue("serverId"));
    newModel.setSeasonName(model.getStringValue("seasonName"));
    newModel.setSeasonLeague(model.getStringValue("seasonLeague"));
    newModel.setSeasonDescription(model.getStringValue("seasonDescription"));
    newModel.setTeamId(model.getLngValue("teamId"));
    return newModel;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<BetGame, ?> model) {
    int indexbetGameDataForeignKeyContainer_id = cursor.getColumnIndex("betGameDataForeignKeyContainer_id");
    if(indexbetGameDataForeignKeyContainer_id != -1 && !cursor.isNull(indexbetGameDataForeignKeyContainer_id)) {
      ForeignKeyContainer<BetGameData> refbetGameDataForeignKeyContainer = new ForeignKeyContainer<BetGameData>(BetGameData.class);
      refbetGameDataForeignKeyContainer.put("id", cursor.getLong(indexbetGameDataForeignKeyContainer_id));
      model.put("betGameDataForeignKeyContainer", refbetGameDataForeignKeyContainer);
    } else {
      model.putDefault("betGameDataForeignKeyContainer");
    }

    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.put("id", cursor.getLong(indexid));
    } else {
      model.putDefault("id");
    }

    int indexserverId = cursor.getColumnIndex("serverId");
    if(indexserverId != -1 && !cursor.isNull(indexserverId)) {
      model.put("serverId", cursor.getLong(indexserverId));
    } else {
      model.putDefault("serverId");
    }

    int indexseasonName = cursor.getColumnIndex("seasonName");
    if(indexseasonName != -1 && !cursor.isNull(indexseasonName)) {
      model.put("seasonName", cursor.getString(indexseasonName));
    } else {
      model.putDefault("seasonName");
    }

    int indexseasonLeague = cursor.getColumnIndex("seasonLeague");
    if(indexseasonLeague != -1 && !cursor.isNull(indexseasonLeague)) {
      model.put("seasonLeague", cursor.getString(indexseasonLeague));
    } else {
      model.putDefault("seasonLeague");
    }

    int indexseasonDescription = cursor.getColumnIndex("seasonDescription");
    if(indexseasonDescription != -1 && !cursor.isNull(indexseasonDescription)) {
      model.put("seasonDescription", cursor.getString(indexseasonDescription));
    } else {
      model.putDefault("seasonDescription");
    }

    int indexteamId = cursor.getColumnIndex("teamId");
    if(indexteamId != -1 && !cursor.isNull(indexteamId)) {
      model.put("teamId", cursor.getLong(indexteamId));
    } else {
      model.putDefault("teamId");
    }

  }

  @Override
  public final ForeignKeyContainer<BetGame> toForeignKeyContainer(BetGame model) {
    ForeignKeyContainer<BetGame> foreignKeyContainer = new ForeignKeyContainer<BetGame>(BetGame.class);
    foreignKeyContainer.put(BetGame_Table.id, model.getId());
    return foreignKeyContainer;
  }
}
