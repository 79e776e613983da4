/*
 * Maps TeamUserStatistics models to the TeamUserStatistics table for the DBFlow library: it binds
 * a model's four columns to ContentValues or a prepared statement, supplies the create and insert
 * SQL, and fills a model from a cursor. The team user and category are stored as their ids;
 * loading queries the team user right away but keeps only the category id in a container. Rows are
 * identified by id alone, which both the primary condition and exists use.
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Helper;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;

public final class TeamUserStatistics_Adapter extends ModelAdapter<TeamUserStatistics> {
  /**
   * Constructor.
   * @param databaseDefinition
   */
  public TeamUserStatistics_Adapter(DatabaseHolder holder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TeamUserStatistics> getModelClass() {
    return TeamUserStatistics.class;
  }

  @Override
  public final String getTableName() {
    return "`TeamUserStatistics`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return TeamUserStatistics_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TeamUserStatistics model) {
    // Foreign keys are written as ids; a missing team user or category container becomes NULL in
    // its column.
    values.put(TeamUserStatistics_Table.id.getCursorKey(), model.getId());

    if (model.getTeamUser() != null) {
      values.put(TeamUserStatistics_Table.teamUser_id.getCursorKey(), TeamUserForTeam_Helper.getId(model.getTeamUser()));
    } else {
      values.putNull("`teamUser_id`");
    }

    if (model.statisticsCategoryForeignKeyContainer != null) {
      values.put(TeamUserStatistics_Table.statisticsCategoryForeignKeyContainer_id.getCursorKey(), model.statisticsCategoryForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`statisticsCategoryForeignKeyContainer_id`");
    }

    values.put(TeamUserStatistics_Table.value.getCursorKey(), model.getValue());
  }

  @Override
  public final void bindToContentValues(ContentValues values, TeamUserStatistics model) {
    // Updates write the same columns as inserts, id included.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TeamUserStatistics model,
      int start) {
    // Positions 1 to 4 follow the column order of the INSERT query, shifted by start; changing
    // either one alone would bind values to the wrong columns.
    statement.bindLong(1 + start, model.getId());

    if (model.getTeamUser() != null) {
      statement.bindLong(2 + start, TeamUserForTeam_Helper.getId(model.getTeamUser()));
    } else {
      statement.bindNull(2 + start);
    }

    if (model.statisticsCategoryForeignKeyContainer != null) {
      statement.bindLong(3 + start, model.statisticsCategoryForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(3 + start);
    }

    statement.bindLong(4 + start, model.getValue());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TeamUserStatistics model) {
    // A plain statement starts at offset 0, so id binds to position 1 and value to position 4.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `TeamUserStatistics`(`id`,`teamUser_id`,`statisticsCategoryForeignKeyContainer_id`,`value`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TeamUserStatistics`(`id`,`teamUser_id`,`statisticsCategoryForeignKeyContainer_id`,`value`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key and both link columns reference the id column of their own table, with
    // no action taken on update or delete.
    return "CREATE TABLE IF NOT EXISTS `TeamUserStatistics`(`id` INTEGER,`teamUser_id` INTEGER,`statisticsCategoryForeignKeyContainer_id` INTEGER,`value` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamUser_id`) REFERENCES " + FlowManager.getTableName(TeamUserForTeam.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`statisticsCategoryForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(StatisticsCategory.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, TeamUserStatistics model) {
    // getColumnIndex returns -1 when the cursor lacks the column; a missing or NULL id or value is
    // read as 0.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getLong(index_id));
    } else {
      model.setId(0);
    }

    int index_teamUser_id = cursor.getColumnIndex("teamUser_id");
    if (index_teamUser_id != -1 && !cursor.isNull(index_teamUser_id)) {
      // Each row with a team user runs its own query for that user; a missing or NULL id leaves
      // the model's team user as it was.
      model.setTeamUser(new Select().from(TeamUserForTeam.class).where().and(TeamUserForTeam_Table.id.eq(cursor.getLong(index_teamUser_id))).querySingle());
    }

    int index_statisticsCategoryForeignKeyContainer_id = cursor.getColumnIndex("statisticsCategoryForeignKeyContainer_id");
    if (index_statisticsCategoryForeignKeyContainer_id != -1 && !cursor.isNull(index_statisticsCategoryForeignKeyContainer_id)) {
      // Only the category id is kept here; the category itself is loaded later through
      // getStatistic.
      ForeignKeyContainer<StatisticsCategory> refstatisticsCategoryForeignKeyContainer = new ForeignKeyContainer<StatisticsCategory>(StatisticsCategory.class);
      refstatisticsCategoryForeignKeyContainer.put("id", cursor.getLong(index_statisticsCategoryForeignKeyContainer_id));
      model.statisticsCategoryForeignKeyContainer = refstatisticsCategoryForeignKeyContainer;
    }

    int index_value = cursor.getColumnIndex("value");
    if (index_value != -1 && !cursor.isNull(index_value)) {
      model.setValue(cursor.getInt(index_value));
    } else {
      model.setValue(0);
    }
  }

  @Override
  public final boolean exists(TeamUserStatistics model, DatabaseWrapper wrapper) {
    // Counts rows with the model's id, so a row exists whenever its id is stored, whatever its
    // other columns hold.
    return new Select(Method.count()).from(TeamUserStatistics.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(TeamUserStatistics model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only the id is matched; the other columns never take part in finding a model's row.
    clause.and(TeamUserStatistics_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final TeamUserStatistics newInstance() {
    return new TeamUserStatistics();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates the column name lookup to the table class, which throws for unknown names.
    return TeamUserStatistics_Table.getProperty(name);
  }
}
