/*
 * Maps TeamUser rows between the `TeamUser` SQLite table and DBFlow model containers, which hold
 * field values by name instead of in a TeamUser object. The constructor registers twenty field
 * names with their Java types, and every other method reads or writes values under those same
 * names. Writing goes through bindToInsertValues for ContentValues or bindToInsertStatement for
 * positional statement parameters; bindToContentValues and bindToStatement only delegate to them.
 * Reading runs the other way: loadFromCursor fills a container from one cursor row, and toModel
 * turns that container into a TeamUser. The app user and team travel as id-only foreign key
 * containers, while the avatar is fetched as a full Image container by an extra query.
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
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Table;

import java.util.Date;

/**
 * Adapter for TeamUser data held in a ModelContainer rather than in a TeamUser instance; field
 * values are addressed by the string keys registered in the constructor.
 */
public final class TeamUser_Container extends ModelContainerAdapter<TeamUser> {
  /**
   * Date converter looked up once in the constructor and shared by both status date columns in
   * every bind and load method, so all of them agree on the stored Long form.
   */
  private final DateConverter dateConverter;

  public TeamUser_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Each key registered here must match the string passed to the getXValue, put and putDefault
    // calls below; a typo in either place means that field is never found in the container.
    columnMap.put("id", long.class);
    columnMap.put("appUserForeignKeyContainer", ForeignKeyContainer.class);
    columnMap.put("teamForeignKeyContainer", ForeignKeyContainer.class);
    columnMap.put("avatar", Image.class);
    columnMap.put("firstName", String.class);
    columnMap.put("lastName", String.class);
    columnMap.put("number", String.class);
    columnMap.put("position", String.class);
    columnMap.put("badges", String.class);
    columnMap.put("locked", Boolean.class);
    columnMap.put("imageUrl", String.class);
    columnMap.put("name", String.class);
    columnMap.put("shoes", String.class);
    columnMap.put("shoeBrand", String.class);
    columnMap.put("shoeSize", double.class);
    columnMap.put("jerseySize", String.class);
    columnMap.put("trousersSize", String.class);
    columnMap.put("status", TeamUserStatus.class);
    columnMap.put("statusStartDate", Date.class);
    columnMap.put("statusEndDate", Date.class);
    // Taken from the database holder rather than FlowManager, so the Date converter registered for
    // this database is the one used.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TeamUser> getModelClass() {
    return TeamUser.class;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted so the name can be placed directly into SQL text as an identifier.
    return "`TeamUser`";
  }

  /**
   * Fills ContentValues with all twenty columns; every nullable field is written either as a value
   * or as an explicit NULL, so the result always contains a key for every column.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, ModelContainer<TeamUser, ?> modelContainer) {

    // The id is taken from the container and written like any other column, so the stored row
    // carries whatever id the caller set.
    values.put(TeamUser_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
    // A foreign key is reduced to the referenced row's id, read from the nested container; if no
    // reference is present the column becomes NULL.
    ModelContainer<AppUser, ?> refappUserForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("appUserForeignKeyContainer"), AppUser.class);
    if (refappUserForeignKeyContainer != null) {
      values.put(TeamUser_Table.appUserForeignKeyContainer_id.getCursorKey(), refappUserForeignKeyContainer.getLngValue("id"));
    } else {
      // The NULL branches for the three reference columns name the column with a literal string,
      // so a renamed column must be changed here as well as in TeamUser_Table.
      values.putNull("`appUserForeignKeyContainer_id`"); 
    }
    ModelContainer<Team, ?> refteamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamForeignKeyContainer"), Team.class);
    if (refteamForeignKeyContainer != null) {
      values.put(TeamUser_Table.teamForeignKeyContainer_id.getCursorKey(), refteamForeignKeyContainer.getLngValue("id"));
    } else {
      values.putNull("`teamForeignKeyContainer_id`"); 
    }
    ModelContainer<Image, ?> refavatar = modelContainer.getInstance(modelContainer.getValue("avatar"), Image.class);
    if (refavatar != null) {
      values.put(TeamUser_Table.avatar_id.getCursorKey(), refavatar.getLngValue("id"));
    } else {
      values.putNull("`avatar_id`"); 
    }
    String modelContainerfirstName = modelContainer.getStringValue("firstName");
    if (modelContainerfirstName != null) {
      values.put(TeamUser_Table.firstName.getCursorKey(), modelContainerfirstName);
    } else {
      values.putNull(TeamUser_Table.firstName.getCursorKey()); 
    }
    String modelContainerlastName = modelContainer.getStringValue("lastName");
    if (modelContainerlastName != null) {
      values.put(TeamUser_Table.lastName.getCursorKey(), modelContainerlastName);
    } else {
      values.putNull(TeamUser_Table.lastName.getCursorKey()); 
    }
    String modelContainernumber = modelContainer.getStringValue("number");
    if (modelContainernumber != null) {
      values.put(TeamUser_Table.number.getCursorKey(), modelContainernumber);
    } else {
      values.putNull(TeamUser_Table.number.getCursorKey()); 
    }
    String modelContainerposition = modelContainer.getStringValue("position");
    if (modelContainerposition != null) {
      values.put(TeamUser_Table.position.getCursorKey(), modelContainerposition);
    } else {
      values.putNull(TeamUser_Table.position.getCursorKey()); 
    }
    String modelContainerbadges = modelContainer.getStringValue("badges");
    if (modelContainerbadges != null) {
      values.put(TeamUser_Table.badges.getCursorKey(), modelContainerbadges);
    } else {
      values.putNull(TeamUser_Table.badges.getCursorKey()); 
    }
    // The Boolean is turned into an Integer by the registered Boolean type converter; a null
    // Integer result leaves the column NULL.
    Integer modelContainerlocked = (Integer)FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("locked"));
    if (modelContainerlocked != null) {
      values.put(TeamUser_Table.locked.getCursorKey(), modelContainerlocked);
    } else {
      values.putNull(TeamUser_Table.locked.getCursorKey()); 
    }
    String modelContainerimageUrl = modelContainer.getStringValue("imageUrl");
    if (modelContainerimageUrl != null) {
      values.put(TeamUser_Table.imageUrl.getCursorKey(), modelContainerimageUrl);
    } else {
      values.putNull(TeamUser_Table.imageUrl.getCursorKey()); 
    }
    String modelContainername = modelContainer.getStringValue("name");
    if (modelContainername != null) {
      values.put(TeamUser_Table.name.getCursorKey(), modelContainername);
    } else {
      values.putNull(TeamUser_Table.name.getCursorKey()); 
    }
    String modelContainershoes = modelContainer.getStringValue("shoes");
    if (modelContainershoes != null) {
      values.put(TeamUser_Table.shoes.getCursorKey(), modelContainershoes);
    } else {
      values.putNull(TeamUser_Table.shoes.getCursorKey()); 
    }
    String modelContainershoeBrand = modelContainer.getStringValue("shoeBrand");
    if (modelContainershoeBrand != null) {
      values.put(TeamUser_Table.shoeBrand.getCursorKey(), modelContainershoeBrand);
    } else {
      values.putNull(TeamUser_Table.shoeBrand.getCursorKey()); 
    }
    // shoeSize has no null branch: the value returned by getDbleValue is written as is.
    values.put(TeamUser_Table.shoeSize.getCursorKey(), modelContainer.getDbleValue("shoeSize"));
    String modelContainerjerseySize = modelContainer.getStringValue("jerseySize");
    if (modelContainerjerseySize != null) {
      values.put(TeamUser_Table.jerseySize.getCursorKey(), modelContainerjerseySize);
    } else {
      values.putNull(TeamUser_Table.jerseySize.getCursorKey()); 
    }
    String modelContainertrousersSize = modelContainer.getStringValue("trousersSize");
    if (modelContainertrousersSize != null) {
      values.put(TeamUser_Table.trousersSize.getCursorKey(), modelContainertrousersSize);
    } else {
      values.putNull(TeamUser_Table.trousersSize.getCursorKey()); 
    }
    // status is read from the container as a String and stored as text; toModel and loadFromCursor
    // later turn that text back into a TeamUserStatus with valueOf.
    String modelContainerstatus = modelContainer.getStringValue("status");
    if (modelContainerstatus != null) {
      values.put(TeamUser_Table.status.getCursorKey(), modelContainerstatus);
    } else {
      values.putNull(TeamUser_Table.status.getCursorKey()); 
    }
    // Each date goes through the shared converter to a Long; when the converter yields null the
    // column is set to NULL.
    Long modelContainerstatusStartDate = dateConverter.getDBValue((Date)modelContainer.getValue("statusStartDate"));
    if (modelContainerstatusStartDate != null) {
      values.put(TeamUser_Table.statusStartDate.getCursorKey(), modelContainerstatusStartDate);
    } else {
      values.putNull(TeamUser_Table.statusStartDate.getCursorKey()); 
    }
    Long modelContainerstatusEndDate = dateConverter.getDBValue((Date)modelContainer.getValue("statusEndDate"));
    if (modelContainerstatusEndDate != null) {
      values.put(TeamUser_Table.statusEndDate.getCursorKey(), modelContainerstatusEndDate);
    } else {
      values.putNull(TeamUser_Table.statusEndDate.getCursorKey()); 
    }
}

  /**
   * Update-style values are identical to insert values, id included.
   */
  @Override
  public final void bindToContentValues(ContentValues values, ModelContainer<TeamUser, ?> modelContainer) {
    bindToInsertValues(values,modelContainer);
  }

  /**
   * Binds the same twenty columns as bindToInsertValues, but to positional parameters numbered
   * from start + 1 to start + 20 in columnMap order. For example, with start 0, firstName binds to
   * parameter 5 and statusEndDate to 20; with start 3, id binds to parameter 4. Reordering columns
   * requires renumbering every offset here.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<TeamUser, ?> modelContainer,
      int start) {
    // Parameter start + 1 is always the id; the three reference ids follow at start + 2 to start +
    // 4.
    statement.bindLong(start + 1, modelContainer.getLngValue("id"));
    ModelContainer<AppUser, ?> refappUserForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("appUserForeignKeyContainer"), AppUser.class);
    if (refappUserForeignKeyContainer != null) {
      statement.bindLong(start + 2, refappUserForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 2); 
    }
    ModelContainer<Team, ?> refteamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamForeignKeyContainer"), Team.class);
    if (refteamForeignKeyContainer != null) {
      statement.bindLong(start + 3, refteamForeignKeyContainer.getLngValue("id"));
    } else {
      statement.bindNull(start + 3); 
    }
    ModelContainer<Image, ?> refavatar = modelContainer.getInstance(modelContainer.getValue("avatar"), Image.class);
    if (refavatar != null) {
      statement.bindLong(start + 4, refavatar.getLngValue("id"));
    } else {
      statement.bindNull(start + 4); 
    }
    String modelContainerfirstName = modelContainer.getStringValue("firstName");
    if (modelContainerfirstName != null) {
      statement.bindString(start + 5, modelContainerfirstName);
    } else {
      statement.bindNull(start + 5); 
    }
    String modelContainerlastName = modelContainer.getStringValue("lastName");
    if (modelContainerlastName != null) {
      statement.bindString(start + 6, modelContainerlastName);
    } else {
      statement.bindNull(start + 6); 
    }
    String modelContainernumber = modelContainer.getStringValue("number");
    if (modelContainernumber != null) {
      statement.bindString(start + 7, modelContainernumber);
    } else {
      statement.bindNull(start + 7); 
    }
    String modelContainerposition = modelContainer.getStringValue("position");
    if (modelContainerposition != null) {
      statement.bindString(start + 8, modelContainerposition);
    } else {
      statement.bindNull(start + 8); 
    }
    String modelContainerbadges = modelContainer.getStringValue("badges");
    if (modelContainerbadges != null) {
      statement.bindString(start + 9, modelContainerbadges);
    } else {
      statement.bindNull(start + 9); 
    }
    Integer modelContainerlocked = (Integer)FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(modelContainer.getBooleanValue("locked"));
    if (modelContainerlocked != null) {
      statement.bindLong(start + 10, modelContainerlocked);
    } else {
      statement.bindNull(start + 10); 
    }
    String modelContainerimageUrl = modelContainer.getStringValue("imageUrl");
    if (modelContainerimageUrl != null) {
      statement.bindString(start + 11, modelContainerimageUrl);
    } else {
      statement.bindNull(start + 11); 
    }
    String modelContainername = modelContainer.getStringValue("name");
    if (modelContainername != null) {
      statement.bindString(start + 12, modelContainername);
    } else {
      statement.bindNull(start + 12); 
    }
    String modelContainershoes = modelContainer.getStringValue("shoes");
    if (modelContainershoes != null) {
      statement.bindString(start + 13, modelContainershoes);
    } else {
      statement.bindNull(start + 13); 
    }
    String modelContainershoeBrand = modelContainer.getStringValue("shoeBrand");
    if (modelContainershoeBrand != null) {
      statement.bindString(start + 14, modelContainershoeBrand);
    } else {
      statement.bindNull(start + 14); 
    }
    // Like the ContentValues path, shoeSize is bound as a double without a null branch.
    statement.bindDouble(start + 15, modelContainer.getDbleValue("shoeSize"));
    String modelContainerjerseySize = modelContainer.getStringValue("jerseySize");
    if (modelContainerjerseySize != null) {
      statement.bindString(start + 16, modelContainerjerseySize);
    } else {
      statement.bindNull(start + 16); 
    }
    String modelContainertrousersSize = modelContainer.getStringValue("trousersSize");
    if (modelContainertrousersSize != null) {
      statement.bindString(start + 17, modelContainertrousersSize);
    } else {
      statement.bindNull(start + 17); 
    }
    String modelContainerstatus = modelContainer.getStringValue("status");
    if (modelContainerstatus != null) {
      statement.bindString(start + 18, modelContainerstatus);
    } else {
      statement.bindNull(start + 18); 
    }
    Long modelContainerstatusStartDate = dateConverter.getDBValue((Date)modelContainer.getValue("statusStartDate"));
    if (modelContainerstatusStartDate != null) {
      statement.bindLong(start + 19, modelContainerstatusStartDate);
    } else {
      statement.bindNull(start + 19); 
    }
    Long modelContainerstatusEndDate = dateConverter.getDBValue((Date)modelContainer.getValue("statusEndDate"));
    if (modelContainerstatusEndDate != null) {
      statement.bindLong(start + 20, modelContainerstatusEndDate);
    } else {
      statement.bindNull(start + 20); 
    }
}

  /**
   * Uses offset 0, so the statement's parameters must begin with id at index 1.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, ModelContainer<TeamUser, ?> modelContainer) {
    bindToInsertStatement(statement, modelContainer,0);
}

  /**
   * Runs a COUNT query restricted to the container's id and reports whether at least one row
   * matched; an unset id is still compared as whatever getLngValue returns.
   */
  @Override
  public final boolean exists(ModelContainer<TeamUser, ?> modelContainer, DatabaseWrapper wrapper) {
    return new Select(Method.count()).from(TeamUser.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
}

  /**
   * The primary key is the single id column, so the clause is one equality condition on id.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<TeamUser, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(TeamUser_Table.id.eq(modelContainer.getLngValue("id")));
    return clause;
  }

  /**
   * Builds a new TeamUser from the container. The two foreign keys stay lazy containers, the
   * avatar becomes a full Image model, and the remaining fields are copied by name. Reference
   * fields whose nested container is absent are left unassigned.
   */
  @Override
  public final TeamUser toModel(ModelContainer<TeamUser, ?> modelContainer) {
    TeamUser model = new TeamUser();
    model.id = modelContainer.getLngValue("id");
    // getInstance wraps the stored value as a container of the referenced class, or yields null
    // when nothing is stored under that key.
    ModelContainer<AppUser, ?> refappUserForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("appUserForeignKeyContainer"), AppUser.class);
    if (refappUserForeignKeyContainer != null) {
    // Only wraps the nested container; no AppUser row is loaded here.
    model.appUserForeignKeyContainer = new ForeignKeyContainer<>(refappUserForeignKeyContainer);
    }
    ModelContainer<Team, ?> refteamForeignKeyContainer = modelContainer.getInstance(modelContainer.getValue("teamForeignKeyContainer"), Team.class);
    if (refteamForeignKeyContainer != null) {
    model.teamForeignKeyContainer = new ForeignKeyContainer<>(refteamForeignKeyContainer);
    }
    ModelContainer<Image, ?> refavatar = modelContainer.getInstance(modelContainer.getValue("avatar"), Image.class);
    if (refavatar != null) {
    // Unlike the other two references, the avatar is converted right away through Image's own
    // container adapter into an Image object.
    model.avatar = FlowManager.<Image>getContainerAdapter(Image.class).toModel(refavatar);
    }
    model.firstName = modelContainer.getStringValue("firstName");
    model.lastName = modelContainer.getStringValue("lastName");
    model.number = modelContainer.getStringValue("number");
    model.position = modelContainer.getStringValue("position");
    model.badges = modelContainer.getStringValue("badges");
    model.locked = modelContainer.getBooleanValue("locked");
    model.imageUrl = modelContainer.getStringValue("imageUrl");
    model.name = modelContainer.getStringValue("name");
    model.shoes = modelContainer.getStringValue("shoes");
    model.shoeBrand = modelContainer.getStringValue("shoeBrand");
    model.shoeSize = modelContainer.getDbleValue("shoeSize");
    model.jerseySize = modelContainer.getStringValue("jerseySize");
    model.trousersSize = modelContainer.getStringValue("trousersSize");
    // status, when set, must hold the name of a TeamUserStatus constant. Enum.valueOf throws on an
    // unknown name. A null status stays null.
    String modelContainerstatus = modelContainer.getStringValue("status");
    model.status = modelContainerstatus != null ? TeamUserStatus.valueOf(modelContainerstatus) : null;
    // The dates are cast directly, so the container must hold Date objects under these keys, as
    // loadFromCursor stores them.
    model.statusStartDate = (Date) modelContainer.getValue("statusStartDate");
    model.statusEndDate = (Date) modelContainer.getValue("statusEndDate");
    return model;
  }

  /**
   * Reads one cursor row into the container. Each column is looked up by name; when the cursor
   * lacks the column (index -1) or the value is SQL NULL, putDefault is called for that key
   * instead. Because lookups are by name, the cursor may carry columns in any order or only some
   * of them.
   */
  @Override
  public final void loadFromCursor(final Cursor cursor, ModelContainer<TeamUser, ?> modelContainer) {
    int indexid = cursor.getColumnIndex("id");
    // Both checks are needed: getColumnIndex returns -1 for a column not in the projection, and
    // isNull guards against reading a NULL as 0.
    if(indexid != -1 && !cursor.isNull(indexid)) {
      modelContainer.put("id", cursor.getLong(indexid));
    } else {
      modelContainer.putDefault("id");
    }

    int indexappUserForeignKeyContainer_id = cursor.getColumnIndex("appUserForeignKeyContainer_id");
    if(indexappUserForeignKeyContainer_id != -1 && !cursor.isNull(indexappUserForeignKeyContainer_id)) {
      // The reference is kept as a container holding just the id read from the row; AppUser itself
      // is not queried.
      ForeignKeyContainer<AppUser> refappUserForeignKeyContainer = new ForeignKeyContainer<>(AppUser.class);
              refappUserForeignKeyContainer.put("id",cursor.getLong(indexappUserForeignKeyContainer_id));
      modelContainer.put("appUserForeignKeyContainer",refappUserForeignKeyContainer);
    } else {
      modelContainer.putDefault("appUserForeignKeyContainer");
    }

    int indexteamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
    if(indexteamForeignKeyContainer_id != -1 && !cursor.isNull(indexteamForeignKeyContainer_id)) {
      // Same id-only container as for the app user, for the Team reference.
      ForeignKeyContainer<Team> refteamForeignKeyContainer = new ForeignKeyContainer<>(Team.class);
              refteamForeignKeyContainer.put("id",cursor.getLong(indexteamForeignKeyContainer_id));
      modelContainer.put("teamForeignKeyContainer",refteamForeignKeyContainer);
    } else {
      modelContainer.putDefault("teamForeignKeyContainer");
    }

    int indexavatar_id = cursor.getColumnIndex("avatar_id");
    if(indexavatar_id != -1 && !cursor.isNull(indexavatar_id)) {
      // The avatar triggers a separate SELECT on Image by id for every row loaded, and the result
      // is stored as a nested Image container. If no Image row matches, whatever
      // queryModelContainer returns is stored.
      modelContainer.put("avatar", new Select().from(Image.class)
              .where()
              .and(Image_Table.id.eq(cursor.getLong(indexavatar_id)))
              .queryModelContainer(modelContainer.getInstance(modelContainer.newDataInstance(),Image.class))
              .getData());
    } else {
      modelContainer.putDefault("avatar");
    }

    int indexfirstName = cursor.getColumnIndex("firstName");
    if(indexfirstName != -1 && !cursor.isNull(indexfirstName)) {
      modelContainer.put("firstName", cursor.getString(indexfirstName));
    } else {
      modelContainer.putDefault("firstName");
    }

    int indexlastName = cursor.getColumnIndex("lastName");
    if(indexlastName != -1 && !cursor.isNull(indexlastName)) {
      modelContainer.put("lastName", cursor.getString(indexlastName));
    } else {
      modelContainer.putDefault("lastName");
    }

    int indexnumber = cursor.getColumnIndex("number");
    if(indexnumber != -1 && !cursor.isNull(indexnumber)) {
      modelContainer.put("number", cursor.getString(indexnumber));
    } else {
      modelContainer.putDefault("number");
    }

    int indexposition = cursor.getColumnIndex("position");
    if(indexposition != -1 && !cursor.isNull(indexposition)) {
      modelContainer.put("position", cursor.getString(indexposition));
    } else {
      modelContainer.putDefault("position");
    }

    int indexbadges = cursor.getColumnIndex("badges");
    if(indexbadges != -1 && !cursor.isNull(indexbadges)) {
      modelContainer.put("badges", cursor.getString(indexbadges));
    } else {
      modelContainer.putDefault("badges");
    }

    int indexlocked = cursor.getColumnIndex("locked");
    if(indexlocked != -1 && !cursor.isNull(indexlocked)) {
      // Reads the stored integer and converts it back with the same Boolean converter used when
      // writing.
      modelContainer.put("locked", (Boolean)FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexlocked)));
    } else {
      modelContainer.putDefault("locked");
    }

    int indeximageUrl = cursor.getColumnIndex("imageUrl");
    if(indeximageUrl != -1 && !cursor.isNull(indeximageUrl)) {
      modelContainer.put("imageUrl", cursor.getString(indeximageUrl));
    } else {
      modelContainer.putDefault("imageUrl");
    }

    int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      modelContainer.put("name", cursor.getString(indexname));
    } else {
      modelContainer.putDefault("name");
    }

    int indexshoes = cursor.getColumnIndex("shoes");
    if(indexshoes != -1 && !cursor.isNull(indexshoes)) {
      modelContainer.put("shoes", cursor.getString(indexshoes));
    } else {
      modelContainer.putDefault("shoes");
    }

    int indexshoeBrand = cursor.getColumnIndex("shoeBrand");
    if(indexshoeBrand != -1 && !cursor.isNull(indexshoeBrand)) {
      modelContainer.put("shoeBrand", cursor.getString(indexshoeBrand));
    } else {
      modelContainer.putDefault("shoeBrand");
    }

    int indexshoeSize = cursor.getColumnIndex("shoeSize");
    if(indexshoeSize != -1 && !cursor.isNull(indexshoeSize)) {
      // Unlike the write paths, a NULL shoeSize here gets putDefault rather than a value read from
      // the cursor.
      modelContainer.put("shoeSize", cursor.getDouble(indexshoeSize));
    } else {
      modelContainer.putDefault("shoeSize");
    }

    int indexjerseySize = cursor.getColumnIndex("jerseySize");
    if(indexjerseySize != -1 && !cursor.isNull(indexjerseySize)) {
      modelContainer.put("jerseySize", cursor.getString(indexjerseySize));
    } else {
      modelContainer.putDefault("jerseySize");
    }

    int indextrousersSize = cursor.getColumnIndex("trousersSize");
    if(indextrousersSize != -1 && !cursor.isNull(indextrousersSize)) {
      modelContainer.put("trousersSize", cursor.getString(indextrousersSize));
    } else {
      modelContainer.putDefault("trousersSize");
    }

    int indexstatus = cursor.getColumnIndex("status");
    if(indexstatus != -1 && !cursor.isNull(indexstatus)) {
      // The stored text must be the exact name of a TeamUserStatus constant, since valueOf rejects
      // any other text and the load then fails for the whole row.
      modelContainer.put("status", TeamUserStatus.valueOf(cursor.getString(indexstatus)));
    } else {
      modelContainer.putDefault("status");
    }

    int indexstatusStartDate = cursor.getColumnIndex("statusStartDate");
    if(indexstatusStartDate != -1 && !cursor.isNull(indexstatusStartDate)) {
      // The stored Long is read and converted back to a Date by the shared converter, mirroring
      // bindToInsertValues.
      modelContainer.put("statusStartDate", dateConverter.getModelValue(cursor.getLong(indexstatusStartDate)));
    } else {
      modelContainer.putDefault("statusStartDate");
    }

    int indexstatusEndDate = cursor.getColumnIndex("statusEndDate");
    if(indexstatusEndDate != -1 && !cursor.isNull(indexstatusEndDate)) {
      modelContainer.put("statusEndDate", dateConverter.getModelValue(cursor.getLong(indexstatusEndDate)));
    } else {
      modelContainer.putDefault("statusEndDate");
    }
  }

  /**
   * Produces a reference container holding only the model's id, which is all another table needs
   * to point at this TeamUser; no other field is copied.
   */
  @Override
  public final ForeignKeyContainer<TeamUser> toForeignKeyContainer(TeamUser model) {
    ForeignKeyContainer<TeamUser> modelContainer = new ForeignKeyContainer<>(TeamUser.class);
    modelContainer.put(TeamUser_Table.id, model.id);
    return modelContainer;
  }
}
