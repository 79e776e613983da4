/*
 * Maps `Journal` objects to and from the SQLite `Journal` table. The write side fills either
 * `ContentValues` or a prepared statement from the model fields. Both write paths convert the date
 * to a stored long, turn null fields into SQL NULL and store the team link as the team's `id`. The
 * read side, `loadFromCursor`, does the reverse by column name. `exists` and
 * `getPrimaryConditionClause` identify a row by its `id` alone. The column order of the insert
 * query, the statement binding and the creation query must stay in step.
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

import de.ms4.deinteam.domain.team.Team;

import java.util.Date;

/**
 * This is generated code. Do not modify. Created from {@link Journal}
 */
public final class Journal_Adapter extends ModelAdapter<Journal> {
  /**
   * Taken from the database holder at construction and used both ways: Date to long on write, long
   * to Date on read.
   */
  private final DateConverter global_typeConverterDateConverter;
  public Journal_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(java.util.Date.class);
  }

  @Override
  public final Class<Journal> getModelClass() {
    return Journal.class;
  }

  @Override
  public final String getTableName() {
      return "`Journal`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
      return Journal_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Journal model) {
    // `id` is a primitive, so it is always written. Each nullable field after it becomes an
    // explicit NULL when unset.
    contentValues.put(Journal_Table.id.getCursorKey(), model.id);
                    if (model.balance != null) {
                            contentValues.put(Journal_Table.balance.getCursorKey(), model.balance);
                        } else {
                            contentValues.putNull(Journal_Table.balance.getCursorKey());
                        }
                        if (model.description != null) {
                            contentValues.put(Journal_Table.description.getCursorKey(), model.description);
                        } else {
                            contentValues.putNull(Journal_Table.description.getCursorKey());
                        }
                        // A null date skips the converter and stores NULL. Otherwise the
                        // converter's long value is stored.
                        Long refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
                    if (refdateCreated != null) {
                            contentValues.put(Journal_Table.dateCreated.getCursorKey(), refdateCreated );
                        } else {
                            contentValues.putNull(Journal_Table.dateCreated.getCursorKey());
                        }
                        if (model.teamForeignKeyContainer != null) {
                            // Only the referenced team's `id` is stored, read from the container
                            // without loading the team row.
                            contentValues.put(Journal_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
                        } else {
                            // This is the same column as `teamForeignKeyContainer_id`'s cursor
                            // key, written here as a literal quoted name.
                            contentValues.putNull("`teamForeignKeyContainer_id`");
                        }
                        }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Journal model) {
    // Inserts and updates write the same five columns, so both share one binding routine.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Journal model, int start) {
    // Placeholders are 1-based and offset by `start`. The five fields bind to `start + 1` through
    // `start + 5`, matching the column order of the insert query.
    sqLiteStatement.bindLong(start + 1, model.id);
                    if(model.balance != null) {
                            // The Float balance is widened to double for binding and stored in the
                            // REAL column.
                            sqLiteStatement.bindDouble(start + 2, model.balance);
                        } else {
                            sqLiteStatement.bindNull(start + 2);
                        }
                        if(model.description != null) {
                            sqLiteStatement.bindString(start + 3, model.description);
                        } else {
                            sqLiteStatement.bindNull(start + 3);
                        }
                        Long refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
                    if(refdateCreated != null) {
                            sqLiteStatement.bindLong(start + 4, refdateCreated );
                        } else {
                            sqLiteStatement.bindNull(start + 4);
                        }
                        if (model.teamForeignKeyContainer != null) {
                            sqLiteStatement.bindLong(start + 5, model.teamForeignKeyContainer.getLngValue("id"));
                        } else {
                            sqLiteStatement.bindNull(start + 5);
                        }
                        }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, Journal model) {
    // An offset of 0 binds the fields to placeholders 1 to 5 of the single-row insert query.
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column list here must keep the same order as the positions bound in
    // `bindToInsertStatement`.
    return "INSERT INTO `Journal`(`id`,`balance`,`description`,`dateCreated`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Journal`(`id`,`balance`,`description`,`dateCreated`,`teamForeignKeyContainer_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
          // The team's table name is resolved at call time. The foreign key takes no action on
          // team updates or deletes, so a journal can keep a team id whose row is gone.
          return "CREATE TABLE IF NOT EXISTS `Journal`(`id` INTEGER,`balance` REAL,`description` TEXT,`dateCreated` INTEGER,`teamForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
      }

  @Override
  public final void loadFromCursor(Cursor cursor, Journal model) {
    // For each column, a missing column (index -1) or a NULL value falls back to a default: 0 for
    // `id` and null for the other fields.
    int index_id = cursor.getColumnIndex("id");
                        if(index_id != -1 && !cursor.isNull(index_id)) {
                            model.id = cursor.getLong(index_id);
                        } else {
                        model.id = 0;
                        }
                        int index_balance = cursor.getColumnIndex("balance");
                        if(index_balance != -1 && !cursor.isNull(index_balance)) {
                            // Read as a float, matching the Float field even though the column is
                            // REAL.
                            model.balance = cursor.getFloat(index_balance);
                        } else {
                            model.balance = null;
                        }
                        int index_description = cursor.getColumnIndex("description");
                        if(index_description != -1 && !cursor.isNull(index_description)) {
                            model.description = cursor.getString(index_description);
                        } else {
                            model.description = null;
                        }
                        int index_dateCreated = cursor.getColumnIndex("dateCreated");
                        if(index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
                    // The stored long is turned back into a Date by the same converter used on
                    // write.
                    model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
                        } else {
                            model.dateCreated = null;
                        }
                        int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
                        // Unlike the other fields, a missing or NULL team id has no else branch.
                        // It leaves `teamForeignKeyContainer` as it already was on the model.
                        if(index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
                        // The container holds only the team id. The team row is read later, for
                        // example by `load()` in `refreshFromBackend`.
                        final ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
                        refteamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
                        model.teamForeignKeyContainer = refteamForeignKeyContainer;
                        }
                        }

  @Override
  public final boolean exists(Journal model, DatabaseWrapper wrapper) {
    // Runs a `COUNT` query on the primary key, so a row exists if any journal has this model's
    // `id`.
    return new Select(Method.count()).from(Journal.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Journal model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is `id` alone, which `Journal` sets to the team id.
    clause.and(Journal_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final BaseProperty getProperty(String s) {
    return Journal_Table.getProperty(s);
  }

  @Override
  public final Journal newInstance() {
    // Cursor loading and query results start from this no-argument instance and fill its fields
    // afterwards.
    return new Journal();
  }
}
