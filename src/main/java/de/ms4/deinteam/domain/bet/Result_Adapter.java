/*
 * Maps Result objects to and from rows of the `Result` SQLite table for DBFlow. For writes it
 * binds each field into ContentValues or a prepared statement, and for reads it fills a Result
 * from a Cursor row. It also builds the primary-key clause that exists() counts against. The
 * insert paths leave out id so the database assigns it through AUTOINCREMENT, and
 * updateAutoIncrement then writes the new key back into the model. The full paths bind id first
 * and then reuse the insert binders. The linked Match is kept only as its id inside a
 * ForeignKeyContainer, and column names and properties come from Result_Table.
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

public final class Result_Adapter extends ModelAdapter<Result> {
  public Result_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Result> getModelClass() {
    return Result.class;
  }

  @Override
  public final String getTableName() {
    return "`Result`";
  }

  /**
   * Receives the key the database assigned after an insert and stores it through longValue(), so
   * later updates and deletes by primary key reach that row.
   */
  @Override
  public final void updateAutoIncrement(Result model, Number id) {
      model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Result model) {
      return model.getId();
  }

  /**
   * Must name the same column as the AUTOINCREMENT primary key in getCreationQuery, because the
   * insert binders below skip exactly this column.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
      return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Result_Table.getAllColumnProperties();
  }

  /**
   * Writes every column except id. Each nullable field is put as an explicit NULL rather than left
   * out, so an update built from these values clears a stored value instead of keeping it.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Result model) {
    // The Match link is written as the long stored under "id" in its container, not as a loaded
    // Match object.
    if (model.matchForeignKeyContainer != null) {
      values.put(Result_Table.matchForeignKeyContainer_id.getCursorKey(), model.matchForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`matchForeignKeyContainer_id`");
    }

    if (model.getPointsTeam1() != null) {
      values.put(Result_Table.pointsTeam1.getCursorKey(), model.getPointsTeam1());
    } else {
      values.putNull(Result_Table.pointsTeam1.getCursorKey());
    }

    if (model.getPointsTeam2() != null) {
      values.put(Result_Table.pointsTeam2.getCursorKey(), model.getPointsTeam2());
    } else {
      values.putNull(Result_Table.pointsTeam2.getCursorKey());
    }

    if (model.getResultDescription() != null) {
      values.put(Result_Table.resultDescription.getCursorKey(), model.getResultDescription());
    } else {
      values.putNull(Result_Table.resultDescription.getCursorKey());
    }

    if (model.getResultName() != null) {
      values.put(Result_Table.resultName.getCursorKey(), model.getResultName());
    } else {
      values.putNull(Result_Table.resultName.getCursorKey());
    }

    if (model.getOrderId() != null) {
      values.put(Result_Table.orderId.getCursorKey(), model.getOrderId());
    } else {
      values.putNull(Result_Table.orderId.getCursorKey());
    }

  }

  /**
   * Puts id first and then adds the same six columns as the insert variant, so a write can address
   * an existing row.
   */
  @Override
  public final void bindToContentValues(ContentValues values, Result model) {
    values.put(Result_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  /**
   * Placeholder positions are offset by start. With start 0 they fill positions 1 to 6 of
   * getInsertStatementQuery in that query's column order. The Integer fields are unboxed and
   * widened for bindLong, and a null field binds NULL at its position.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Result model, int start) {
    if (model.matchForeignKeyContainer != null) {
      statement.bindLong(1 + start, model.matchForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getPointsTeam1() != null) {
      statement.bindLong(2 + start, model.getPointsTeam1());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getPointsTeam2() != null) {
      statement.bindLong(3 + start, model.getPointsTeam2());
    } else {
      statement.bindNull(3 + start);
    }

    if (model.getResultDescription() != null) {
      statement.bindString(4 + start, model.getResultDescription());
    } else {
      statement.bindNull(4 + start);
    }

    if (model.getResultName() != null) {
      statement.bindString(5 + start, model.getResultName());
    } else {
      statement.bindNull(5 + start);
    }

    if (model.getOrderId() != null) {
      statement.bindLong(6 + start, model.getOrderId());
    } else {
      statement.bindNull(6 + start);
    }

  }

  /**
   * Binds id at position 1 and passes start 1, so the six other fields land on positions 2 to 7,
   * matching the column list of getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Result model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Result`(`matchForeignKeyContainer_id`,`pointsTeam1`,`pointsTeam2`,`resultDescription`,`resultName`,`orderId`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Result`(`id`,`matchForeignKeyContainer_id`,`pointsTeam1`,`pointsTeam2`,`resultDescription`,`resultName`,`orderId`) VALUES (?,?,?,?,?,?,?)";
  }

  /**
   * The foreign key points at whatever table name FlowManager reports for Match. With NO ACTION on
   * both update and delete, a change to a Match is not carried over to its results.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Result`(`matchForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`pointsTeam1` INTEGER,`pointsTeam2` INTEGER,`resultDescription` TEXT,`resultName` TEXT,`orderId` INTEGER, FOREIGN KEY(`matchForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Match.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * Columns are looked up by name, so a cursor from a narrower projection still loads. A column
   * that is absent (index -1) or NULL falls to the else branch of its block.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Result model) {
    // When this column is absent or NULL, the model's existing matchForeignKeyContainer is left as
    // it was. Only a present value replaces it with a new container holding just the Match id.
    int indexmatchForeignKeyContainer_id = cursor.getColumnIndex("matchForeignKeyContainer_id");
    if (indexmatchForeignKeyContainer_id != -1 && !cursor.isNull(indexmatchForeignKeyContainer_id)) {
      ForeignKeyContainer<Match> refmatchForeignKeyContainer = new ForeignKeyContainer<Match>(Match.class);
      refmatchForeignKeyContainer.put("id", cursor.getLong(indexmatchForeignKeyContainer_id));
      model.matchForeignKeyContainer = refmatchForeignKeyContainer;
    }


    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getLong(indexid));
    } else {
      // A missing id becomes 0, which exists() treats as a row not yet stored.
      model.setId(0);
    }

    int indexpointsTeam1 = cursor.getColumnIndex("pointsTeam1");
    if (indexpointsTeam1 != -1 && !cursor.isNull(indexpointsTeam1)) {
      model.setPointsTeam1(cursor.getInt(indexpointsTeam1));
    } else {
      model.setPointsTeam1(null);
    }

    int indexpointsTeam2 = cursor.getColumnIndex("pointsTeam2");
    if (indexpointsTeam2 != -1 && !cursor.isNull(indexpointsTeam2)) {
      model.setPointsTeam2(cursor.getInt(indexpointsTeam2));
    } else {
      model.setPointsTeam2(null);
    }

    int indexresultDescription = cursor.getColumnIndex("resultDescription");
    if (indexresultDescription != -1 && !cursor.isNull(indexresultDescription)) {
      model.setResultDescription(cursor.getString(indexresultDescription));
    } else {
      model.setResultDescription(null);
    }

    int indexresultName = cursor.getColumnIndex("resultName");
    if (indexresultName != -1 && !cursor.isNull(indexresultName)) {
      model.setResultName(cursor.getString(indexresultName));
    } else {
      model.setResultName(null);
    }

    int indexorderId = cursor.getColumnIndex("orderId");
    if (indexorderId != -1 && !cursor.isNull(indexorderId)) {
      model.setOrderId(cursor.getInt(indexorderId));
    } else {
      model.setOrderId(null);
    }
  }

  /**
   * Returns false for an id of 0 or less without touching the database. Otherwise it counts
   * matching rows: for id 7 it runs a COUNT over rows where id = 7 and returns true when the count
   * is above 0.
   */
  @Override
  public final boolean exists(Result model, DatabaseWrapper wrapper) {
    return model.getId() > 0
    && new Select(Method.count()).from(Result.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * The clause has the single id equality, and both exists() here and the library's own updates
   * and deletes of this model match rows through it.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(Result model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Result_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final Result newInstance() {
    return new Result();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return Result_Table.getProperty(columnName);
  }
}
