/*
 * Performs the same row mapping for the `Rank` table as Rank_Adapter, but against DBFlow
 * ModelContainer objects, which hold column values by field name instead of in a Rank instance.
 * The constructor registers each field name with its Java type in columnMap. Writes read values by
 * name and bind them in the same positions as Rank_Adapter, keeping its split between an insert
 * form without `id` and a full form. loadFromCursor fills a container from a row, toModel turns a
 * container into a Rank, and toForeignKeyContainer reduces a Rank to its key. The string keys used
 * throughout are the names registered in columnMap, so renaming a field means changing both.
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

public final class Rank_Container extends ModelContainerAdapter<Rank> {
  public Rank_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The Ranking reference is registered with type ForeignKeyContainer, the same type that
    // loadFromCursor stores under this key.
    columnMap.put("rankingForeignKeyContainer", ForeignKeyContainer.class);
    // Primitive class literals record the value type expected for each key: long for ids, int for
    // points and double for matchDayWins.
    columnMap.put("id", long.class);
    columnMap.put("teamUserId", long.class);
    columnMap.put("firstName", String.class);
    columnMap.put("lastName", String.class);
    columnMap.put("totalPoints", int.class);
    columnMap.put("matchDayPoints", int.class);
    columnMap.put("matchDayWins", double.class);
    columnMap.put("name", String.class);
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
  public final void bindToInsertValues(ContentValues contentValues,
      ModelContainer<Rank, ?> modelContainer) {
    // getInstance wraps the stored reference value as a ModelContainer of Ranking. When it yields
    // null, the foreign key column is written as NULL; otherwise only that container's `id` is
    // written.
    ModelContainer<Ranking, ?> refrankingForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("rankingForeignKeyContainer"), Ranking.class);
    if (refrankingForeignKeyContainer != null) {
      contentValues.put(Rank_Table.rankingForeignKeyContainer_id.getCursorKey(), refrankingForeignKeyContainer.getLngValue("id"));
    } else {
      contentValues.putNull("`rankingForeignKeyContainer_id`");
    }
    // Numeric fields use the typed getters that match columnMap (long, int, double). String fields
    // become NULL when the getter returns null.
    contentValues.put(Rank_Table.teamUserId.getCursorKey(), modelContainer.getLngValue("teamUserId"));
    String firstName = modelContainer.getStringValue("firstName");
    if (firstName != null ) {
      contentValues.put(Rank_Table.firstName.getCursorKey(), firstName);
    } else {
      contentValues.putNull(Rank_Table.firstName.getCursorKey());
    }
    String lastName = modelContainer.getStringValue("lastName");
    if (lastName != null ) {
      contentValues.put(Rank_Table.lastName.getCursorKey(), lastName);
    } else {
      contentValues.putNull(Rank_Table.lastName.getCursorKey());
    }
    contentValues.put(Rank_Table.totalPoints.getCursorKey(), modelContainer.getIntValue("totalPoints"));
    contentValues.put(Rank_Table.matchDayPoints.getCursorKey(), modelContainer.getIntValue("matchDayPoints"));
    contentValues.put(Rank_Table.matchDayWins.getCursorKey(), modelContainer.getDbleValue("matchDayWins"));
    String name = modelContainer.getStringValue("name");
    if (name != null ) {
      contentValues.put(Rank_Table.name.getCursorKey(), name);
    } else {
      contentValues.putNull(Rank_Table.name.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      ModelContainer<Rank, ?> modelContainer) {
    // Adds the primary key before the other columns, so a full write carries the stored id.
    contentValues.put(Rank_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
    bindToInsertValues(contentValues, modelContainer);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      ModelContainer<Rank, ?> modelContainer, int start) {
    // Uses the same positions as Rank_Adapter.bindToInsertStatement. With start 1 from
    // bindToStatement, the foreign key lands at position 2 and name at position 9, matching the
    // nine placeholders of the compiled query.
    ModelContainer<Ranking, ?> refrankingForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("rankingForeignKeyContainer"), Ranking.class);
    if (refrankingForeignKeyContainer != null) {
      databaseStatement.bindLong(start + 1, refrankingForeignKeyContainer.getLngValue("id"));
    } else {
      databaseStatement.bindNull(start + 1);
    }
    databaseStatement.bindLong(start + 2, modelContainer.getLngValue("teamUserId"));
    String firstName = modelContainer.getStringValue("firstName");
    if (firstName != null) {
      databaseStatement.bindString(start + 3, firstName);
    } else {
      databaseStatement.bindNull(start + 3);
    }
    String lastName = modelContainer.getStringValue("lastName");
    if (lastName != null) {
      databaseStatement.bindString(start + 4, lastName);
    } else {
      databaseStatement.bindNull(start + 4);
    }
    // The int point values are widened to long, since integers are bound only as long.
    databaseStatement.bindLong(start + 5, modelContainer.getIntValue("totalPoints"));
    databaseStatement.bindLong(start + 6, modelContainer.getIntValue("matchDayPoints"));
    databaseStatement.bindDouble(start + 7, modelContainer.getDbleValue("matchDayWins"));
    String name = modelContainer.getStringValue("name");
    if (name != null) {
      databaseStatement.bindString(start + 8, name);
    } else {
      databaseStatement.bindNull(start + 8);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,
      ModelContainer<Rank, ?> modelContainer) {
    // Position 1 is `id`, which is why the rest is bound with an offset of 1.
    databaseStatement.bindLong(1, modelContainer.getLngValue("id"));
    bindToInsertStatement(databaseStatement, modelContainer, 1);
  }

  @Override
  public final boolean exists(ModelContainer<Rank, ?> modelContainer,
      DatabaseWrapper databaseWrapper) {
    // Short-circuits on an id of 0 or below, so no COUNT query runs for such a container.
    return modelContainer.getLngValue("id")>0 && new Select(Method.count()).from(Rank.class).where(getPrimaryConditionClause(modelContainer)).count(databaseWrapper)>0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<Rank, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
    // The key is the single `id` column, read from the container by name.
    clause.and(Rank_Table.id.eq( modelContainer.getLngValue("id")));
    return clause;
  }

  @Override
  public final Rank toModel(ModelContainer<Rank, ?> modelContainer) {
    // Builds a fresh Rank from the container's values. The Ranking reference is copied into a new
    // ForeignKeyContainer built from the wrapped container, and is left unset on the model when
    // getInstance yields null. Every other field is set directly from its typed getter.
    Rank model = new Rank();
    ModelContainer<Ranking, ?> refrankingForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("rankingForeignKeyContainer"), Ranking.class);
    if (refrankingForeignKeyContainer != null) {
      ForeignKeyContainer<Ranking> finalrankingForeignKeyContainer = new ForeignKeyContainer<>(refrankingForeignKeyContainer);
      model.rankingForeignKeyContainer = finalrankingForeignKeyContainer;
    }
    model.setId(modelContainer.getLngValue("id"));
    model.setTeamUserId(modelContainer.getLngValue("teamUserId"));
    model.setFirstName(modelContainer.getStringValue("firstName"));
    model.setLastName(modelContainer.getStringValue("lastName"));
    model.setTotalPoints(modelContainer.getIntValue("totalPoints"));
    model.setMatchDayPoints(modelContainer.getIntValue("matchDayPoints"));
    model.setMatchDayWins(modelContainer.getDbleValue("matchDayWins"));
    model.setName(modelContainer.getStringValue("name"));
    return model;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<Rank, ?> modelContainer) {
    // Unlike Rank_Adapter.loadFromCursor, every column that is missing from the cursor or NULL,
    // including the Ranking reference, goes to putDefault instead of being skipped.
    int indexrankingForeignKeyContainer_id = cursor.getColumnIndex("rankingForeignKeyContainer_id");
    if (indexrankingForeignKeyContainer_id != -1 && !cursor.isNull(indexrankingForeignKeyContainer_id)) {
      // Only the Ranking id is kept, wrapped in a new ForeignKeyContainer and stored under the key
      // that columnMap registers with that type.
      ForeignKeyContainer<Ranking> refrankingForeignKeyContainer = new ForeignKeyContainer<Ranking>(Ranking.class);
      refrankingForeignKeyContainer.put("id", cursor.getLong(indexrankingForeignKeyContainer_id));
      modelContainer.put("rankingForeignKeyContainer", refrankingForeignKeyContainer);
    } else {
      modelContainer.putDefault("rankingForeignKeyContainer");
    }
    int indexid = cursor.getColumnIndex("id");
    if( indexid != -1 && !cursor.isNull(indexid)) {
      modelContainer.put("id", cursor.getLong(indexid));
    } else {
      modelContainer.putDefault("id");
    }
    int indexteamUserId = cursor.getColumnIndex("teamUserId");
    if( indexteamUserId != -1 && !cursor.isNull(indexteamUserId)) {
      modelContainer.put("teamUserId", cursor.getLong(indexteamUserId));
    } else {
      modelContainer.putDefault("teamUserId");
    }
    int indexfirstName = cursor.getColumnIndex("firstName");
    if( indexfirstName != -1 && !cursor.isNull(indexfirstName)) {
      modelContainer.put("firstName", cursor.getString(indexfirstName));
    } else {
      modelContainer.putDefault("firstName");
    }
    int indexlastName = cursor.getColumnIndex("lastName");
    if( indexlastName != -1 && !cursor.isNull(indexlastName)) {
      modelContainer.put("lastName", cursor.getString(indexlastName));
    } else {
      modelContainer.putDefault("lastName");
    }
    int indextotalPoints = cursor.getColumnIndex("totalPoints");
    if( indextotalPoints != -1 && !cursor.isNull(indextotalPoints)) {
      modelContainer.put("totalPoints", cursor.getInt(indextotalPoints));
    } else {
      modelContainer.putDefault("totalPoints");
    }
    int indexmatchDayPoints = cursor.getColumnIndex("matchDayPoints");
    if( indexmatchDayPoints != -1 && !cursor.isNull(indexmatchDayPoints)) {
      modelContainer.put("matchDayPoints", cursor.getInt(indexmatchDayPoints));
    } else {
      modelContainer.putDefault("matchDayPoints");
    }
    int indexmatchDayWins = cursor.getColumnIndex("matchDayWins");
    if( indexmatchDayWins != -1 && !cursor.isNull(indexmatchDayWins)) {
      modelContainer.put("matchDayWins", cursor.getDouble(indexmatchDayWins));
    } else {
      modelContainer.putDefault("matchDayWins");
    }
    int indexname = cursor.getColumnIndex("name");
    if( indexname != -1 && !cursor.isNull(indexname)) {
      modelContainer.put("name", cursor.getString(indexname));
    } else {
      modelContainer.putDefault("name");
    }
  }

  @Override
  public final ForeignKeyContainer<Rank> toForeignKeyContainer(Rank model) {
    // Builds a reference holding only the Rank's `id`, keyed by the Rank_Table.id property, since
    // the primary key alone identifies the row.
    ForeignKeyContainer<Rank> foreignKeyContainer = new ForeignKeyContainer<>(Rank.class);
    foreignKeyContainer.put(Rank_Table.id, model.getId());
    return foreignKeyContainer;
  }

}
