/*
 * Maps the StatisticsCategory table for ModelContainer values, which hold column values under keys
 * rather than in a StatisticsCategory object. The constructor registers the keys id, name and
 * teamForeignKeyContainer, the bind methods read them in the table's column order, loadFromCursor
 * fills them from a row, and toModel builds a model from them. Unlike the adapter, no method here
 * touches a category's entries. toForeignKeyContainer builds a reference that carries only the
 * category id.
 */
package de.ms4.deinteam.domain.statistics;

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

import de.ms4.deinteam.domain.team.Team;

public final class StatisticsCategory_Container extends ModelContainerAdapter<StatisticsCategory> {
 /**
 * Creates a new adapter providing db holder and db definition.
 */
public StatisticsCategory_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
  super(databaseDefinition);
  // These keys must match the ones read by the bind, toModel and loadFromCursor methods. The team
  // is kept under its field name, not under its column name.
  columnMap.put("id", long.class);
  columnMap.put("name", String.class);
  columnMap.put("teamForeignKeyContainer", ForeignKeyContainer.class);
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
public final void bindToInsertValues(ContentValues values,
    ModelContainer<StatisticsCategory, ?> container) {
  values.put(StatisticsCategory_Table.id.getCursorKey(), container.getLngValue("id"));
  String name = container.getStringValue("name");
  if (name != null) {
    values.put(StatisticsCategory_Table.name.getCursorKey(), name);
  } else {
    values.putNull(StatisticsCategory_Table.name.getCursorKey());
  }
  // getInstance wraps the stored team value so its id can be read; when it yields null the column
  // is bound as NULL.
  ModelContainer<Team, ?> containerteamForeignKeyContainer = container.getInstance(container.getValue("teamForeignKeyContainer"), Team.class);
  if (containerteamForeignKeyContainer != null) {
    values.put(StatisticsCategory_Table.teamForeignKeyContainer_id.getCursorKey(), containerteamForeignKeyContainer.getLngValue("id"));
  } else {
    values.putNull("`teamForeignKeyContainer_id`");
  }
}

@Override
public final void bindToContentValues(ContentValues values,
    ModelContainer<StatisticsCategory, ?> container) {
  bindToInsertValues(values, container);
}

@Override
public final void bindToInsertStatement(DatabaseStatement statement,
    ModelContainer<StatisticsCategory, ?> container, int start) {
  // Same positions as in the adapter, offset by start, matching the order id, name, team id.
  statement.bindLong(1 + start, container.getLngValue("id"));
  String name = container.getStringValue("name");
  if (name != null) {
    statement.bindString(2 + start, name);
  } else {
    statement.bindNull(2 + start);
  }
  ModelContainer<Team, ?> containerteamForeignKeyContainer = container.getInstance(container.getValue("teamForeignKeyContainer"), Team.class);
  if (containerteamForeignKeyContainer != null) {
    statement.bindLong(3 + start, containerteamForeignKeyContainer.getLngValue("id"));
  } else {
    statement.bindNull(3 + start);
  }
}

@Override
public final void bindToStatement(DatabaseStatement statement,
    ModelContainer<StatisticsCategory, ?> container) {
  bindToInsertStatement(statement, container, 0);
}

@Override
public final boolean exists(ModelContainer<StatisticsCategory, ?> container,
    DatabaseWrapper wrapper) {
  return new Select(Method.count()).from(StatisticsCategory.class).where(getPrimaryConditionClause(container)).count(wrapper) > 0;
}

@Override
public final ConditionGroup getPrimaryConditionClause(
    ModelContainer<StatisticsCategory, ?> container) {
  ConditionGroup clause = ConditionGroup.clause();
  clause.and(StatisticsCategory_Table.id.eq(container.getLngValue("id")));
  return clause;
}

@Override
public final StatisticsCategory toModel(ModelContainer<StatisticsCategory, ?> container) {
  StatisticsCategory model = new StatisticsCategory();
  model.setId(container.getLngValue("id"));
  model.setName(container.getStringValue("name"));
  // When the container holds a team value, the model gets a new ForeignKeyContainer built from it;
  // otherwise its team link stays null.
  ModelContainer<Team, ?> containerteamForeignKeyContainer = container.getInstance(container.getValue("teamForeignKeyContainer"), Team.class);
  if (containerteamForeignKeyContainer != null) {
    model.teamForeignKeyContainer = new ForeignKeyContainer<>(containerteamForeignKeyContainer);
  }
  return model;
}

@Override
public final void loadFromCursor(Cursor cursor, ModelContainer<StatisticsCategory, ?> container) {
  int index_id = cursor.getColumnIndex("id");
  // Missing or NULL columns go through putDefault instead of being left out, so every key is
  // present after a row is read.
  if (index_id != -1 && !cursor.isNull(index_id)) {
    container.put("id", cursor.getLong(index_id));
  } else {
    container.putDefault("id");
  }
  int index_name = cursor.getColumnIndex("name");
  if (index_name != -1 && !cursor.isNull(index_name)) {
    container.put("name", cursor.getString(index_name));
  } else {
    container.putDefault("name");
  }
  int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
  if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
    // Only the team id is kept, wrapped in a nested container; the Team row is not read.
    ForeignKeyContainer<Team> teamForeignKeyContainer = new ForeignKeyContainer<Team>(Team.class);
    teamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
    container.put("teamForeignKeyContainer", teamForeignKeyContainer);
  } else {
    container.putDefault("teamForeignKeyContainer");
  }
}

@Override
public final ForeignKeyContainer<StatisticsCategory> toForeignKeyContainer(
    StatisticsCategory model) {
  ForeignKeyContainer<StatisticsCategory> foreignKeyContainer = new ForeignKeyContainer<>(StatisticsCategory.class);
  // Only the primary key goes into the reference, which is enough to find the row again.
  foreignKeyContainer.put(StatisticsCategory_Table.id, model.getId());
  return foreignKeyContainer;
}

}
