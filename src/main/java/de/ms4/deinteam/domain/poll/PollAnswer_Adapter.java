/*
 * Maps PollAnswer objects to rows of the PollAnswer table and back. The column order is
 * pollForeignKeyContainer_id, teamForeignKeyContainer_id, id, pollText; the insert SQL, the
 * statement positions and the ContentValues keys all follow it. A row's identity is its id column,
 * which exists and getPrimaryConditionClause use. The poll and team are stored as bare ids, and
 * loadFromCursor rebuilds containers that hold only those ids.
 */
package de.ms4.deinteam.domain.poll;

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

public final class PollAnswer_Adapter extends ModelAdapter<PollAnswer> {
  public PollAnswer_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
  super(databaseDefinition);
  }

  @Override
  public final Class<PollAnswer> getModelClass() {
    return PollAnswer.class;
  }

  @Override
  public final String getTableName() {
    return "`PollAnswer`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return PollAnswer_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PollAnswer model) {
    // A missing poll link is stored as NULL; otherwise the poll's id is read from the container's
    // "id" key.
    if (model.pollForeignKeyContainer != null) {
      values.put(PollAnswer_Table.pollForeignKeyContainer_id.getCursorKey(), model.pollForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`pollForeignKeyContainer_id`");
    }

    if (model.teamForeignKeyContainer != null) {
      values.put(PollAnswer_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }

    // id is written even when it is 0, since it is a primitive long.
    values.put(PollAnswer_Table.id.getCursorKey(), model.getId());
    if (model.getPollText() != null) {
      values.put(PollAnswer_Table.pollText.getCursorKey(), model.getPollText());
    } else {
      values.putNull(PollAnswer_Table.pollText.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, PollAnswer model) {
    bindToInsertValues(values, model);
  }

  /**
   * Positions are start+1 to start+4 in column order. With start 0, pollText binds at 4, the
   * fourth ? in the insert query.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PollAnswer model, int start) {
    if (model.pollForeignKeyContainer != null) {
      statement.bindLong(1 + start, model.pollForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(1 + start);
    }

    if (model.teamForeignKeyContainer != null) {
      statement.bindLong(2 + start, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(2 + start);
    }

    statement.bindLong(3 + start, model.getId());
    if (model.getPollText() != null) {
      statement.bindString(4 + start, model.getPollText());
    } else {
      statement.bindNull(4 + start);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PollAnswer model) {
    // A standalone statement uses offset 0, so the positions are 1 to 4.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `PollAnswer`(`pollForeignKeyContainer_id`,`teamForeignKeyContainer_id`,`id`,`pollText`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PollAnswer`(`pollForeignKeyContainer_id`,`teamForeignKeyContainer_id`,`id`,`pollText`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key. The foreign keys use NO ACTION, so deleting a poll or team does not
    // remove its answer rows through this table.
    return "CREATE TABLE IF NOT EXISTS `PollAnswer`(`pollForeignKeyContainer_id` INTEGER,`teamForeignKeyContainer_id` INTEGER,`id` INTEGER,`pollText` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`pollForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Poll.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, PollAnswer model) {
    // getColumnIndex gives -1 when the cursor lacks the column. A missing or NULL foreign key
    // leaves the model's existing container as it was.
    int index_pollForeignKeyContainer_id = cursor.getColumnIndex("pollForeignKeyContainer_id");
    if (index_pollForeignKeyContainer_id != -1 && !cursor.isNull(index_pollForeignKeyContainer_id)) {
      ForeignKeyContainer<Poll> ref_pollForeignKeyContainer = new ForeignKeyContainer<>(Poll.class);
      ref_pollForeignKeyContainer.put("id", cursor.getLong(index_pollForeignKeyContainer_id));
      model.pollForeignKeyContainer = ref_pollForeignKeyContainer;
    }

    int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
      ForeignKeyContainer<Team> ref_teamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
      ref_teamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
      model.teamForeignKeyContainer = ref_teamForeignKeyContainer;
    }

    // Unlike the containers, id and pollText are always overwritten: an absent or NULL id becomes
    // 0 and an absent or NULL pollText becomes null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getLong(index_id));
    } else {
      model.setId((long) 0);
    }

    int index_pollText = cursor.getColumnIndex("pollText");
    if (index_pollText != -1 && !cursor.isNull(index_pollText)) {
      model.setPollText(cursor.getString(index_pollText));
    } else {
      model.setPollText(null);
    }

  }

  @Override
  public final boolean exists(PollAnswer model, DatabaseWrapper wrapper) {
    // True when at least one row has this model's id.
    return new Select(Method.count()).from(PollAnswer.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(PollAnswer model) {
    // The condition uses only id, so two answers with the same id count as the same row.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(PollAnswer_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final PollAnswer newInstance() {
    return new PollAnswer();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return PollAnswer_Table.getProperty(name);
  }
}
