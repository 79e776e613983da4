/*
 * Maps `MatchDay` objects to and from the `MatchDay` SQLite table for DBFlow: the schema, insert
 * statements, value binding, cursor loading and primary-key lookups. Columns are bound in a fixed
 * order: `betGameForeignKeyContainer_id`, `matchDayId`, `orderId`, `matchDayName`,
 * `isCurrentMatchDay`, with `id` in front when the full statement is used. Null object fields
 * become SQL NULL, and the nullable boolean is converted through DBFlow's registered `Boolean`
 * type converter. The local `id` is the auto-increment key; existence checks and primary
 * conditions rely on it alone.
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

/**
 * This is generated code. Please do not modify
 */
public final class MatchDay_Adapter extends ModelAdapter<MatchDay> {
  public MatchDay_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MatchDay> getModelClass() {
    return MatchDay.class;
  }

  @Override
  public final String getTableName() {
    return "`MatchDay`";
  }

  /**
   * Called after an insert to copy the row id assigned by SQLite into the model, so later saves
   * update that row.
   */
  @Override
  public final void updateAutoIncrement(MatchDay model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(MatchDay model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return MatchDay_Table.getAllColumnProperties();
  }

  /**
   * Leaves out `id` so that SQLite assigns it; a missing bet game link is stored as NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MatchDay model) {
    if (model.betGameForeignKeyContainer != null) {
      // Writes only the bet game's id from the container, not the bet game itself.
      values.put(MatchDay_Table.betGameForeignKeyContainer_id.getCursorKey(), model.betGameForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`betGameForeignKeyContainer_id`");
    }

    values.put(MatchDay_Table.matchDayId.getCursorKey(), model.getMatchDayId());
    if (model.getOrderId() != null) {
      values.put(MatchDay_Table.orderId.getCursorKey(), model.getOrderId());
    } else {
      values.putNull(MatchDay_Table.orderId.getCursorKey());
    }
    if (model.getMatchDayName() != null) {
      values.put(MatchDay_Table.matchDayName.getCursorKey(), model.getMatchDayName());
    } else {
      values.putNull(MatchDay_Table.matchDayName.getCursorKey());
    }
    // The boolean goes through the `Boolean` type converter and is stored as an `Integer`; a null
    // value skips the conversion and is stored as NULL.
    Integer refisCurrentMatchDay = null;
    if (model.isCurrentMatchDay() != null) {
      refisCurrentMatchDay = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCurrentMatchDay());
    }
    if (refisCurrentMatchDay != null) {
      values.put(MatchDay_Table.isCurrentMatchDay.getCursorKey(), refisCurrentMatchDay);
    } else {
      values.putNull(MatchDay_Table.isCurrentMatchDay.getCursorKey());
    }

  }

  /**
   * Puts the `id` first, then the same columns as an insert, for writes that carry the existing
   * key.
   */
  @Override
  public final void bindToContentValues(ContentValues values, MatchDay model) {
    values.put(MatchDay_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Positions are 1-based plus `start`: with `start` 0 the five values fill placeholders 1 to 5 of
   * `getInsertStatementQuery`.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MatchDay model, int start) {

    if (model.betGameForeignKeyContainer != null) {
      statement.bindLong(1 + start, model.betGameForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(1 + start);
    }

    statement.bindLong(2 + start, model.getMatchDayId());
    if (model.getOrderId() != null) {
      statement.bindLong(3 + start, model.getOrderId());
    } else {
      statement.bindNull(3 + start);
    }
    if (model.getMatchDayName() != null) {
      statement.bindString(4 + start, model.getMatchDayName());
    } else {
      statement.bindNull(4 + start);
    }
    Integer refisCurrentMatchDay = null;
    if (model.isCurrentMatchDay() != null) {
      refisCurrentMatchDay = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCurrentMatchDay());
    }
    if (refisCurrentMatchDay != null) {
      statement.bindLong(5 + start, refisCurrentMatchDay);
    } else {
      statement.bindNull(5 + start);
    }
  }

  /**
   * Binds `id` at position 1, then shifts the other columns by one, so they fill placeholders 2 to
   * 6 of the six-column `getCompiledStatementQuery`.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, MatchDay model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Column order here must match the positions used in `bindToInsertStatement`.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MatchDay`(`betGameForeignKeyContainer_id`,`matchDayId`,`orderId`,`matchDayName`,`isCurrentMatchDay`) VALUES (?,?,?,?,?)";
  }

  /**
   * Same as the insert query with `id` prepended, matching `bindToStatement`.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MatchDay`(`id`,`betGameForeignKeyContainer_id`,`matchDayId`,`orderId`,`matchDayName`,`isCurrentMatchDay`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The foreign key references the bet game table's `id` and takes no action on update or
    // delete, so deleting a bet game leaves its match days in place.
    return "CREATE TABLE IF NOT EXISTS `MatchDay`(`betGameForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`matchDayId` INTEGER,`orderId` INTEGER,`matchDayName` TEXT,`isCurrentMatchDay` INTEGER, FOREIGN KEY(`betGameForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(BetGame.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * A column that is absent from the cursor is treated the same as a NULL column: primitives
   * become 0 and nullable fields become null.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, MatchDay model) {
    ForeignKeyContainer<BetGame> refbetGameForeignKeyContainer = null;
    int indexbetGameForeignKeyContainer_id = cursor.getColumnIndex("betGameForeignKeyContainer_id");
    // With a NULL or absent bet game column, `betGameForeignKeyContainer` keeps whatever value the
    // model already had.
    if (indexbetGameForeignKeyContainer_id != -1 && !cursor.isNull(indexbetGameForeignKeyContainer_id)) {
      refbetGameForeignKeyContainer = new ForeignKeyContainer<BetGame>(BetGame.class);
      refbetGameForeignKeyContainer.put("id", cursor.getLong(indexbetGameForeignKeyContainer_id));

      model.betGameForeignKeyContainer = refbetGameForeignKeyContainer;
    }
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id =0;
    }
    int indexmatchDayId = cursor.getColumnIndex("matchDayId");
    if (indexmatchDayId != -1 && !cursor.isNull(indexmatchDayId)) {
      model.setMatchDayId(cursor.getLong(indexmatchDayId));
    } else {
      model.setMatchDayId(0);
    }
    int indexorderId = cursor.getColumnIndex("orderId");
    if (indexorderId != -1 && !cursor.isNull(indexorderId)) {
      model.setOrderId(cursor.getInt(indexorderId));
    } else {
      model.setOrderId(null);
    }
    int indexmatchDayName = cursor.getColumnIndex("matchDayName");
    if (indexmatchDayName != -1 && !cursor.isNull(indexmatchDayName)) {
      model.setMatchDayName(cursor.getString(indexmatchDayName));
    } else {
      model.setMatchDayName(null);
    }
    int indexisCurrentMatchDay = cursor.getColumnIndex("isCurrentMatchDay");
    if (indexisCurrentMatchDay != -1 && !cursor.isNull(indexisCurrentMatchDay)) {
      // The stored integer is turned back into a `Boolean` by the same converter that wrote it.
      model.setCurrentMatchDay((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexisCurrentMatchDay)));
    } else {
      model.setCurrentMatchDay(null);
    }
  }

  /**
   * An `id` of 0 or less means not yet inserted, so the count query is skipped and the result is
   * false.
   */
  @Override
  public final boolean exists(MatchDay model, DatabaseWrapper wrapper) {
    return model.id > 0 && new Select(Method.count()).from(MatchDay.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(MatchDay model) {
    // The condition uses only the local `id`, not the backend `matchDayId`.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(MatchDay_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final MatchDay newInstance() {
    return new MatchDay();
  }

  /**
   * Resolves a column name to its `MatchDay_Table` property.
   */
  @Override
  public final BaseProperty getProperty(String name) {
    return MatchDay_Table.getProperty(name);
  }

}
