/*
 * Maps TeamUser objects to and from rows of the `TeamUser` SQLite table through DBFlow's
 * ModelAdapter contract. Writes go either into ContentValues keyed by column name
 * (bindToInsertValues, reused for updates) or into positional statement parameters whose order
 * must match the column list of the insert query (bindToInsertStatement). Reads go through
 * loadFromCursor, and exists and getPrimaryConditionClause find a row by its `id` alone. The
 * AppUser and Team references are stored and read back as bare ids held in ForeignKeyContainer
 * objects, while the avatar Image is stored as its id and fetched with a second query on read.
 * Date fields share one DateConverter taken from the DatabaseHolder at construction, and the
 * Boolean `locked` field uses FlowManager's global Boolean converter.
 */
package de.ms4.deinteam.domain.team;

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

import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Table;

import java.util.Date;

public final class TeamUser_Adapter extends ModelAdapter<TeamUser> {
  /**
   * Date converter shared by statusStartDate and statusEndDate in both directions; it turns a Date
   * into a Long for storage and a stored long back into a Date.
   */
  private final DateConverter global_typeConverterDateConverter;

  public TeamUser_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_DeinTeamDB) {
    super(databaseDefinition_DeinTeamDB);
    // The cast assumes the holder registered a DateConverter for Date; any other converter type
    // for Date would make construction fail with a ClassCastException.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TeamUser> getModelClass() {
    return TeamUser.class;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted so the name can be spliced directly into SQL text.
    return "`TeamUser`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return TeamUser_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TeamUser model) {
    // The primary key is written with no null branch, so a model whose id was never set is stored
    // with whatever default the field holds (0 after loadFromCursor finds no id).
    values.put(TeamUser_Table.id.getCursorKey(), model.id);

    // Only the referenced AppUser's id is stored, read from the container under the key "id"; a
    // missing container stores SQL NULL instead of a reference.
    if (model.appUserForeignKeyContainer != null) {
      values.put(TeamUser_Table.appUserForeignKeyContainer_id.getCursorKey(), model.appUserForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`appUserForeignKeyContainer_id`");
    }

    if (model.teamForeignKeyContainer != null) {
      values.put(TeamUser_Table.teamForeignKeyContainer_id.getCursorKey(), model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`");
    }

    // Only the Image's id goes into this row; the Image's own data is not written here, so its row
    // has to be saved through its own adapter for the reference to resolve on read.
    if (model.avatar != null) {
      values.put(TeamUser_Table.avatar_id.getCursorKey(), model.avatar.id);
    } else {
      values.putNull("`avatar_id`");
    }

    if (model.firstName != null) {
      values.put(TeamUser_Table.firstName.getCursorKey(), model.firstName);
    } else {
      values.putNull( TeamUser_Table.firstName.getCursorKey());
    }
    if (model.lastName != null) {
      values.put(TeamUser_Table.lastName.getCursorKey(), model.lastName);
    } else {
      values.putNull( TeamUser_Table.lastName.getCursorKey());
    }
    if (model.number != null) {
      values.put(TeamUser_Table.number.getCursorKey(), model.number);
    } else {
      values.putNull( TeamUser_Table.number.getCursorKey());
    }
    if (model.position != null) {
      values.put(TeamUser_Table.position.getCursorKey(), model.position);
    } else {
      values.putNull( TeamUser_Table.position.getCursorKey());
    }
    if (model.badges != null) {
      values.put(TeamUser_Table.badges.getCursorKey(), model.badges);
    } else {
      values.putNull( TeamUser_Table.badges.getCursorKey());
    }

    // The Boolean passes through the global Boolean type converter and is cast to Integer for the
    // INTEGER column; a null Boolean stays null and becomes SQL NULL rather than being stored as
    // false.
    Integer locked = null;
    if(model.locked != null) {
      locked = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.locked);
    }
    if(locked != null) {
      values.put(TeamUser_Table.locked.getCursorKey(), locked);
    } else {
      values.putNull(TeamUser_Table.locked.getCursorKey());
    }

    if (model.imageUrl != null) {
      values.put(TeamUser_Table.imageUrl.getCursorKey(), model.imageUrl);
    } else {
      values.putNull( TeamUser_Table.imageUrl.getCursorKey());
    }
    if (model.name != null) {
      values.put(TeamUser_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull( TeamUser_Table.name.getCursorKey());
    }
    if (model.shoes != null) {
      values.put(TeamUser_Table.shoes.getCursorKey(), model.shoes);
    } else {
      values.putNull( TeamUser_Table.shoes.getCursorKey());
    }
    if (model.shoeBrand != null) {
      values.put(TeamUser_Table.shoeBrand.getCursorKey(), model.shoeBrand);
    } else {
      values.putNull( TeamUser_Table.shoeBrand.getCursorKey());
    }
    // shoeSize has no null branch because it is read back as a plain double, and an absent or NULL
    // value becomes 0 in loadFromCursor.
    values.put(TeamUser_Table.shoeSize.getCursorKey(), model.shoeSize);
    if (model.jerseySize != null) {
      values.put(TeamUser_Table.jerseySize.getCursorKey(), model.jerseySize);
    } else {
      values.putNull( TeamUser_Table.jerseySize.getCursorKey());
    }
    if (model.trousersSize != null) {
      values.put(TeamUser_Table.trousersSize.getCursorKey(), model.trousersSize);
    } else {
      values.putNull( TeamUser_Table.trousersSize.getCursorKey());
    }
    // The enum is stored by its constant name, and loadFromCursor reads it back with valueOf, so
    // renaming a constant makes existing rows holding the old name unreadable.
    String status = null;
    if (model.status != null) {
      status = model.status.name();
    }
    if (status != null) {
      values.put(TeamUser_Table.status.getCursorKey(), status);
    } else {
      values.putNull( TeamUser_Table.status.getCursorKey());
    }

    // Dates become Longs through the shared converter; a null Date skips conversion and the column
    // is set to NULL.
    Long statusStartDate = null;
    if (model.statusStartDate != null) {
      statusStartDate = global_typeConverterDateConverter.getDBValue(model.statusStartDate);
    }
    if (statusStartDate != null) {
      values.put(TeamUser_Table.statusStartDate.getCursorKey(), statusStartDate);
    } else {
      values.putNull( TeamUser_Table.statusStartDate.getCursorKey());
    }

    Long statusEndDate = null;
    if (model.statusEndDate != null) {
      statusEndDate = global_typeConverterDateConverter.getDBValue(model.statusEndDate);
    }
    if (statusEndDate != null) {
      values.put(TeamUser_Table.statusEndDate.getCursorKey(), statusEndDate);
    } else {
      values.putNull( TeamUser_Table.statusEndDate.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, TeamUser model) {
    // Updates reuse the insert mapping, so every column, including id, is written on update as
    // well.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TeamUser model, int start) {
    // Parameters occupy positions start+1 through start+20 in the same order as the column list of
    // getInsertStatementQuery; adding, removing or reordering a column means changing this method
    // and both query strings together. SQLite parameters are 1-based, so with start 0 the id binds
    // to index 1.
    statement.bindLong(start + 1, model.id);
    if (model.appUserForeignKeyContainer != null) {
      statement.bindLong(start + 2, model.appUserForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 2);
    }

    // As with the ContentValues path, the Team reference binds only the id held under the key
    // "id", or NULL when there is no container.
    if (model.teamForeignKeyContainer != null) {
      statement.bindLong(start + 3, model.teamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 3);
    }

    if (model.avatar != null) {
      statement.bindLong(start + 4, model.avatar.id);
    } else {
      statement.bindNull(start + 4);
    }

    if (model.firstName != null) {
      statement.bindString(start + 5, model.firstName);
    } else {
      statement.bindNull(start + 5);
    }
    if (model.lastName != null) {
      statement.bindString(start + 6, model.lastName);
    } else {
      statement.bindNull(start + 6);
    }
    if (model.number != null) {
      statement.bindString(start + 7, model.number);
    } else {
      statement.bindNull(start + 7);
    }
    if (model.position != null) {
      statement.bindString(start + 8, model.position);
    } else {
      statement.bindNull(start + 8);
    }
    if (model.badges != null) {
      statement.bindString(start + 9, model.badges);
    } else {
      statement.bindNull(start + 9);
    }

    // Same Boolean-to-Integer conversion as the ContentValues path, bound with bindLong; the
    // Integer is widened to long.
    Integer locked = null;
    if(model.locked != null) {
      locked = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.locked);
    }
    if(locked != null) {
      statement.bindLong(start + 10, locked);
    } else {
      statement.bindNull(start + 10);
    }

    if (model.imageUrl != null) {
      statement.bindString(start + 11, model.imageUrl);
    } else {
      statement.bindNull(start + 11);
    }
    if (model.name != null) {
      statement.bindString(start + 12, model.name);
    } else {
      statement.bindNull(start + 12);
    }
    if (model.shoes != null) {
      statement.bindString(start + 13, model.shoes);
    } else {
      statement.bindNull(start + 13);
    }
    if (model.shoeBrand != null) {
      statement.bindString(start + 14, model.shoeBrand);
    } else {
      statement.bindNull(start + 14);
    }
    // Bound as a double to match the REAL column type declared in the creation query.
    statement.bindDouble(start + 15, model.shoeSize);
    if (model.jerseySize != null) {
      statement.bindString(start + 16, model.jerseySize);
    } else {
      statement.bindNull(start + 16);
    }
    if (model.trousersSize != null) {
      statement.bindString(start + 17, model.trousersSize);
    } else {
      statement.bindNull(start + 17);
    }
    // Enum constant name bound as text, matching the valueOf used when reading.
    String status = null;
    if (model.status != null) {
      status = model.status.name();
    }
    if (status != null) {
      statement.bindString(start + 18, status);
    } else {
      statement.bindNull(start + 18);
    }
    // Both dates are bound as longs from the shared converter, at positions 19 and 20, the last
    // two placeholders.
    Long statusStartDate = null;
    if (model.statusStartDate != null) {
      statusStartDate = global_typeConverterDateConverter.getDBValue(model.statusStartDate);
    }
    if (statusStartDate != null) {
      statement.bindLong(start + 19, statusStartDate);
    } else {
      statement.bindNull(start + 19);
    }
    Long statusEndDate = null;
    if (model.statusEndDate != null) {
      statusEndDate = global_typeConverterDateConverter.getDBValue(model.statusEndDate);
    }
    if (statusEndDate != null) {
      statement.bindLong(start + 20, statusEndDate);
    } else {
      statement.bindNull(start + 20);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TeamUser model) {
    // An offset of 0 places the first value at parameter index 1.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Twenty columns and twenty placeholders; the column order here defines the parameter
    // positions used by bindToInsertStatement.
    return "INSERT INTO `TeamUser`(`id`,`appUserForeignKeyContainer_id`,`teamForeignKeyContainer_id`,`avatar_id`,`firstName`,`lastName`,`number`,`position`,`badges`,`locked`,`imageUrl`,`name`,`shoes`,`shoeBrand`,`shoeSize`,`jerseySize`,`trousersSize`,`status`,`statusStartDate`,`statusEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as the insert query, so the compiled statement uses the same parameter layout.
    return "INSERT INTO `TeamUser`(`id`,`appUserForeignKeyContainer_id`,`teamForeignKeyContainer_id`,`avatar_id`,`firstName`,`lastName`,`number`,`position`,`badges`,`locked`,`imageUrl`,`name`,`shoes`,`shoeBrand`,`shoeSize`,`jerseySize`,`trousersSize`,`status`,`statusStartDate`,`statusEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // `id` is the primary key, and the three foreign keys point at the `id` columns of the
    // AppUser, Team and Image tables with NO ACTION on update and delete, so deleting a referenced
    // row does not cascade to this table. Those table names are resolved through FlowManager each
    // time the query is built.
    return "CREATE TABLE IF NOT EXISTS `TeamUser`(`id` INTEGER,`appUserForeignKeyContainer_id` INTEGER,`teamForeignKeyContainer_id` INTEGER,`avatar_id` INTEGER,`firstName` TEXT,`lastName` TEXT,`number` TEXT,`position` TEXT,`badges` TEXT,`locked` INTEGER,`imageUrl` TEXT,`name` TEXT,`shoes` TEXT,`shoeBrand` TEXT,`shoeSize` REAL,`jerseySize` TEXT,`trousersSize` TEXT,`status` null,`statusStartDate` INTEGER,`statusEndDate` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`appUserForeignKeyContainer_id`) REFERENCES "
        + FlowManager.getTableName(AppUser.class)
        + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES "
        + FlowManager.getTableName(Team.class)
        + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`avatar_id`) REFERENCES "
        + FlowManager.getTableName(Image.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, TeamUser model) {
    // getColumnIndex returns -1 when the column is not in the cursor's projection; each field
    // treats that case the same as a NULL value.
    int columnIndex_id = cursor.getColumnIndex("id");
    if (columnIndex_id != -1 && !cursor.isNull(columnIndex_id)) {
      model.id = cursor.getLong(columnIndex_id);
    } else {
      // A missing or NULL id yields 0, which getPrimaryConditionClause would then match against a
      // row with id 0.
      model.id =0;
    }

    // Only a container holding the AppUser id is built; the AppUser row itself is not loaded here.
    // If the column is absent or NULL, the field keeps whatever value the model already had.
    int columnIndex_appUserForeignKeyContainer_id = cursor.getColumnIndex("appUserForeignKeyContainer_id");
    if (columnIndex_appUserForeignKeyContainer_id != -1 && !cursor.isNull(columnIndex_appUserForeignKeyContainer_id)) {
      ForeignKeyContainer<AppUser> foreignKey = new ForeignKeyContainer<>(AppUser.class);
      foreignKey.put("id", cursor.getLong(columnIndex_appUserForeignKeyContainer_id));
      model.appUserForeignKeyContainer = foreignKey;
    }

    // Same pattern for the Team reference: a container with only the id, and the field left
    // untouched when there is no value.
    int columnIndex_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if (columnIndex_teamForeignKeyContainer_id != -1 && !cursor.isNull(columnIndex_teamForeignKeyContainer_id)) {
      ForeignKeyContainer<Team> foreignKey = new ForeignKeyContainer<>(Team.class);
      foreignKey.put("id", cursor.getLong(columnIndex_teamForeignKeyContainer_id));
      model.teamForeignKeyContainer = foreignKey;
    }

    int columnIndex_avatar_id = cursor.getColumnIndex("avatar_id");
    if (columnIndex_avatar_id != -1 && !cursor.isNull(columnIndex_avatar_id)) {
      // Each row with an avatar id triggers a separate Image query, so loading many rows costs one
      // extra query per row; querySingle yields null when no Image has that id.
      model.avatar = new Select().from(Image.class)
          .where(Image_Table.id.eq(cursor.getLong(columnIndex_avatar_id)))
          .querySingle();
    }

    // Text columns are copied as stored, and an absent or NULL column sets the field to null,
    // overwriting any earlier value.
    int columnIndex_firstName = cursor.getColumnIndex("firstName");
    if (columnIndex_firstName != -1 && !cursor.isNull(columnIndex_firstName)) {
      model.firstName = cursor.getString(columnIndex_firstName);
    } else {
      model.firstName = null;
    }
    int columnIndex_lastName = cursor.getColumnIndex("lastName");
    if (columnIndex_lastName != -1 && !cursor.isNull(columnIndex_lastName)) {
      model.lastName = cursor.getString(columnIndex_lastName);
    } else {
      model.lastName = null;
    }
    int columnIndex_number = cursor.getColumnIndex("number");
    if (columnIndex_number != -1 && !cursor.isNull(columnIndex_number)) {
      model.number = cursor.getString(columnIndex_number);
    } else {
      model.number = null;
    }
    int columnIndex_position = cursor.getColumnIndex("position");
    if (columnIndex_position != -1 && !cursor.isNull(columnIndex_position)) {
      model.position = cursor.getString(columnIndex_position);
    } else {
      model.position = null;
    }
    int columnIndex_badges = cursor.getColumnIndex("badges");
    if (columnIndex_badges != -1 && !cursor.isNull(columnIndex_badges)) {
      model.badges = cursor.getString(columnIndex_badges);
    } else {
      model.badges = null;
    }

    final int columnIndex_locked = cursor.getColumnIndex("locked");
    if(columnIndex_locked != -1 && !cursor.isNull(columnIndex_locked)) {
      // Reverses the write conversion: the stored int goes through the same global Boolean
      // converter to get back a Boolean.
      model.locked = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class)
          .getModelValue(cursor.getInt(columnIndex_locked));
    } else {
      model.locked = null;
    }

    int columnIndex_imageUrl = cursor.getColumnIndex("imageUrl");
    if (columnIndex_imageUrl != -1 && !cursor.isNull(columnIndex_imageUrl)) {
      model.imageUrl = cursor.getString(columnIndex_imageUrl);
    } else {
      model.imageUrl = null;
    }
    int columnIndex_name = cursor.getColumnIndex("name");
    if (columnIndex_name != -1 && !cursor.isNull(columnIndex_name)) {
      model.name = cursor.getString(columnIndex_name);
    } else {
      model.name = null;
    }
    int columnIndex_shoes = cursor.getColumnIndex("shoes");
    if (columnIndex_shoes != -1 && !cursor.isNull(columnIndex_shoes)) {
      model.shoes = cursor.getString(columnIndex_shoes);
    } else {
      model.shoes = null;
    }
    int columnIndex_shoeBrand = cursor.getColumnIndex("shoeBrand");
    if (columnIndex_shoeBrand != -1 && !cursor.isNull(columnIndex_shoeBrand)) {
      model.shoeBrand = cursor.getString(columnIndex_shoeBrand);
    } else {
      model.shoeBrand = null;
    }
    int columnIndex_shoeSize = cursor.getColumnIndex("shoeSize");
    if (columnIndex_shoeSize != -1 && !cursor.isNull(columnIndex_shoeSize)) {
      model.shoeSize = cursor.getDouble(columnIndex_shoeSize);
    } else {
      // Primitive field, so an absent or NULL value falls back to 0 rather than null.
      model.shoeSize = 0;
    }
    int columnIndex_jerseySize = cursor.getColumnIndex("jerseySize");
    if (columnIndex_jerseySize != -1 && !cursor.isNull(columnIndex_jerseySize)) {
      model.jerseySize = cursor.getString(columnIndex_jerseySize);
    } else {
      model.jerseySize = null;
    }
    int columnIndex_trousersSize = cursor.getColumnIndex("trousersSize");
    if (columnIndex_trousersSize != -1 && !cursor.isNull(columnIndex_trousersSize)) {
      model.trousersSize = cursor.getString(columnIndex_trousersSize);
    } else {
      model.trousersSize = null;
    }
    int columnIndex_status = cursor.getColumnIndex("status");
    if (columnIndex_status != -1 && !cursor.isNull(columnIndex_status)) {
      // valueOf throws IllegalArgumentException if the stored text is not the exact name of a
      // TeamUserStatus constant.
      model.status = TeamUserStatus.valueOf(cursor.getString(columnIndex_status));
    } else {
      model.status = null;
    }
    int columnIndex_statusStartDate = cursor.getColumnIndex("statusStartDate");
    if (columnIndex_statusStartDate != -1 && !cursor.isNull(columnIndex_statusStartDate)) {
      // The stored long goes back through the shared DateConverter to rebuild the Date.
      model.statusStartDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(columnIndex_statusStartDate));
    } else {
      model.statusStartDate = null;
    }
    int columnIndex_statusEndDate = cursor.getColumnIndex("statusEndDate");
    if (columnIndex_statusEndDate != -1 && !cursor.isNull(columnIndex_statusEndDate)) {
      model.statusEndDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(columnIndex_statusEndDate));
    } else {
      model.statusEndDate = null;
    }
  }

  @Override
  public final boolean exists(TeamUser model, DatabaseWrapper wrapper) {
    // Counts the rows matching the primary-key clause on the given wrapper; any count above zero
    // means the row exists.
    return new Select(Method.count())
        .from(TeamUser.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(TeamUser model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Identity is the id alone, so two models with equal ids match the same row no matter what
    // their other fields hold.
    clause.and(TeamUser_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final TeamUser newInstance() {
    return new TeamUser();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Looks up the column property by name through the table class, for callers that only know a
    // column name.
    return TeamUser_Table.getProperty(name);
  }
}
