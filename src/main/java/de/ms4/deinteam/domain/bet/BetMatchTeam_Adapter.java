/*
 * A DBFlow adapter that maps `BetMatchTeam` objects to the `BetMatchTeam` table. It supplies the
 * SQL for creating the table and for inserts, and binds model fields to `ContentValues` or
 * prepared statements in a fixed column order. It also fills models from a `Cursor` and checks
 * whether a row exists by its auto-incremented `id`. Column keys come from `BetMatchTeam_Table`.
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

public final class BetMatchTeam_Adapter extends ModelAdapter<BetMatchTeam> {

  public BetMatchTeam_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BetMatchTeam> getModelClass() {
    return BetMatchTeam.class;
  }

  @Override
  public final String getTableName() {
    return "`BetMatchTeam`";
  }

  @Override
  public final void updateAutoIncrement(BetMatchTeam o, Number id) {
    o.setId(id.longValue()); }

  @Override
  public final Number getAutoIncrementingId(BetMatchTeam o) {
    return o.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return BetMatchTeam_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, BetMatchTeam model) {
    if(model.matchForeignKeyContainer != null) {
      contentValues.put(BetMatchTeam_Table.matchForeignKeyContainer_id.getCursorKey(), model.matchForeignKeyContainer.getLngValue("id"));
    } else {
      contentValues.putNull("`matchForeignKeyContainer_id`");
    }

    String name = model.getName();
    if(name != null) {
      contentValues.put(BetMatchTeam_Table.name.getCursorKey(), model.getName());
    } else {
      contentValues.putNull(BetMatchTeam_Table.name.getCursorKey());
    }

    // Always written as a number; a team never given a `teamId` is stored as 0.
    contentValues.put(BetMatchTeam_Table.teamId.getCursorKey(), model.getTeamId());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, BetMatchTeam model) {
    // Adds `id` ahead of the shared fields for writes that target an existing row.
    contentValues.put(BetMatchTeam_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, BetMatchTeam model, int start) {
    if(model.matchForeignKeyContainer != null) {
      databaseStatement.bindLong(start + 1, model.matchForeignKeyContainer.getLngValue("id"));
    } else {
      databaseStatement.bindNull(start + 1);
    }

    String name = model.getName();
    if(name != null) {
      databaseStatement.bindString(start + 2, model.getName());
    } else {
      databaseStatement.bindNull(start + 2);
    }

    databaseStatement.bindLong(start + 3, model.getTeamId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, BetMatchTeam model) {
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Column order here must stay in step with `bindToInsertStatement`.
    return "INSERT INTO `BetMatchTeam`(`matchForeignKeyContainer_id`,`name`,`teamId`) VALUES (?,?,?)"; }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BetMatchTeam`(`id`,`matchForeignKeyContainer_id`,`name`,`teamId`) VALUES (?,?,?,?)"; }

  @Override
  public final String getCreationQuery() {
    // The foreign key points at `Match.id`. Its actions are NO ACTION, so updating or deleting a
    // `Match` never changes these rows.
    return "CREATE TABLE IF NOT EXISTS `BetMatchTeam`(`matchForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`teamId` INTEGER, FOREIGN KEY(`matchForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Match.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);"; }

  @Override
  public final void loadFromCursor(Cursor cursor, BetMatchTeam model) {
    int indexmatchForeignKeyContainer_id = cursor.getColumnIndex("matchForeignKeyContainer_id");
    if(indexmatchForeignKeyContainer_id != -1 && !cursor.isNull(indexmatchForeignKeyContainer_id)) {
      ForeignKeyContainer<Match> refmatchForeignKeyContainer = new ForeignKeyContainer<Match>(Match.class);
      refmatchForeignKeyContainer.put("id", cursor.getLong(indexmatchForeignKeyContainer_id));
      model.matchForeignKeyContainer = refmatchForeignKeyContainer;
    }

    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getLong(indexid));
    } else {
      model.setId(0);
    }

    int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.setName(cursor.getString(indexname));
    } else {
      model.setName(null);
    }

    int indexteamId = cursor.getColumnIndex("teamId");
    if(indexteamId != -1 && !cursor.isNull(indexteamId)) {
      // Read with `getInt`, matching the `int` field in `BetMatchTeam`.
      model.setTeamId(cursor.getInt(indexteamId));
    } else {
      model.setTeamId(0);
    }
  }

  @Override
  public final boolean exists(BetMatchTeam model, DatabaseWrapper wrapper) {
    // Returns false without a query for unsaved models (`id` 0). Otherwise it counts rows whose
    // `id` matches.
    return model.getId() > 0 && new Select(Method.count()).from(BetMatchTeam.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(BetMatchTeam model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(BetMatchTeam_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final BetMatchTeam newInstance() {
    return new BetMatchTeam();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return BetMatchTeam_Table.getProperty(columnName);
  }
}
