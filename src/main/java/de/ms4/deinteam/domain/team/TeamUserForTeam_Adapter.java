/*
 * Stores TeamUserForTeam objects in the SQLite table of the same name through DBFlow's
 * ModelAdapter contract, turning each field into a column value and back again. Writes go either
 * into ContentValues keyed by column or into a prepared statement whose 21 placeholders follow the
 * column order of the insert query. Reads take each column from a Cursor by name. Dates pass
 * through one DateConverter as Long values, the locked flag goes through the Boolean converter
 * registered with FlowManager as an Integer, and status is stored as its enum constant name. Rows
 * are identified only by id, which drives both the primary-key condition and the exists check.
 */
package de.ms4.deinteam.domain.team;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * This is database persistence code for {@link TeamUserForTeam}
 */
public final class TeamUserForTeam_Adapter extends ModelAdapter<TeamUserForTeam> {
  /**
   * Shared by every bind and load call for birthday, statusStartDate and statusEndDate, so all
   * three date columns use one storage format.
   */
  private final DateConverter dateConverter;

  public TeamUserForTeam_Adapter(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition_Database) {
    super(databaseDefinition_Database);
    // The converter comes from the holder passed in, not from FlowManager, and the cast below
    // assumes that holder registers a DateConverter for Date; any other converter type makes
    // construction fail with a ClassCastException.
    TypeConverter typeConverterForClass = databaseHolder.getTypeConverterForClass(Date.class);
    dateConverter = (DateConverter) typeConverterForClass;
  }

  @Override
  public final Class<TeamUserForTeam> getModelClass() {
    return TeamUserForTeam.class;
  }

  @Override
  public final String getTableName() {
    // The backticks make the name usable as a quoted SQL identifier; the literal queries below use
    // the same quoted form.
    return "`TeamUserForTeam`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return TeamUserForTeam_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TeamUserForTeam model) {
    Long refValue = null;
    // id is a primitive long, so it is always written and has no null branch.
    values.put(TeamUserForTeam_Table.id.getCursorKey(), model.id);
    // Only the team's id is stored, read from the container's "id" entry; without a container the
    // foreign key becomes SQL NULL. The null branch uses a literal key, which has to stay equal to
    // the cursor key used above or the null would land in a different entry.
    if (model.teamForeignKeyContainer != null) {
      values.put(TeamUserForTeam_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }
    if (model.number != null) {
      values.put(TeamUserForTeam_Table.number.getCursorKey(), model.number);
    } else {
      values.putNull(TeamUserForTeam_Table.number.getCursorKey());
    }
    if (model.position != null) {
      values.put(TeamUserForTeam_Table.position.getCursorKey(), model.position);
    } else {
      values.putNull(TeamUserForTeam_Table.position.getCursorKey());
    }
    Long refValue0 = null;
    // DBFlow's DateConverter stores Date.getTime() milliseconds, so new Date(0) is written as 0; a
    // null Date becomes a NULL column.
    if (model.birthday != null) {
      refValue0 = dateConverter.getDBValue(model.birthday);
    }
    if (refValue0 != null) {
      values.put(TeamUserForTeam_Table.birthday.getCursorKey(), refValue0);
    } else {
      values.putNull(TeamUserForTeam_Table.birthday.getCursorKey());
    }
    if (model.firstName != null) {
      values.put(TeamUserForTeam_Table.firstName.getCursorKey(), model.firstName);
    } else {
      values.putNull(TeamUserForTeam_Table.firstName.getCursorKey());
    }
    if (model.lastName != null) {
      values.put(TeamUserForTeam_Table.lastName.getCursorKey(), model.lastName);
    } else {
      values.putNull(TeamUserForTeam_Table.lastName.getCursorKey());
    }
    if (model.phone != null) {
      values.put(TeamUserForTeam_Table.phone.getCursorKey(), model.phone);
    } else {
      values.putNull(TeamUserForTeam_Table.phone.getCursorKey());
    }
    if (model.email != null) {
      values.put(TeamUserForTeam_Table.email.getCursorKey(), model.email);
    } else {
      values.putNull(TeamUserForTeam_Table.email.getCursorKey());
    }
    Integer refValue1 = null;
    // The cast assumes the registered Boolean converter produces an Integer; with DBFlow's
    // BooleanConverter, true is stored as 1 and false as 0.
    if (model.locked != null) {
      refValue1 = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.locked);
    }
    if (refValue1 != null) {
      values.put(TeamUserForTeam_Table.locked.getCursorKey(), refValue1);
    } else {
      values.putNull(TeamUserForTeam_Table.locked.getCursorKey());
    }
    if (model.badges != null) {
      values.put(TeamUserForTeam_Table.badges.getCursorKey(), model.badges);
    } else {
      values.putNull(TeamUserForTeam_Table.badges.getCursorKey());
    }
    if (model.imageUrl != null) {
      values.put(TeamUserForTeam_Table.imageUrl.getCursorKey(), model.imageUrl);
    } else {
      values.putNull(TeamUserForTeam_Table.imageUrl.getCursorKey());
    }
    if (model.name != null) {
      values.put(TeamUserForTeam_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(TeamUserForTeam_Table.name.getCursorKey());
    }
    if (model.shoes != null) {
      values.put(TeamUserForTeam_Table.shoes.getCursorKey(), model.shoes);
    } else {
      values.putNull(TeamUserForTeam_Table.shoes.getCursorKey());
    }
    if (model.shoeBrand != null) {
      values.put(TeamUserForTeam_Table.shoeBrand.getCursorKey(), model.shoeBrand);
    } else {
      values.putNull(TeamUserForTeam_Table.shoeBrand.getCursorKey());
    }
    // shoeSize is a primitive double, so it is always written as whatever the field holds and
    // never as NULL.
    values.put(TeamUserForTeam_Table.shoeSize.getCursorKey(), model.shoeSize);
    if (model.jerseySize != null) {
      values.put(TeamUserForTeam_Table.jerseySize.getCursorKey(), model.jerseySize);
    } else {
      values.putNull(TeamUserForTeam_Table.jerseySize.getCursorKey());
    }
    if (model.trousersSize != null) {
      values.put(TeamUserForTeam_Table.trousersSize.getCursorKey(), model.trousersSize);
    } else {
      values.putNull(TeamUserForTeam_Table.trousersSize.getCursorKey());
    }
    String refValue2 = null;
    // The enum is stored by constant name(), and loadFromCursor reads it back with valueOf, so
    // renaming a TeamUserStatus constant makes existing rows unreadable.
    if (model.status != null) {
      refValue2 = model.status.name();
    }
    if (refValue2 != null) {
      values.put(TeamUserForTeam_Table.status.getCursorKey(), refValue2);
    } else {
      values.putNull(TeamUserForTeam_Table.status.getCursorKey());
    }
    Long refValue3 = null;
    if (model.statusStartDate != null) {
      refValue3 = dateConverter.getDBValue(model.statusStartDate);
    }
    if (refValue3 != null) {
      values.put(TeamUserForTeam_Table.statusStartDate.getCursorKey(), refValue3);
    } else {
      values.putNull(TeamUserForTeam_Table.statusStartDate.getCursorKey());
    }
    // This reuses the refValue declared at the top of the method, which stays null unless
    // statusEndDate is set.
    if (model.statusEndDate != null) {
      refValue = dateConverter.getDBValue(model.statusEndDate);
    }
    if (refValue != null) {
      values.put(TeamUserForTeam_Table.statusEndDate.getCursorKey(), refValue);
    } else {
      values.putNull(TeamUserForTeam_Table.statusEndDate.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, TeamUserForTeam model) {
    // Updates use exactly the same column mapping as inserts.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TeamUserForTeam model,
      int start) {
    Long refValue = null;
    // Positions start+1 through start+21 must follow the column order of getInsertStatementQuery.
    // Adding or reordering a column means shifting these indexes and both query strings together.
    statement.bindLong(start + 1, model.id);
    if (model.teamForeignKeyContainer != null) {
      statement.bindLong(start + 2, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 2);
    }
    if (model.number != null) {
      statement.bindString(start + 3, model.number);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.position != null) {
      statement.bindString(start + 4, model.position);
    } else {
      statement.bindNull(start + 4);
    }
    Long refValue0 = null;
    if (model.birthday != null) {
      refValue0 = dateConverter.getDBValue(model.birthday);
    }
    if (refValue0 != null) {
      statement.bindLong(start + 5, refValue0);
    } else {
      statement.bindNull(start + 5);
    }
    if (model.firstName != null) {
      statement.bindString(start + 6, model.firstName);
    } else {
      statement.bindNull(start + 6);
    }
    if (model.lastName != null) {
      statement.bindString(start + 7, model.lastName);
    } else {
      statement.bindNull(start + 7);
    }
    if (model.phone != null) {
      statement.bindString(start + 8, model.phone);
    } else {
      statement.bindNull(start + 8);
    }
    if (model.email != null) {
      statement.bindString(start + 9, model.email);
    } else {
      statement.bindNull(start + 9);
    }
    Integer refValue1 = null;
    if (model.locked != null) {
      refValue1 = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.locked);
    }
    if (refValue1 != null) {
      // The Integer from the Boolean converter is widened to long for binding, so true binds 1.
      statement.bindLong(start + 10, refValue1);
    } else {
      statement.bindNull(start + 10);
    }
    if (model.badges != null) {
      statement.bindString(start + 11, model.badges);
    } else {
      statement.bindNull(start + 11);
    }
    if (model.imageUrl != null) {
      statement.bindString(start + 12, model.imageUrl);
    } else {
      statement.bindNull(start + 12);
    }
    if (model.name != null) {
      statement.bindString(start + 13, model.name);
    } else {
      statement.bindNull(start + 13);
    }
    if (model.shoes != null) {
      statement.bindString(start + 14, model.shoes);
    } else {
      statement.bindNull(start + 14);
    }
    if (model.shoeBrand != null) {
      statement.bindString(start + 15, model.shoeBrand);
    } else {
      statement.bindNull(start + 15);
    }
    // shoeSize is bound as a double to match its REAL column, with no null branch.
    statement.bindDouble(start + 16, model.shoeSize);
    if (model.jerseySize != null) {
      statement.bindString(start + 17, model.jerseySize);
    } else {
      statement.bindNull(start + 17);
    }
    if (model.trousersSize != null) {
      statement.bindString(start + 18, model.trousersSize);
    } else {
      statement.bindNull(start + 18);
    }
    String refValue2 = null;
    if (model.status != null) {
      refValue2 = model.status.name();
    }
    if (refValue2 != null) {
      statement.bindString(start + 19, refValue2);
    } else {
      statement.bindNull(start + 19);
    }
    Long refValue3 = null;
    if (model.statusStartDate != null) {
      refValue3 = dateConverter.getDBValue(model.statusStartDate);
    }
    if (refValue3 != null) {
      statement.bindLong(start + 20, refValue3);
    } else {
      statement.bindNull(start + 20);
    }
    if (model.statusEndDate != null) {
      refValue = dateConverter.getDBValue(model.statusEndDate);
    }
    if (refValue != null) {
      statement.bindLong(start + 21, refValue);
    } else {
      statement.bindNull(start + 21);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TeamUserForTeam model) {
    // With start 0, id binds to placeholder 1 and statusEndDate to placeholder 21.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // This column list sets the binding order that bindToInsertStatement relies on.
    return "INSERT INTO `TeamUserForTeam`(`id`,`teamForeignKeyContainer_id`,`number`,`position`,`birthday`,`firstName`,`lastName`,`phone`,`email`,`locked`,`badges`,`imageUrl`,`name`,`shoes`,`shoeBrand`,`shoeSize`,`jerseySize`,`trousersSize`,`status`,`statusStartDate`,`statusEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This is identical to the insert query, so the compiled statement reuses the same placeholder
    // positions.
    return "INSERT INTO `TeamUserForTeam`(`id`,`teamForeignKeyContainer_id`,`number`,`position`,`birthday`,`firstName`,`lastName`,`phone`,`email`,`locked`,`badges`,`imageUrl`,`name`,`shoes`,`shoeBrand`,`shoeSize`,`jerseySize`,`trousersSize`,`status`,`statusStartDate`,`statusEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, even if its columns differ. The Team table
    // name is resolved through FlowManager each time the query is built. The foreign key uses NO
    // ACTION, so deleting or changing a Team is not carried over to these rows.
    return "CREATE TABLE IF NOT EXISTS `TeamUserForTeam`(`id` INTEGER,`teamForeignKeyContainer_id` INTEGER,`number` TEXT,`position` TEXT,`birthday` INTEGER,`firstName` TEXT,`lastName` TEXT,`phone` TEXT,`email` TEXT,`locked` INTEGER,`badges` TEXT,`imageUrl` TEXT,`name` TEXT,`shoes` TEXT,`shoeBrand` TEXT,`shoeSize` REAL,`jerseySize` TEXT,`trousersSize` TEXT,`status` null,`statusStartDate` INTEGER,`statusEndDate` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES "
        + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, TeamUserForTeam model) {
    // Columns are looked up by name, so the cursor may hold any subset of them in any order;
    // getColumnIndex gives -1 for an absent column. An absent or NULL id becomes 0.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    // A new container holding only the team id is built only when that column is present and
    // non-null. Otherwise the field keeps its previous value instead of being reset to null,
    // unlike every other field here. The Team row itself is not loaded.
    if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
      model.teamForeignKeyContainer = new ForeignKeyContainer<Team>(Team.class);
      model.teamForeignKeyContainer.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
    }
    int index_number = cursor.getColumnIndex("number");
    if (index_number != -1 && !cursor.isNull(index_number)) {
      model.number = cursor.getString(index_number);
    } else {
      model.number = null;
    }
    int index_position = cursor.getColumnIndex("position");
    if (index_position != -1 && !cursor.isNull(index_position)) {
      model.position = cursor.getString(index_position);
    } else {
      model.position = null;
    }
    int index_birthday = cursor.getColumnIndex("birthday");
    // The stored milliseconds become a Date again, so 0 reads back as new Date(0).
    if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
      model.birthday = dateConverter.getModelValue(cursor.getLong(index_birthday));
    } else {
      model.birthday = null;
    }
    int index_firstName = cursor.getColumnIndex("firstName");
    if (index_firstName != -1 && !cursor.isNull(index_firstName)) {
      model.firstName = cursor.getString(index_firstName);
    } else {
      model.firstName = null;
    }
    int index_lastName = cursor.getColumnIndex("lastName");
    if (index_lastName != -1 && !cursor.isNull(index_lastName)) {
      model.lastName = cursor.getString(index_lastName);
    } else {
      model.lastName = null;
    }
    int index_phone = cursor.getColumnIndex("phone");
    if (index_phone != -1 && !cursor.isNull(index_phone)) {
      model.phone = cursor.getString(index_phone);
    } else {
      model.phone = null;
    }
    int index_email = cursor.getColumnIndex("email");
    if (index_email != -1 && !cursor.isNull(index_email)) {
      model.email = cursor.getString(index_email);
    } else {
      model.email = null;
    }
    int index_locked = cursor.getColumnIndex("locked");
    if (index_locked != -1 && !cursor.isNull(index_locked)) {
      // The column is read as an int and converted back, so 1 reads back as true and 0 as false.
      model.locked = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_locked));
    } else {
      model.locked = null;
    }
    int index_badges = cursor.getColumnIndex("badges");
    if (index_badges != -1 && !cursor.isNull(index_badges)) {
      model.badges = cursor.getString(index_badges);
    } else {
      model.badges = null;
    }
    int index_imageUrl = cursor.getColumnIndex("imageUrl");
    if (index_imageUrl != -1 && !cursor.isNull(index_imageUrl)) {
      model.imageUrl = cursor.getString(index_imageUrl);
    } else {
      model.imageUrl = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_shoes = cursor.getColumnIndex("shoes");
    if (index_shoes != -1 && !cursor.isNull(index_shoes)) {
      model.shoes = cursor.getString(index_shoes);
    } else {
      model.shoes = null;
    }
    int index_shoeBrand = cursor.getColumnIndex("shoeBrand");
    if (index_shoeBrand != -1 && !cursor.isNull(index_shoeBrand)) {
      model.shoeBrand = cursor.getString(index_shoeBrand);
    } else {
      model.shoeBrand = null;
    }
    int index_shoeSize = cursor.getColumnIndex("shoeSize");
    if (index_shoeSize != -1 && !cursor.isNull(index_shoeSize)) {
      // An absent or NULL shoeSize becomes 0.
      model.shoeSize = cursor.getDouble(index_shoeSize);
    } else {
      model.shoeSize = 0;
    }
    int index_jerseySize = cursor.getColumnIndex("jerseySize");
    if (index_jerseySize != -1 && !cursor.isNull(index_jerseySize)) {
      model.jerseySize = cursor.getString(index_jerseySize);
    } else {
      model.jerseySize = null;
    }
    int index_trousersSize = cursor.getColumnIndex("trousersSize");
    if (index_trousersSize != -1 && !cursor.isNull(index_trousersSize)) {
      model.trousersSize = cursor.getString(index_trousersSize);
    } else {
      model.trousersSize = null;
    }
    int index_status = cursor.getColumnIndex("status");
    if (index_status != -1 && !cursor.isNull(index_status)) {
      // valueOf throws IllegalArgumentException when the stored text matches no TeamUserStatus
      // constant, so the load fails instead of yielding null.
      model.status = TeamUserStatus.valueOf(cursor.getString(index_status));
    } else {
      model.status = null;
    }
    int index_statusStartDate = cursor.getColumnIndex("statusStartDate");
    if (index_statusStartDate != -1 && !cursor.isNull(index_statusStartDate)) {
      model.statusStartDate = dateConverter.getModelValue(cursor.getLong(index_statusStartDate));
    } else {
      model.statusStartDate = null;
    }
    int index_statusEndDate = cursor.getColumnIndex("statusEndDate");
    if (index_statusEndDate != -1 && !cursor.isNull(index_statusEndDate)) {
      model.statusEndDate = dateConverter.getModelValue(cursor.getLong(index_statusEndDate));
    } else {
      model.statusEndDate = null;
    }
  }

  @Override
  public final boolean exists(TeamUserForTeam model, DatabaseWrapper wrapper) {
    // This runs a COUNT query filtered on the model's id and reports true for any match. Because
    // id is the primary key, the count is 0 or 1.
    return new Select(Method.count()).from(TeamUserForTeam.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(TeamUserForTeam model) {
    // The clause holds only an id equality, so two objects with the same id are treated as the
    // same row no matter what their other fields contain.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(TeamUserForTeam_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final TeamUserForTeam newInstance() {
    // This creates an empty instance that loadFromCursor then fills field by field.
    return new TeamUserForTeam();
  }

  @Override
  public final BaseProperty getProperty(String propName) {
    // The lookup is handed to TeamUserForTeam_Table, so propName has to be in the form that class
    // expects.
    return TeamUserForTeam_Table.getProperty(propName);
  }
}
