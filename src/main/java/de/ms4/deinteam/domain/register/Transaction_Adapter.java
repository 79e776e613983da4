/*
 * Maps Transaction objects to and from rows of the nine-column `Transaction` table. Writes go
 * through either a ContentValues map or a prepared statement, and the statement's parameter
 * positions follow the column order of the insert query. Reads go through loadFromCursor, which
 * finds each column by name. All date fields pass through one DateConverter, fetched in the
 * constructor, to be stored as Long values. The Journal and TeamUserForTeam references are stored
 * as the long held under "id" in their ForeignKeyContainer. A row is identified by the id column
 * alone, both in the primary condition and in exists.
 */
package de.ms4.deinteam.domain.register;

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

import de.ms4.deinteam.domain.team.TeamUserForTeam;

import java.util.Date;

public final class Transaction_Adapter extends ModelAdapter<Transaction> {
  /**
   * Shared by all four date columns in both directions; on writing it is only called for non-null
   * dates.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Transaction_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
    // The cast requires that the converter the holder registers for Date is a DateConverter;
    // otherwise construction fails with a ClassCastException.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Transaction> getModelClass() {
    return Transaction.class;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted because TRANSACTION is an SQL keyword; the same quoted form appears in every
    // query below.
    return "`Transaction`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Transaction_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Transaction model) {
    // The id is written without a null check, unlike every other column.
    values.put(Transaction_Table.id.getCursorKey(), model.id);
    if (model.amount != null) {
      values.put(Transaction_Table.amount.getCursorKey(), model.amount);
    } else {
      values.putNull(Transaction_Table.amount.getCursorKey());
    }
    // The four date columns follow one pattern: a null date, or a null result from the converter,
    // both end as SQL NULL.
    Long refpayedOn = null;
    if (model.payedOn != null) {
      refpayedOn = global_typeConverterDateConverter.getDBValue(model.payedOn);
    }
    if (refpayedOn != null) {
      values.put(Transaction_Table.payedOn.getCursorKey(), refpayedOn);
    } else {
      values.putNull(Transaction_Table.payedOn.getCursorKey());
    }
    Long refshouldBePayedBefore = null;
    if (model.shouldBePayedBefore != null) {
      refshouldBePayedBefore = global_typeConverterDateConverter.getDBValue(model.shouldBePayedBefore);
    }
    if (refshouldBePayedBefore != null) {
      values.put(Transaction_Table.shouldBePayedBefore.getCursorKey(), refshouldBePayedBefore);
    } else {
      values.putNull(Transaction_Table.shouldBePayedBefore.getCursorKey());
    }
    if (model.text != null) {
      values.put(Transaction_Table.text.getCursorKey(), model.text);
    } else {
      values.putNull(Transaction_Table.text.getCursorKey());
    }
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      values.put(Transaction_Table.dateCreated.getCursorKey(), refdateCreated);
    } else {
      values.putNull(Transaction_Table.dateCreated.getCursorKey());
    }
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    if (reflastUpdated != null) {
      values.put(Transaction_Table.lastUpdated.getCursorKey(), reflastUpdated);
    } else {
      values.putNull(Transaction_Table.lastUpdated.getCursorKey());
    }
    // Only the long stored under "id" in the container is written; a missing container gives a
    // NULL foreign key column.
    if (model.journalForeignKeyContainer != null) {
      values.put(Transaction_Table.journalForeignKeyContainer_id.getCursorKey(), model.journalForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`journalForeignKeyContainer_id`");
    }
    if (model.teamUserForeignKeyContainer != null) {
      values.put(Transaction_Table.teamUserForeignKeyContainer_id.getCursorKey(), model.teamUserForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamUserForeignKeyContainer_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Transaction model) {
    // Reuses the insert mapping, so values used for an update also carry the id column.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Transaction model,
      int start) {
    // Positions 1 to 9 plus start must match the column list in getInsertStatementQuery: with
    // start 0, id goes to parameter 1 and the team user id to parameter 9; with start 9 they would
    // go to 10 and 18.
    statement.bindLong(1 + start, model.id);
    if (model.amount != null) {
      // The Float amount is widened to double for binding into the REAL column.
      statement.bindDouble(2 + start, model.amount);
    } else {
      statement.bindNull(2 + start);
    }
    Long refpayedOn = null;
    if (model.payedOn != null) {
      refpayedOn = global_typeConverterDateConverter.getDBValue(model.payedOn);
    }
    if (refpayedOn != null) {
      statement.bindLong(3 + start, refpayedOn);
    } else {
      statement.bindNull(3 + start);
    }
    Long refshouldBePayedBefore = null;
    if (model.shouldBePayedBefore != null) {
      refshouldBePayedBefore = global_typeConverterDateConverter.getDBValue(model.shouldBePayedBefore);
    }
    if (refshouldBePayedBefore != null) {
      statement.bindLong(4 + start, refshouldBePayedBefore);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.text != null) {
      statement.bindString(5 + start, model.text);
    } else {
      statement.bindNull(5 + start);
    }
    Long refdateCreated = null;
    if (model.dateCreated != null) {
      refdateCreated = global_typeConverterDateConverter.getDBValue(model.dateCreated);
    }
    if (refdateCreated != null) {
      statement.bindLong(6 + start, refdateCreated);
    } else {
      statement.bindNull(6 + start);
    }
    Long reflastUpdated = null;
    if (model.lastUpdated != null) {
      reflastUpdated = global_typeConverterDateConverter.getDBValue(model.lastUpdated);
    }
    if (reflastUpdated != null) {
      statement.bindLong(7 + start, reflastUpdated);
    } else {
      statement.bindNull(7 + start);
    }
    if (model.journalForeignKeyContainer != null) {
      statement.bindLong(8 + start, model.journalForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(8 + start);
    }
    if (model.teamUserForeignKeyContainer != null) {
      statement.bindLong(9 + start, model.teamUserForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(9 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Transaction model) {
    // An offset of 0 makes the parameter positions line up with the nine placeholders of the
    // insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The nine placeholders are in the same order as the bind positions in bindToInsertStatement;
    // changing one requires changing the other.
    return "INSERT INTO `Transaction`(`id`,`amount`,`payedOn`,`shouldBePayedBefore`,`text`,`dateCreated`,`lastUpdated`,`journalForeignKeyContainer_id`,`teamUserForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The compiled statement uses exactly the same text as the plain insert query.
    return "INSERT INTO `Transaction`(`id`,`amount`,`payedOn`,`shouldBePayedBefore`,`text`,`dateCreated`,`lastUpdated`,`journalForeignKeyContainer_id`,`teamUserForeignKeyContainer_id`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table names are looked up through FlowManager each time this runs. NO ACTION
    // means updates and deletes of a journal or team user are not cascaded into this table.
    return "CREATE TABLE IF NOT EXISTS `Transaction`(`id` INTEGER,`amount` REAL,`payedOn` INTEGER,`shouldBePayedBefore` INTEGER,`text` TEXT,`dateCreated` INTEGER,`lastUpdated` INTEGER,`journalForeignKeyContainer_id` INTEGER,`teamUserForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`journalForeignKeyContainer_id`) REFERENCES "
            + FlowManager.getTableName(Journal.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamUserForeignKeyContainer_id`) REFERENCES "
            + FlowManager.getTableName(TeamUserForTeam.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Transaction model) {
    // getColumnIndex returns -1 when the cursor's projection lacks the column. A missing or NULL
    // id becomes 0, and every other missing or NULL column becomes null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_amount = cursor.getColumnIndex("amount");
    if (index_amount != -1 && !cursor.isNull(index_amount)) {
      // The REAL value is read back as a float to fit the Float field.
      model.amount = cursor.getFloat(index_amount);
    } else {
      model.amount = null;
    }
    int index_payedOn = cursor.getColumnIndex("payedOn");
    if (index_payedOn != -1 && !cursor.isNull(index_payedOn)) {
      model.payedOn = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_payedOn));
    } else {
      model.payedOn = null;
    }
    int index_shouldBePayedBefore = cursor.getColumnIndex("shouldBePayedBefore");
    if (index_shouldBePayedBefore != -1 && !cursor.isNull(index_shouldBePayedBefore)) {
      model.shouldBePayedBefore = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_shouldBePayedBefore));
    } else {
      model.shouldBePayedBefore = null;
    }
    int index_text = cursor.getColumnIndex("text");
    if (index_text != -1 && !cursor.isNull(index_text)) {
      model.text = cursor.getString(index_text);
    } else {
      model.text = null;
    }
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = null;
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = null;
    }
    int index_journalForeignKeyContainer_id = cursor.getColumnIndex("journalForeignKeyContainer_id");
    // A container is only created when the column holds a value. Otherwise the existing field is
    // left as it was rather than reset to null, unlike the scalar columns above.
    if (index_journalForeignKeyContainer_id != -1 && !cursor.isNull(index_journalForeignKeyContainer_id)) {
      model.journalForeignKeyContainer = new ForeignKeyContainer<Journal>(Journal.class);
      model.journalForeignKeyContainer.put("id", cursor.getLong(index_journalForeignKeyContainer_id));
    }
    int index_teamUserForeignKeyContainer_id = cursor.getColumnIndex("teamUserForeignKeyContainer_id");
    if (index_teamUserForeignKeyContainer_id != -1 && !cursor.isNull(index_teamUserForeignKeyContainer_id)) {
      model.teamUserForeignKeyContainer = new ForeignKeyContainer<TeamUserForTeam>(TeamUserForTeam.class);
      model.teamUserForeignKeyContainer.put("id", cursor.getLong(index_teamUserForeignKeyContainer_id));
    }
  }

  @Override
  public final boolean exists(Transaction model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the model's id, so any count of one or more means the row is
    // already stored.
    return new Select(Method.count()).from(Transaction.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Transaction model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The condition tests only the id, so rows that differ in every other column still count as
    // the same row.
    clause.and(Transaction_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final Transaction newInstance() {
    // Gives an empty Transaction for loadFromCursor to fill field by field.
    return new Transaction();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return Transaction_Table.getProperty(name);
  }
}
