/*
 * Does the same row mapping for Result as Result_Adapter, but against a ModelContainer, which
 * holds values keyed by field name, so a row can be written, read or checked for existence without
 * building the object. Values are fetched with typed getters by field name and bound at the same
 * positions as in Result_Adapter, with the Match link again reduced to its id. loadFromCursor
 * fills a container from a row, and toModel turns a filled container into a Result.
 * toForeignKeyContainer goes the other way, reducing a Result to just its id.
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

public final class Result_Container extends ModelContainerAdapter<Result> {
  public Result_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The keys are field names, not column names: the Match link is registered as
    // matchForeignKeyContainer, not matchForeignKeyContainer_id. They must equal the strings used
    // by the getters and put calls below. id is registered as primitive long, while the other
    // numeric fields are nullable Integer.
    columnMap.put("matchForeignKeyContainer", ForeignKeyContainer.class);
    columnMap.put("id", long.class);
    columnMap.put("pointsTeam1", Integer.class);
    columnMap.put("pointsTeam2", Integer.class);
    columnMap.put("resultDescription", String.class);
    columnMap.put("resultName", String.class);
    columnMap.put("orderId", Integer.class);
  }

  @Override
  public final Class<Result> getModelClass() {
    return Result.class;
  }

  @Override
  public final String getTableName() {
    return "`Result`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ModelContainer<Result, ?> modelContainer) {
    // getInstance wraps the raw value stored under the field name as a ModelContainer of Match so
    // its "id" can be read as a long. A null result means there is no link, and the column is
    // written as NULL.
    ModelContainer<Match, ?> refmatchForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("matchForeignKeyContainer"), Match.class);
    if (refmatchForeignKeyContainer != null) {
      values.put(Result_Table.matchForeignKeyContainer_id.getCursorKey(), refmatchForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`matchForeignKeyContainer_id`");
    }

    // A null from the typed getter puts an explicit NULL, matching Result_Adapter, so an update
    // from these values clears the stored column.
    Integer modelContainerpointsTeam1 = modelContainer.getIntegerValue("pointsTeam1");
    if (modelContainerpointsTeam1 != null) {
      values.put(Result_Table.pointsTeam1.getCursorKey(), modelContainerpointsTeam1);
    } else {
      values.putNull(Result_Table.pointsTeam1.getCursorKey());
    }

    Integer modelContainerpointsTeam2 = modelContainer.getIntegerValue("pointsTeam2");
    if (modelContainerpointsTeam2 != null) {
      values.put(Result_Table.pointsTeam2.getCursorKey(), modelContainerpointsTeam2);
    } else {
      values.putNull(Result_Table.pointsTeam2.getCursorKey());
    }

    String modelContainerresultDescription = modelContainer.getStringValue("resultDescription");
    if (modelContainerresultDescription != null) {
      values.put(Result_Table.resultDescription.getCursorKey(), modelContainerresultDescription);
    } else {
      values.putNull(Result_Table.resultDescription.getCursorKey());
    }

    String modelContainerresultName = modelContainer.getStringValue("resultName");
    if (modelContainerresultName != null) {
      values.put(Result_Table.resultName.getCursorKey(), modelContainerresultName);
    } else {
      values.putNull(Result_Table.resultName.getCursorKey());
    }

    Integer modelContainerorderId = modelContainer.getIntegerValue("orderId");
    if (modelContainerorderId != null) {
      values.put(Result_Table.orderId.getCursorKey(), modelContainerorderId);
    } else {
      values.putNull(Result_Table.orderId.getCursorKey());
    }

  }

  /**
   * Puts id first, which the insert variant leaves out so the database can assign a key.
   */
  @Override
  public final void bindToContentValues(ContentValues values, ModelContainer<Result, ?> modelContainer) {
    values.put(Result_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
    bindToInsertValues(values, modelContainer);
  }

  /**
   * Positions follow the column order of Result_Adapter's insert query and are shifted by start.
   * For example, with start 1 pointsTeam1 binds to position 3 and orderId to position 7.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<Result, ?> modelContainer, int start) {
    ModelContainer<Match, ?> refmatchForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("matchForeignKeyContainer"), Match.class);
    if (refmatchForeignKeyContainer != null) {
      statement.bindLong(1 + start, refmatchForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(1 + start);
    }

    Integer modelContainerpointsTeam1 = modelContainer.getIntegerValue("pointsTeam1");
    if (modelContainerpointsTeam1 != null) {
      statement.bindLong(2 + start, modelContainerpointsTeam1);
    } else {
      statement.bindNull(2 + start);
    }

    Integer modelContainerpointsTeam2 = modelContainer.getIntegerValue("pointsTeam2");
    if (modelContainerpointsTeam2 != null) {
      statement.bindLong(3 + start, modelContainerpointsTeam2);
    } else {
      statement.bindNull(3 + start);
    }

    String modelContainerresultDescription = modelContainer.getStringValue("resultDescription");
    if (modelContainerresultDescription != null) {
      statement.bindString(4 + start, modelContainerresultDescription);
    } else {
      statement.bindNull(4 + start);
    }

    String modelContainerresultName = modelContainer.getStringValue("resultName");
    if (modelContainerresultName != null) {
      statement.bindString(5 + start, modelContainerresultName);
    } else {
      statement.bindNull(5 + start);
    }

    Integer modelContainerorderId = modelContainer.getIntegerValue("orderId");
    if (modelContainerorderId != null) {
      statement.bindLong(6 + start, modelContainerorderId);
    } else {
      statement.bindNull(6 + start);
    }

  }

  /**
   * Binds id at position 1 and passes start 1, so the other six values occupy positions 2 to 7 of
   * the compiled insert with explicit id.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, ModelContainer<Result, ?> modelContainer) {
    statement.bindLong(1, modelContainer.getLngValue("id"));
    bindToInsertStatement(statement, modelContainer, 1);
  }

  /**
   * An id of 0 or less counts as not stored without running a query. Otherwise the COUNT over rows
   * with that id decides, and any count above 0 returns true.
   */
  @Override
  public final boolean exists(ModelContainer<Result, ?> modelContainer, DatabaseWrapper wrapper) {
    return modelContainer.getLngValue("id") > 0
    && new Select(Method.count()).from(Result.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<Result, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Result_Table.id.eq(modelContainer.getLngValue("id")));
    return clause;
  }

  /**
   * Builds a new Result from the container's values. Nulls in the nullable fields are copied
   * through as they are, so a missing entry leaves that field null.
   */
  @Override
  public final Result toModel(ModelContainer<Result, ?> modelContainer) {
    Result model = new Result();

    ModelContainer<Match, ?> refmatchForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("matchForeignKeyContainer"), Match.class);
    if (refmatchForeignKeyContainer != null) {
      // The link is wrapped in a new ForeignKeyContainer built from the referenced container
      // rather than the same instance. If there is no link, matchForeignKeyContainer stays unset
      // on the fresh model.
      model.matchForeignKeyContainer = new ForeignKeyContainer<Match>(refmatchForeignKeyContainer);
    }


    // getLngValue supplies the primitive id. After loadFromCursor, a row with no id column holds
    // whatever putDefault stored for "id".
    model.setId(modelContainer.getLngValue("id"));

    model.setPointsTeam1(modelContainer.getIntegerValue("pointsTeam1"));

    model.setPointsTeam2(modelContainer.getIntegerValue("pointsTeam2"));

    model.setResultDescription(modelContainer.getStringValue("resultDescription"));

    model.setResultName(modelContainer.getStringValue("resultName"));

    model.setOrderId(modelContainer.getIntegerValue("orderId"));

    return model;
  }

  /**
   * Unlike Result_Adapter, an absent or NULL column is passed to putDefault under its field name
   * instead of being skipped. This includes the Match link, which Result_Adapter leaves untouched
   * in that case.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<Result, ?> modelContainer) {
    int indexmatchForeignKeyContainer_id = cursor.getColumnIndex("matchForeignKeyContainer_id");
    if (indexmatchForeignKeyContainer_id != -1 && !cursor.isNull(indexmatchForeignKeyContainer_id)) {
      // Only the Match id is read from this row, and the Match row itself is not queried here.
      ForeignKeyContainer<Match> refmatchForeignKeyContainer = new ForeignKeyContainer<Match>(Match.class);
      refmatchForeignKeyContainer.put("id", cursor.getLong(indexmatchForeignKeyContainer_id));
      modelContainer.put("matchForeignKeyContainer", refmatchForeignKeyContainer);
    } else {
      modelContainer.putDefault("matchForeignKeyContainer");
    }

    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      modelContainer.put("id", cursor.getLong(indexid));
    } else {
      modelContainer.putDefault("id");
    }

    int indexpointsTeam1 = cursor.getColumnIndex("pointsTeam1");
    if (indexpointsTeam1 != -1 && !cursor.isNull(indexpointsTeam1)) {
      modelContainer.put("pointsTeam1", cursor.getInt(indexpointsTeam1));
    } else {
      modelContainer.putDefault("pointsTeam1");
    }

    int indexpointsTeam2 = cursor.getColumnIndex("pointsTeam2");
    if (indexpointsTeam2 != -1 && !cursor.isNull(indexpointsTeam2)) {
      modelContainer.put("pointsTeam2", cursor.getInt(indexpointsTeam2));
    } else {
      modelContainer.putDefault("pointsTeam2");
    }

    int indexresultDescription = cursor.getColumnIndex("resultDescription");
    if (indexresultDescription != -1 && !cursor.isNull(indexresultDescription)) {
      modelContainer.put("resultDescription", cursor.getString(indexresultDescription));
    } else {
      modelContainer.putDefault("resultDescription");
    }

    int indexresultName = cursor.getColumnIndex("resultName");
    if (indexresultName != -1 && !cursor.isNull(indexresultName)) {
      modelContainer.put("resultName", cursor.getString(indexresultName));
    } else {
      modelContainer.putDefault("resultName");
    }

    int indexorderId = cursor.getColumnIndex("orderId");
    if (indexorderId != -1 && !cursor.isNull(indexorderId)) {
      modelContainer.put("orderId", cursor.getInt(indexorderId));
    } else {
      modelContainer.putDefault("orderId");
    }
  }

  /**
   * Reduces a Result to a container holding only its id under the Result_Table.id property, which
   * is all a foreign key column in another table needs to point at this row.
   */
  @Override
  public final ForeignKeyContainer<Result> toForeignKeyContainer(Result model) {
    ForeignKeyContainer<Result> foreignKeyContainer = new ForeignKeyContainer<Result>(Result.class);
    foreignKeyContainer.put(Result_Table.id, model.getId());
    return foreignKeyContainer;
  }
}
