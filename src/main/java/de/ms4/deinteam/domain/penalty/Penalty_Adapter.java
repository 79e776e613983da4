/*
 * Maps Penalty objects to and from rows of the Penalty SQLite table for DBFlow. Writes go through
 * bindToInsertValues (ContentValues) or bindToInsertStatement (positional statement parameters).
 * Both emit the twelve columns in the same order as the INSERT query string. Date fields pass
 * through the holder's Date converter, and Boolean wrapper fields pass through FlowManager's
 * Boolean converter. loadFromCursor reverses this by column name, while exists and
 * getPrimaryConditionClause find a row by its id primary key, with column properties and name
 * lookup delegated to Penalty_Table.
 */
package de.ms4.deinteam.domain.penalty;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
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
import de.ms4.deinteam.domain.team.TeamUserForTeam;

import java.util.Date;

public final class Penalty_Adapter extends ModelAdapter<Penalty> {
  /**
   * Fetched once in the constructor; every Date column (dateCreated, lastUpdated, dateCleared) is
   * converted to and from its stored Long through this instance.
   */
  private final DateConverter global_typeConverterDateConverter;

  /**
   * Creates an instance of adapter with a database definition.
   *
   * @param databaseDefinition The database definition.
   */
  public Penalty_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the converter the holder registers for Date to be a DateConverter; any
    // other registered type makes construction fail with a ClassCastException.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Penalty> getModelClass() {
    return Penalty.class;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted so the name can go straight into SQL, matching the quoting in the query
    // strings below.
    return "`Penalty`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Penalty_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Penalty model) {
    // id is a primitive long, so it is always written; a model whose id was never set is stored
    // with 0.
    values.put(Penalty_Table.id.getCursorKey(), model.id);

    // Each nullable field follows this pattern: a present value is put, and a null one is written
    // as an explicit NULL rather than left out of the ContentValues.
    if (model.amount != null) {
      values.put(Penalty_Table.amount.getCursorKey(), model.amount);
    } else {
      values.putNull(Penalty_Table.amount.getCursorKey());
    }

    // The converted value stays null when the field is null, so the following check covers both a
    // null Date and a converter that returns null.
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      values.put(Penalty_Table.dateCreated.getCursorKey(), refdateCreated);
    } else {
      values.putNull(Penalty_Table.dateCreated.getCursorKey());
    }

    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    if (reflastUpdated != null) {
      values.put(Penalty_Table.lastUpdated.getCursorKey(), reflastUpdated);
    } else {
      values.putNull(Penalty_Table.lastUpdated.getCursorKey());
    }

    Integer refisCleared = null;
    if (model.isCleared != null) {
      // Boolean wrapper fields go through the global Boolean type converter, and the cast requires
      // that converter to produce Integer values.
      refisCleared = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCleared);
    }
    if (refisCleared != null) {
      values.put(Penalty_Table.isCleared.getCursorKey(), refisCleared);
    } else {
      values.putNull(Penalty_Table.isCleared.getCursorKey());
    }

    if (model.description != null) {
      values.put(Penalty_Table.description.getCursorKey(), model.description);
    } else {
      values.putNull(Penalty_Table.description.getCursorKey());
    }

    // A primitive boolean can never be NULL: true is stored as 1 and false as 0.
    values.put(Penalty_Table.isFinancialAmount.getCursorKey(), model.isFinancialAmount ? 1 : 0);

    if (model.type != null) {
      values.put(Penalty_Table.type.getCursorKey(), model.type);
    } else {
      values.putNull(Penalty_Table.type.getCursorKey());
    }

    Long refdateCleared = null;
    if (model.dateCleared != null) {
      refdateCleared = global_typeConverterDateConverter.getDBValue(model.dateCleared);
    }
    if (refdateCleared != null) {
      values.put(Penalty_Table.dateCleared.getCursorKey(), refdateCleared);
    } else {
      values.putNull(Penalty_Table.dateCleared.getCursorKey());
    }

    Integer refisDisabled = null;
    if (model.isDisabled != null) {
      refisDisabled = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isDisabled);
    }
    if (refisDisabled != null) {
      values.put(Penalty_Table.isDisabled.getCursorKey(), refisDisabled);
    } else {
      values.putNull(Penalty_Table.isDisabled.getCursorKey());
    }

    if (model.teamUserForeignKeyContainer != null) {
      // Only the referenced row's "id" entry is taken from the container; the related
      // TeamUserForTeam object itself is not written by this method.
      values.put(Penalty_Table.teamUserForeignKeyContainer_id.getCursorKey(), model.teamUserForeignKeyContainer.getLngValue("id")); 
    } else {
      values.putNull("`teamUserForeignKeyContainer_id`");
    }

    if (model.teamForeignKeyContainer != null) {
      values.put(Penalty_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id")); 
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Penalty model) {
    // Inserts and updates share one binding, so both write all twelve columns, including id.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Penalty model, int start) {
    // Parameters sit at start + 1 through start + 12 in the same column order as
    // getInsertStatementQuery, so reordering either side binds values to the wrong columns. With
    // start 0, for example, amount binds to index 2 and teamForeignKeyContainer_id to index 12.
    statement.bindLong(start + 1, model.id);

    if (model.amount != null) {
      // The amount is bound as a double here, even though its property is typed Float.
      statement.bindDouble(start + 2, model.amount);
    } else {
      statement.bindNull(start + 2);
    }

    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      statement.bindLong(start + 3, refdateCreated);
    } else {
      statement.bindNull(start + 3);
    }

    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    if (reflastUpdated != null) {
      statement.bindLong(start + 4, reflastUpdated);
    } else {
      statement.bindNull(start + 4);
    }

    Integer refisCleared = null;
    if (model.isCleared != null) {
      refisCleared = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCleared);
    }
    if (refisCleared != null) {
      statement.bindLong(start + 5, refisCleared);
    } else {
      statement.bindNull(start + 5);
    }

    if (model.description != null) {
      statement.bindString(start + 6, model.description);
    } else {
      statement.bindNull(start + 6);
    }

    // Bound as 1L or 0L, so the stored value matches the comparison against 1 in loadFromCursor.
    statement.bindLong(start + 7, model.isFinancialAmount ? 1L : 0L);

    if (model.type != null) {
      statement.bindString(start + 8, model.type);
    } else {
      statement.bindNull(start + 8);
    }

    Long refdateCleared = null;
    if (model.dateCleared != null) {
      refdateCleared = global_typeConverterDateConverter.getDBValue(model.dateCleared);
    }
    if (refdateCleared != null) {
      statement.bindLong(start + 9, refdateCleared);
    } else {
      statement.bindNull(start + 9);
    }

    Integer refisDisabled = null;
    if (model.isDisabled != null) {
      refisDisabled = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isDisabled);
    }
    if (refisDisabled != null) {
      statement.bindLong(start + 10, refisDisabled);
    } else {
      statement.bindNull(start + 10);
    }

    if (model.teamUserForeignKeyContainer != null) {
      statement.bindLong(start + 11, model.teamUserForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 11);
    }

    if (model.teamForeignKeyContainer != null) {
      statement.bindLong(start + 12, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 12);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Penalty model) {
    // Offset 0 lines the parameters up with the twelve placeholders of the insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Penalty`(`id`,`amount`,`dateCreated`,`lastUpdated`,`isCleared`,`description`,`isFinancialAmount`,`type`,`dateCleared`,`isDisabled`,`teamUserForeignKeyContainer_id`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as getInsertStatementQuery, so the compiled statement uses the same parameter
    // order as bindToInsertStatement.
    return "INSERT INTO `Penalty`(`id`,`amount`,`dateCreated`,`lastUpdated`,`isCleared`,`description`,`isFinancialAmount`,`type`,`dateCleared`,`isDisabled`,`teamUserForeignKeyContainer_id`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The referenced tables' names are looked up through FlowManager each time this string is
    // built; both foreign keys use NO ACTION on update and delete.
    return "CREATE TABLE IF NOT EXISTS `Penalty`(`id` INTEGER,`amount` REAL,`dateCreated` INTEGER,`lastUpdated` INTEGER,`isCleared` INTEGER,`description` TEXT,`isFinancialAmount` INTEGER,`type` TEXT,`dateCleared` INTEGER,`isDisabled` INTEGER,`teamUserForeignKeyContainer_id` INTEGER,`teamForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamUserForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(TeamUserForTeam.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Penalty model) {
    // Columns are found by name, so a cursor with only some columns still loads: a missing column
    // (index -1) is handled the same way as a NULL value.
    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      // A missing or NULL id falls back to 0, the same value an unset primitive long holds.
      model.id = 0;
    }

    int indexamount = cursor.getColumnIndex("amount");
    if(indexamount != -1 && !cursor.isNull(indexamount)) {
      // Read with getFloat to fit the Float field, so the value comes back at float precision.
      model.amount = cursor.getFloat(indexamount);
    } else {
      model.amount = null;
    }

    int indexdateCreated = cursor.getColumnIndex("dateCreated");
    if(indexdateCreated != -1 && !cursor.isNull(indexdateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexdateCreated));
    } else {
      model.dateCreated = null;
    }

    int indexlastUpdated = cursor.getColumnIndex("lastUpdated");
    if(indexlastUpdated != -1 && !cursor.isNull(indexlastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexlastUpdated));
    } else {
      model.lastUpdated = null;
    }

    int indexisCleared = cursor.getColumnIndex("isCleared");
    if(indexisCleared != -1 && !cursor.isNull(indexisCleared)) {
      // Stored integers go back through the same Boolean converter used for writing, and a NULL
      // column gives null rather than false.
      model.isCleared = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexisCleared));
    } else {
      model.isCleared = null;
    }

    int indexdescription = cursor.getColumnIndex("description");
    if(indexdescription != -1 && !cursor.isNull(indexdescription)) {
      model.description = cursor.getString(indexdescription);
    } else {
      model.description = null;
    }

    int indexisFinancialAmount = cursor.getColumnIndex("isFinancialAmount");
    if(indexisFinancialAmount != -1 && !cursor.isNull(indexisFinancialAmount)) {
      // Only the exact value 1 becomes true; NULL, a missing column or any other integer gives
      // false.
      model.isFinancialAmount = cursor.getInt(indexisFinancialAmount) == 1;
    } else {
      model.isFinancialAmount = false;
    }

    int indextype = cursor.getColumnIndex("type");
    if(indextype != -1 && !cursor.isNull(indextype)) {
      model.type = cursor.getString(indextype);
    } else {
      model.type = null;
    }

    int indexdateCleared = cursor.getColumnIndex("dateCleared");
    if(indexdateCleared != -1 && !cursor.isNull(indexdateCleared)) {
      model.dateCleared = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexdateCleared));
    } else {
      model.dateCleared = null;
    }

    int indexisDisabled = cursor.getColumnIndex("isDisabled");
    if(indexisDisabled != -1 && !cursor.isNull(indexisDisabled)) {
      model.isDisabled = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexisDisabled));
    } else {
      model.isDisabled = null;
    }

    // Unlike the other fields, a NULL or missing foreign-key column leaves the model's existing
    // container as it was instead of setting it to null.
    int indexteamUserForeignKeyContainer_id = cursor.getColumnIndex("teamUserForeignKeyContainer_id");
    if(indexteamUserForeignKeyContainer_id != -1 && !cursor.isNull(indexteamUserForeignKeyContainer_id)) {
      // The new container holds only the referenced id; the TeamUserForTeam row itself is not
      // queried here.
      ForeignKeyContainer<TeamUserForTeam> refteamUserForeignKeyContainer = new ForeignKeyContainer<>(TeamUserForTeam.class);
      refteamUserForeignKeyContainer.put("id", cursor.getLong(indexteamUserForeignKeyContainer_id));
      model.teamUserForeignKeyContainer = refteamUserForeignKeyContainer;
    }

    int indexteamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if(indexteamForeignKeyContainer_id != -1 && !cursor.isNull(indexteamForeignKeyContainer_id)) {
      ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
      refteamForeignKeyContainer.put("id", cursor.getLong(indexteamForeignKeyContainer_id));
      model.teamForeignKeyContainer = refteamForeignKeyContainer;
    }
  }

  @Override
  public final boolean exists(Penalty model, DatabaseWrapper wrapper) {
    // Counts rows whose id equals the model's id, and any count above zero means the row exists; a
    // model with id 0 therefore matches a stored row with id 0.
    return new Select(Method.count()).from(Penalty.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Penalty model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is the single id column, so the clause holds one equality condition.
    clause.and(Penalty_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final Penalty newInstance() {
    return new Penalty();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Delegates, so an unknown column name raises the same IllegalArgumentException as
    // Penalty_Table.getProperty.
    return Penalty_Table.getProperty(columnName);
  }
}
