/*
 * Maps PenaltyDescription objects to rows of the PenaltyDescription SQLite table for DBFlow, and
 * back again. Writes go through bindToInsertValues or bindToInsertStatement. Both emit the eight
 * columns in the fixed order of the INSERT query, turn Boolean fields into integers with the
 * registered Boolean type converter, and turn null fields into SQL NULL. Reads go through
 * loadFromCursor, which fills a model from whichever of these columns a cursor holds. Rows are
 * identified by id alone, which exists and getPrimaryConditionClause rely on, and lookup of a
 * column by name is handed to PenaltyDescription_Table.
 */
package de.ms4.deinteam.domain.penalty;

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

import de.ms4.deinteam.domain.team.Team;

public final class PenaltyDescription_Adapter extends ModelAdapter<PenaltyDescription> {
  /**
   * Creates an instance of {@link PenaltyDescription_Adapter}.
   *
   * @param databaseDefinition The database that it belongs to.
   */
  public PenaltyDescription_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    // The holder argument is not used; only the database definition reaches the base adapter.
    super(databaseDefinition);
  }

  @Override
  public final Class<PenaltyDescription> getModelClass() {
    return PenaltyDescription.class;
  }

  @Override
  public final String getTableName() {
    // The name carries backticks so it can be spliced straight into SQL text, matching the quoted
    // table name in the queries below.
    return "`PenaltyDescription`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return PenaltyDescription_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, PenaltyDescription model) {
    Integer refdisabled = null;
    // id is a primitive long, so it is always written; every other column is written as NULL when
    // its field is null, so the values never omit a column.
    contentValues.put(PenaltyDescription_Table.id.getCursorKey(), model.id);
    if (model.defaultAmount != null) {
      contentValues.put(PenaltyDescription_Table.defaultAmount.getCursorKey(), model.defaultAmount);
    } else {
      contentValues.putNull(PenaltyDescription_Table.defaultAmount.getCursorKey());
    }
    // The Boolean converter yields the integer stored in the INTEGER column; a null Boolean skips
    // the converter entirely, so the column gets NULL rather than a converted value.
    Integer refisCard = model.isCard != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCard) : null;
    if (refisCard != null) {
      contentValues.put(PenaltyDescription_Table.isCard.getCursorKey(), refisCard);
    } else {
      contentValues.putNull(PenaltyDescription_Table.isCard.getCursorKey());
    }
    Integer refisFinancialAmount = model.isFinancialAmount != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFinancialAmount) : null;
    if (refisFinancialAmount != null) {
      contentValues.put(PenaltyDescription_Table.isFinancialAmount.getCursorKey(), refisFinancialAmount);
    } else {
      contentValues.putNull(PenaltyDescription_Table.isFinancialAmount.getCursorKey());
    }
    if (model.description != null) {
      contentValues.put(PenaltyDescription_Table.description.getCursorKey(), model.description);
    } else {
      contentValues.putNull(PenaltyDescription_Table.description.getCursorKey());
    }
    if (model.type != null) {
      contentValues.put(PenaltyDescription_Table.type.getCursorKey(), model.type);
    } else {
      contentValues.putNull(PenaltyDescription_Table.type.getCursorKey());
    }
    // refdisabled stays null when model.disabled is null, and that sends the column to putNull
    // below.
    if (model.disabled != null) {
      refdisabled = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.disabled);
    }
    if (refdisabled != null) {
      contentValues.put(PenaltyDescription_Table.disabled.getCursorKey(), refdisabled);
    } else {
      contentValues.putNull(PenaltyDescription_Table.disabled.getCursorKey());
    }
    // Only the referenced Team's id is stored, read from the container's "id" entry; a container
    // holding id 7 puts 7 in the column, and no Team row is written here.
    if (model.teamForeignKeyContainer != null) {
    contentValues.put(PenaltyDescription_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
  } else {
    contentValues.putNull("`teamForeignKeyContainer_id`");
  }

  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, PenaltyDescription model) {
    // Inserts and updates use the same column set, so their content values are built the same way,
    // id included.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PenaltyDescription model,
      int start) {
    Integer refdisabled = null;
    // Parameter positions are 1-based and shifted by start, so these eight values can follow
    // parameters bound earlier in the same statement; with start 0, id goes to parameter 1 and the
    // team id to parameter 8, matching the column order in getInsertStatementQuery.
    statement.bindLong(1 + start, model.id);
    if (model.defaultAmount != null) {
      // defaultAmount is bound as a double into the REAL column, while loadFromCursor reads it
      // back with getFloat.
      statement.bindDouble(2 + start, model.defaultAmount);
    } else {
      statement.bindNull(2 + start);
    }
    Integer refisCard = model.isCard != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCard) : null;
    if (refisCard != null) {
      statement.bindLong(3 + start, refisCard);
    } else {
      statement.bindNull(3 + start);
    }
    Integer refisFinancialAmount = model.isFinancialAmount != null ? (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFinancialAmount) : null;
    if (refisFinancialAmount != null) {
      statement.bindLong(4 + start, refisFinancialAmount);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.description != null) {
      statement.bindString(5 + start, model.description);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.type != null) {
      statement.bindString(6 + start, model.type);
    } else {
      statement.bindNull(6 + start);
    }
    if (model.disabled != null) {
      refdisabled = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.disabled);
    }
    if (refdisabled != null) {
      statement.bindLong(7 + start, refdisabled);
    } else {
      statement.bindNull(7 + start);
    }
    if (model.teamForeignKeyContainer != null) {
    statement.bindLong(8 + start, model.teamForeignKeyContainer.getLngValue("id"));
  } else {
    statement.bindNull(8 + start);
  }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PenaltyDescription model) {
    // A start of 0 makes the parameter indices exactly 1 through 8.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // This column order is what the indices in bindToInsertStatement depend on; reordering one
    // means reordering the other.
    return "INSERT INTO `PenaltyDescription`(`id`,`defaultAmount`,`isCard`,`isFinancialAmount`,`description`,`type`,`disabled`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The text is the same as getInsertStatementQuery, so a compiled statement binds the same
    // eight parameters.
    return "INSERT INTO `PenaltyDescription`(`id`,`defaultAmount`,`isCard`,`isFinancialAmount`,`description`,`type`,`disabled`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless. The Team table name is looked up through
    // FlowManager each time this is called. NO ACTION on update and delete means changes to a Team
    // row are not carried over to these rows.
    return "CREATE TABLE IF NOT EXISTS `PenaltyDescription`(`id` INTEGER,`defaultAmount` REAL,`isCard` INTEGER,`isFinancialAmount` INTEGER,`description` TEXT,`type` TEXT,`disabled` INTEGER,`teamForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES "+ FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, PenaltyDescription model) {
    // getColumnIndex returns -1 when the cursor lacks a column, so a cursor over only some columns
    // still loads. A missing or NULL id becomes 0, and a missing or NULL nullable field becomes
    // null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int indexdefaultAmount = cursor.getColumnIndex("defaultAmount");
    if (indexdefaultAmount != -1 && !cursor.isNull(indexdefaultAmount)) {
      model.defaultAmount = cursor.getFloat(indexdefaultAmount);
    } else {
      model.defaultAmount = null;
    }
    int indexisCard = cursor.getColumnIndex("isCard");
    if (indexisCard != -1 && !cursor.isNull(indexisCard)) {
      // The stored integer goes back through the same Boolean converter used when writing, so a
      // value read back matches the one written.
      model.isCard = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexisCard));
    } else {
      model.isCard = null;
    }
    int indexisFinancialAmount = cursor.getColumnIndex("isFinancialAmount");
    if (indexisFinancialAmount != -1 && !cursor.isNull(indexisFinancialAmount)) {
      model.isFinancialAmount = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexisFinancialAmount));
    } else {
      model.isFinancialAmount = null;
    }
    int indexdescription = cursor.getColumnIndex("description");
    if (indexdescription != -1 && !cursor.isNull(indexdescription)) {
      model.description = cursor.getString(indexdescription);
    } else {
      model.description = null;
    }
    int indextype = cursor.getColumnIndex("type");
    if (indextype != -1 && !cursor.isNull(indextype)) {
      model.type = cursor.getString(indextype);
    } else {
      model.type = null;
    }
    int indexdisabled = cursor.getColumnIndex("disabled");
    if (indexdisabled != -1 && !cursor.isNull(indexdisabled)) {
      model.disabled = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexdisabled));
    } else {
      model.disabled = null;
    }
    // Unlike every other field, a missing or NULL team id leaves teamForeignKeyContainer
    // untouched, so a reused model keeps whatever container it held before.
    int indexteamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if (indexteamForeignKeyContainer_id != -1 && !cursor.isNull(indexteamForeignKeyContainer_id)) {
      // Only a container holding the id is built here; the Team row itself is not read.
      ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
      refteamForeignKeyContainer.put("id", cursor.getLong(indexteamForeignKeyContainer_id));
      model.teamForeignKeyContainer = refteamForeignKeyContainer;
    }
  }

  @Override
  public final boolean exists(PenaltyDescription model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals model.id through the given wrapper, and any count above zero
    // means the row is present. A model with id 0 therefore counts as existing only if a row with
    // id 0 is stored.
    return new Select(Method.count()).from(PenaltyDescription.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(PenaltyDescription model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The key is id alone, matching PRIMARY KEY(`id`) in getCreationQuery.
    clause.and(PenaltyDescription_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final PenaltyDescription newInstance() {
    return new PenaltyDescription();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // An unknown column name raises IllegalArgumentException from
    // PenaltyDescription_Table.getProperty.
    return PenaltyDescription_Table.getProperty(columnName);
  }
}
