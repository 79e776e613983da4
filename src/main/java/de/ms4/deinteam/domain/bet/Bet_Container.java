/*
 * Converts Bet rows between DBFlow's key-value ModelContainer form and SQLite. The bind methods
 * copy container values into ContentValues or a prepared statement, loadFromCursor fills a
 * container from a query row, and toModel turns a container into a Bet object. Each reference to a
 * Match or a TeamUserForTeam is stored only as that object's "id" in its own foreign-key column.
 * The ContentValues and statement variants that include the primary key add id first and then
 * delegate to the insert variants, so column order is fixed by the insert variants.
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

import de.ms4.deinteam.domain.team.TeamUserForTeam;

public final class Bet_Container extends ModelContainerAdapter<Bet> {

  /**
   * Registers the value type expected under each container key, so foreign-key keys hold
   * ForeignKeyContainer values and the remaining keys hold primitive long or int values; these
   * keys must match the ones read in the methods below.
   */
  public Bet_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    columnMap.put("matchForeignKeyContainer", ForeignKeyContainer.class);
    columnMap.put("teamUserForTeamForeignKeyContainer", ForeignKeyContainer.class);
    columnMap.put("id", long.class);
    columnMap.put("suggestedGoalTeam1", int.class);
    columnMap.put("suggestedGoalTeam2", int.class);
    columnMap.put("points", int.class);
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
  public final void bindToInsertValues(ContentValues values, ModelContainer<Bet, ?> modelContainer) {
    // Resolves the value stored under the match key to a container of Match, so its "id" can be
    // read whether or not the related row was ever fully loaded.
    ModelContainer<Match, ?> refmatchForeignKeyContainer = modelContainer.getInstance(modelContainer.<Match>getValue("matchForeignKeyContainer"), Match.class);
    if (refmatchForeignKeyContainer != null) {
      values.put(Bet_Table.matchForeignKeyContainer_id.getCursorKey(), refmatchForeignKeyContainer.<Long>getLngValue("id"));
    } else {
      // A missing match reference is written as SQL NULL in the foreign-key column instead of
      // leaving the column out.
      values.putNull("`matchForeignKeyContainer_id`");
    }
    ModelContainer<TeamUserForTeam, ?> refteamUserForTeamForeignKeyContainer = modelContainer.getInstance(modelContainer.<TeamUserForTeam>getValue("teamUserForTeamForeignKeyContainer"), TeamUserForTeam.class);
    if (refteamUserForTeamForeignKeyContainer != null) {
      values.put(Bet_Table.teamUserForTeamForeignKeyContainer_id.getCursorKey(), refteamUserForTeamForeignKeyContainer.<Long>getLngValue("id"));
    } else {
      values.putNull("`teamUserForTeamForeignKeyContainer_id`");
    }
    // The goal and points values are read as Integer and stored under the column keys taken from
    // Bet_Table, keeping the names in one place.
    values.put(Bet_Table.suggestedGoalTeam1.getCursorKey(), modelContainer.<Integer>getIntValue("suggestedGoalTeam1"));
    values.put(Bet_Table.suggestedGoalTeam2.getCursorKey(), modelContainer.<Integer>getIntValue("suggestedGoalTeam2"));
    values.put(Bet_Table.points.getCursorKey(), modelContainer.<Integer>getIntValue("points"));
  }

  @Override
  public final void bindToContentValues(ContentValues values, ModelContainer<Bet, ?> modelContainer) {
    values.put(Bet_Table.id.getCursorKey(), modelContainer.<Long>getLngValue("id"));
    bindToInsertValues(values, modelContainer);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<Bet, ?> modelContainer, int start) {
    ModelContainer<Match, ?> refmatchForeignKeyContainer = modelContainer.getInstance(modelContainer.<Match>getValue("matchForeignKeyContainer"), Match.class);
    if (refmatchForeignKeyContainer != null) {
      statement.bindLong(start + 1, refmatchForeignKeyContainer.<Long>getLngValue("id"));
    } else {
      statement.bindNull(start + 1);
    }
    ModelContainer<TeamUserForTeam, ?> refteamUserForTeamForeignKeyContainer = modelContainer.getInstance(modelContainer.<TeamUserForTeam>getValue("teamUserForTeamForeignKeyContainer"), TeamUserForTeam.class);
    if (refteamUserForTeamForeignKeyContainer != null) {
      statement.bindLong(start + 2, refteamUserForTeamForeignKeyContainer.<Long>getLngValue("id"));
    } else {
      statement.bindNull(start + 2);
    }
    statement.bindLong(start + 3, modelContainer.<Integer>getIntValue("suggestedGoalTeam1"));
    statement.bindLong(start + 4, modelContainer.<Integer>getIntValue("suggestedGoalTeam2"));
    statement.bindLong(start + 5, modelContainer.<Integer>getIntValue("points"));
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ModelContainer<Bet, ?> modelContainer) {
    statement.bindLong(1, modelContainer.<Long>getLngValue("id"));
    bindToInsertStatement(statement, modelContainer, 1);
  }

  @Override
  public final boolean exists(ModelContainer<Bet, ?> model, DatabaseWrapper wrapper) {
    long mId = (model.<Long>getLngValue("id"));
    return mId > 0 && new Select(Method.count()).from(Bet.class)
    .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<Bet, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Bet_Table.id.eq(modelContainer.<Long>getLngValue("id")));
    return clause;
  }

  @Override
  public final Bet toModel(ModelContainer<Bet, ?> modelContainer) {
    Bet model = new Bet();
    ModelContainer<Match, ?> refmatchForeignKeyContainer = modelContainer.getInstance(modelContainer.<Match>getValue("matchForeignKeyContainer"), Match.class);
    if (refmatchForeignKeyContainer != null) {
      model.matchForeignKeyContainer = new ForeignKeyContainer<Match>(refmatchForeignKeyContainer);
    }
    ModelContainer<TeamUserForTeam, ?> refteamUserForTeamForeignKeyContainer = modelContainer.getInstance(modelContainer.<TeamUserForTeam>getValue("teamUserForTeamForeignKeyContainer"), TeamUserForTeam.class);
    if (refteamUserForTeamForeignKeyContainer != null) {
      model.teamUserForTeamForeignKeyContainer = new ForeignKeyContainer<TeamUserForTeam>(refteamUserForTeamForeignKeyContainer);
    }
    model.setId(modelContainer.<Long>getLngValue("id"));
    model.setSuggestedGoalTeam1(modelContainer.<Integer>getIntValue("suggestedGoalTeam1"));
    model.setSuggestedGoalTeam2(modelContainer.<Integer>getIntValue("suggestedGoalTeam2"));
    model.setPoints(modelContainer.<Integer>getIntValue("points"));
    return model;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<Bet, ?> modelContainer) {
    // getColumnIndex returns -1 when the column is not part of the result set, which is why -1 is
    // tested before reading.
    int indexmatchForeignKeyContainer_id = cursor.getColumnIndex("matchForeignKeyContainer_id");
    if (indexmatchForeignKeyContainer_id != -1 && !cursor.isNull(indexmatchForeignKeyContainer_id)) {
      // The related Match is held as a container with only its id, so reading a Bet does not load
      // the match row itself.
      ForeignKeyContainer<Match> refmatchForeignKeyContainer = new ForeignKeyContainer<Match>(Match.class);
      refmatchForeignKeyContainer.put("id", cursor.getLong(indexmatchForeignKeyContainer_id));
      modelContainer.put("matchForeignKeyContainer", refmatchForeignKeyContainer);
    } else {
      modelContainer.putDefault("matchForeignKeyContainer");
    }
    int indexteamUserForTeamForeignKeyContainer_id = cursor.getColumnIndex("teamUserForTeamForeignKeyContainer_id");
    if (indexteamUserForTeamForeignKeyContainer_id != -1 && !cursor.isNull(indexteamUserForTeamForeignKeyContainer_id)) {
      ForeignKeyContainer<TeamUserForTeam> refteamUserForTeamForeignKeyContainer = new ForeignKeyContainer<TeamUserForTeam>(TeamUserForTeam.class);
      refteamUserForTeamForeignKeyContainer.put("id", cursor.getLong(indexteamUserForTeamForeignKeyContainer_id));
      modelContainer.put("teamUserForTeamForeignKeyContainer", refteamUserForTeamForeignKeyContainer);
    } else {
      modelContainer.putDefault("teamUserForTeamForeignKeyContainer");
    }
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      modelContainer.put("id", cursor.getLong(indexid));
    } else {
      modelContainer.putDefault("id");
    }
    int indexsuggestedGoalTeam1 = cursor.getColumnIndex("suggestedGoalTeam1");
    if (indexsuggestedGoalTeam1 != -1 && !cursor.isNull(indexsuggestedGoalTeam1)) {
      modelContainer.put("suggestedGoalTeam1", cursor.getInt(indexsuggestedGoalTeam1));
    } else {
      modelContainer.putDefault("suggestedGoalTeam1");
    }
    int indexsuggestedGoalTeam2 = cursor.getColumnIndex("suggestedGoalTeam2");
    if (indexsuggestedGoalTeam2 != -1 && !cursor.isNull(indexsuggestedGoalTeam2)) {
      modelContainer.put("suggestedGoalTeam2", cursor.getInt(indexsuggestedGoalTeam2));
    } else {
      modelContainer.putDefault("suggestedGoalTeam2");
    }
    int indexpoints = cursor.getColumnIndex("points");
    if (indexpoints != -1 && !cursor.isNull(indexpoints)) {
      modelContainer.put("points", cursor.getInt(indexpoints));
    } else {
      modelContainer.putDefault("points");
    }
  }

  @Override
  public final ForeignKeyContainer<Bet> toForeignKeyContainer(Bet model) {
    ForeignKeyContainer<Bet> foreignKeyContainer = new ForeignKeyContainer<Bet>(Bet.class);
    foreignKeyContainer.put(Bet_Table.id, model.getId());
    return foreignKeyContainer;
  }

}
