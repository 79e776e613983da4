/*
 * Does for a key/value `ModelContainer` of a journal what the model adapter does for a `Journal`
 * object. It reads and writes the same five `Journal` columns by key name instead of by field.
 * `columnMap` records each key and its Java type. The bind methods read values with typed getters
 * and write them, or NULL, to `ContentValues` or statement positions. `loadFromCursor` fills the
 * container from a row, and `toModel` copies a container into a plain `Journal`.
 * `toForeignKeyContainer` builds a reference that holds only the id. Keys must match those in
 * `columnMap`, or lookups return nothing.
 */
package de.ms4.deinteam.domain.register;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.team.Team;

import java.util.Date;

/**
 * This is generated code. Do not modify. Created from {@link Journal}
 */
public final class Journal_Container extends ModelContainerAdapter<Journal> {
  private final DateConverter global_typeConverterDateConverter;
  public Journal_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The keys are the Journal field names. The team link is keyed `teamForeignKeyContainer`,
    // while its column is `teamForeignKeyContainer_id`.
    columnMap.put("id", long.class);
          columnMap.put("balance", Float.class);
        columnMap.put("description", String.class);
        columnMap.put("dateCreated", java.util.Date.class);
        columnMap.put("teamForeignKeyContainer", com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer.class);
        // The same Date converter the model adapter uses, so both store dates as the same long
        // value.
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
  public final void bindToInsertValues(ContentValues contentValues, ModelContainer<Journal, ?> model) {
    // The `id` key is read as a long and always written. The remaining keys become NULL when their
    // value is absent.
    contentValues.put(Journal_Table.id.getCursorKey(), model.getLngValue("id"));
                    Float modelContainerbalance = model.getFloatValue("balance");
                    if (modelContainerbalance != null) {
                            contentValues.put(Journal_Table.balance.getCursorKey(), modelContainerbalance);
                        } else {
                            contentValues.putNull(Journal_Table.balance.getCursorKey());
                        }
                        String modelContainerdescription = model.getStringValue("description");
                        if (modelContainerdescription != null) {
                            contentValues.put(Journal_Table.description.getCursorKey(), modelContainerdescription);
                        } else {
                            contentValues.putNull(Journal_Table.description.getCursorKey());
                        }
                        // The stored Date is cast and passed to the converter. The resulting long,
                        // or NULL when there is none, goes into the column.
                        Long modelContainerdateCreated = global_typeConverterDateConverter.getDBValue((java.util.Date)model.getValue("dateCreated"));
                    if (modelContainerdateCreated != null) {
                            contentValues.put(Journal_Table.dateCreated.getCursorKey(), modelContainerdateCreated);
                        } else {
                            contentValues.putNull(Journal_Table.dateCreated.getCursorKey());
                        }
                        // Wraps whatever is stored under the team key as a Team container, so the
                        // team's `id` can be read from it. When this yields null, the column is
                        // NULL.
                        ModelContainer<Team, ?> refteamForeignKeyContainer = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
                        if (refteamForeignKeyContainer != null) {
                            contentValues.put(Journal_Table.teamForeignKeyContainer_id.getCursorKey(), refteamForeignKeyContainer.getLngValue("id"));
                        } else {
                            contentValues.putNull("`teamForeignKeyContainer_id`");
                        }
                        }

  @Override
  public final void bindToContentValues(ContentValues contentValues, ModelContainer<Journal, ?> model) {
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, ModelContainer<Journal, ?> model, int start) {
    // Positions `start + 1` to `start + 5` follow the column order of the Journal insert query,
    // the same as in the model adapter.
    sqLiteStatement.bindLong(start + 1, model.getLngValue("id"));
                    Float modelContainerbalance = model.getFloatValue("balance");
                    if(modelContainerbalance != null) {
                            // The Float is widened to double for the REAL column.
                            sqLiteStatement.bindDouble(start + 2, modelContainerbalance);
                        } else {
                            sqLiteStatement.bindNull(start + 2);
                        }
                        String modelContainerdescription = model.getStringValue("description");
                        if(modelContainerdescription != null) {
                            sqLiteStatement.bindString(start + 3, modelContainerdescription);
                        } else {
                            sqLiteStatement.bindNull(start + 3);
                        }
                        Long modelContainerdateCreated = global_typeConverterDateConverter.getDBValue((java.util.Date)model.getValue("dateCreated"));
                    if(modelContainerdateCreated != null) {
                            sqLiteStatement.bindLong(start + 4, modelContainerdateCreated);
                        } else {
                            sqLiteStatement.bindNull(start + 4);
                        }
                        ModelContainer<Team, ?> refteamForeignKeyContainer = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
                        if (refteamForeignKeyContainer != null) {
                            sqLiteStatement.bindLong(start + 5, refteamForeignKeyContainer.getLngValue("id"));
                        } else {
                            sqLiteStatement.bindNull(start + 5);
                        }
                        }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, ModelContainer<Journal, ?> model) {
    // Offset 0 targets placeholders 1 to 5 of the single-row insert.
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final boolean exists(ModelContainer<Journal, ?> model, DatabaseWrapper wrapper) {
    // Counts rows whose `id` matches the container's `id` value, so presence is decided by primary
    // key alone.
    return new Select(Method.count()).from(Journal.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<Journal, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Journal_Table.id.eq(model.getLngValue("id")));
    return clause;
  }

  @Override
  public final Journal toModel(ModelContainer<Journal, ?> model) {
    // Builds a detached `Journal` from the container's values. Nothing is read from or written to
    // the database here.
    Journal journal = new Journal();
    journal.id = model.getLngValue("id");
                    journal.balance = model.getFloatValue("balance");
                    journal.description = model.getStringValue("description");
                    // The value is cast directly with no converter, because `loadFromCursor`
                    // already stores a Date object under this key.
                    journal.dateCreated = (java.util.Date) model.getValue("dateCreated");
                    ModelContainer<Team, ?> refteamForeignKeyContainer = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
                    if (refteamForeignKeyContainer != null) {
                        // The team reference is copied into a new foreign-key container built from
                        // the team's container. When there is no team value, the field stays null.
                        journal.teamForeignKeyContainer = new ForeignKeyContainer<>(refteamForeignKeyContainer);
                        }
                        return journal;
                        }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<Journal, ?> model) {
    // A missing column or a NULL value calls `putDefault` for that key, including the team key.
    // The model adapter, by contrast, leaves its team field untouched in that case.
    int index_id = cursor.getColumnIndex("id");
                        if(index_id != -1 && !cursor.isNull(index_id)) {
                            model.put("id", cursor.getLong(index_id));
                        } else {
                        model.putDefault("id");
                        }
                            int index_balance = cursor.getColumnIndex("balance");
                            if(index_balance != -1 && !cursor.isNull(index_balance)) {
                                model.put("balance", cursor.getFloat(index_balance));
                            } else {
                                model.putDefault("balance");
                            }
                            int index_description = cursor.getColumnIndex("description");
                            if(index_description != -1 && !cursor.isNull(index_description)) {
                                model.put("description", cursor.getString(index_description));
                            } else {
                                model.putDefault("description");
                            }
                            int index_dateCreated = cursor.getColumnIndex("dateCreated");
                            if(index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
                        // The stored long is converted back to a Date before it is put, which is
                        // why `toModel` can cast it directly.
                        model.put("dateCreated", global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated)));
                            } else {
                                model.putDefault("dateCreated");
                            }
                            int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
                            if(index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
                        // The team reference holds only the team id taken from the foreign-key
                        // column. The team row itself is not read.
                        final ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
                        refteamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
                        model.put("teamForeignKeyContainer", refteamForeignKeyContainer);
                        } else {
                            model.putDefault("teamForeignKeyContainer");
                        }
                        }

  @Override
  public final ForeignKeyContainer<Journal> toForeignKeyContainer(Journal model) {
    // The reference carries only the journal's `id`, which is enough for another row to point at
    // this journal.
    ForeignKeyContainer<Journal> foreignKeyContainer = new ForeignKeyContainer<>(Journal.class);
    foreignKeyContainer.put(Journal_Table.id, model.id);
                    return foreignKeyContainer;
  }
}
