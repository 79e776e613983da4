/*
 * Maps StatisticsCategory objects to and from the StatisticsCategory table. It binds id, name and
 * team id to insert values or statements in one fixed column order, reads them back from a cursor,
 * and provides the create-table SQL with a foreign key to Team's table. Every save, insert, update
 * and delete first applies the same operation to each entry from getEntries, so entries are
 * written or removed together with their category. Lookups and existence checks match on id alone.
 */
package de.ms4.deinteam.domain.statistics;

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
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.team.Team;

public final class StatisticsCategory_Adapter extends ModelAdapter<StatisticsCategory> {
 /**
 * Creates a new adapter providing db holder and db definition.
 */
public StatisticsCategory_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
  super(databaseDefinition);
}

@Override
public final Class<StatisticsCategory> getModelClass() {
  return StatisticsCategory.class;
}

@Override
public final String getTableName() {
  return "`StatisticsCategory`";
}

@Override
public final IProperty[] getAllColumnProperties() {
  return StatisticsCategory_Table.getAllColumnProperties();
}

@Override
public final void bindToInsertValues(ContentValues values, StatisticsCategory model) {
  // id is always written, while name and team id are written as NULL when absent, so a category
  // without a team is stored with no owner.
  values.put(StatisticsCategory_Table.id.getCursorKey(), model.getId());
  if (model.getName() != null) {
    values.put(StatisticsCategory_Table.name.getCursorKey(), model.getName());
  } else {
    values.putNull(StatisticsCategory_Table.name.getCursorKey());
  }
  if (model.teamForeignKeyContainer != null) {
    values.put(StatisticsCategory_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
  } else {
    values.putNull("`teamForeignKeyContainer_id`");
  }
}

@Override
public final void bindToContentValues(ContentValues values, StatisticsCategory model) {
  bindToInsertValues(values, model);
}

@Override
public final void bindToInsertStatement(DatabaseStatement statement, StatisticsCategory model,
    int start) {
  // Positions 1 to 3, shifted by start, follow the column order of the INSERT query, so changing
  // one means changing the other.
  statement.bindLong(1 + start, model.getId());
  if (model.getName() != null) {
    statement.bindString(2 + start, model.getName());
  } else {
    statement.bindNull(2 + start);
  }
  if (model.teamForeignKeyContainer != null) {
    statement.bindLong(3 + start, model.teamForeignKeyContainer.getLngValue("id"));
  } else {
    statement.bindNull(3 + start);
  }
}

@Override
public final void bindToStatement(DatabaseStatement statement, StatisticsCategory model) {
  bindToInsertStatement(statement, model, 0);
}

@Override
public final String getInsertStatementQuery() {
  return "INSERT INTO `StatisticsCategory`(`id`,`name`,`teamForeignKeyContainer_id`) VALUES (?,?,?)";
}

@Override
public final String getCompiledStatementQuery() {
  return "INSERT INTO `StatisticsCategory`(`id`,`name`,`teamForeignKeyContainer_id`) VALUES (?,?,?)";
}

@Override
public final String getCreationQuery() {
  // id is the primary key, so a plain insert of an existing id conflicts; ON DELETE NO ACTION
  // means deleting a team does not remove its categories.
  return "CREATE TABLE IF NOT EXISTS `StatisticsCategory`(`id` INTEGER,`name` TEXT,`teamForeignKeyContainer_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES "
          + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
}

@Override
public final void loadFromCursor(Cursor cursor, StatisticsCategory model) {
  // A missing or NULL id becomes 0 and a missing name becomes null.
  int index_id = cursor.getColumnIndex("id");
  if (index_id != -1 && !cursor.isNull(index_id)) {
    model.setId(cursor.getLong(index_id));
  } else {
    model.setId((long) 0);
  }
  int index_name = cursor.getColumnIndex("name");
  if (index_name != -1 && !cursor.isNull(index_name)) {
    model.setName(cursor.getString(index_name));
  } else {
    model.setName(null);
  }
  int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
  // The team link is set only when the column holds a value, so otherwise the model keeps whatever
  // link it had before.
  if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
    model.teamForeignKeyContainer = new ForeignKeyContainer<Team>(Team.class);
    model.teamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
  }
  // Reading a category also runs the entries query for its id, so every row loaded from a cursor
  // costs one more query.
  model.getEntries();
}

@Override
public final boolean exists(StatisticsCategory model, DatabaseWrapper wrapper) {
  // Counts rows with the same id; any count above zero means the category is already stored.
  return new Select(Method.count()).from(StatisticsCategory.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
}

@Override
public final ConditionGroup getPrimaryConditionClause(StatisticsCategory model) {
  ConditionGroup clause = ConditionGroup.clause();
  clause.and(StatisticsCategory_Table.id.eq(model.getId()));
  return clause;
}

@Override
public final void delete(StatisticsCategory model) {
  // Entries are deleted before the category, and the cache is cleared so a later getEntries sees
  // the database without them.
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.delete();
    }
  }
  model.entries = null;
  super.delete(model);
}

@Override
public final void delete(StatisticsCategory model, DatabaseWrapper wrapper) {
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.delete(wrapper);
    }
  }
  model.entries = null;
  super.delete(model, wrapper);
}

@Override
public final void save(StatisticsCategory model) {
  // Entries are saved before the category itself; insert and update below follow the same order.
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.save();
    }
  }
  super.save(model);
}

@Override
public final void insert(StatisticsCategory model) {
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.insert();
    }
  }
  super.insert(model);
}

@Override
public final void update(StatisticsCategory model) {
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.update();
    }
  }
  super.update(model);
}

@Override
public final void save(StatisticsCategory model, DatabaseWrapper wrapper) {
  // Same cascades as above, but each entry and the category go through the supplied database
  // wrapper.
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.save(wrapper);
    }
  }
  super.save(model, wrapper);
}

@Override
public final void insert(StatisticsCategory model, DatabaseWrapper wrapper) {
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.insert(wrapper);
    }
  }
  super.insert(model, wrapper);
}

@Override
public final void update(StatisticsCategory model, DatabaseWrapper wrapper) {
  if (model.getEntries() != null) {
    for (BaseModel value : model.getEntries()) {
      value.update(wrapper);
    }
  }
  super.update(model, wrapper);
}

@Override
public final StatisticsCategory newInstance() {
  // Used when rows are loaded; the new instance starts with no entries and no team link.
  return new StatisticsCategory();
}

@Override
public final BaseProperty getProperty(
    String columnName) {
  return StatisticsCategory_Table.getProperty(columnName);
}

}
