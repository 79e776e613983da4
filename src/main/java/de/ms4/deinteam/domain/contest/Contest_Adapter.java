/*
 * Moves Contest objects between Java fields and the Contest SQLite table for DBFlow. Write paths
 * bind the seven columns in one fixed order, shared by the insert SQL and the statement binder.
 * The read path fills the fields from a cursor and then eagerly loads both child field lists.
 * Every save, insert, update and delete first runs the same operation on each standard field and
 * each free-text field, then on the contest row itself.
 */
package de.ms4.deinteam.domain.contest;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * This is generated code. Please do not modify
 */
public final class Contest_Adapter extends ModelAdapter<Contest> {
  public Contest_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Contest> getModelClass() {
    return Contest.class;
  }

  @Override
  public final String getTableName() {
    return "`Contest`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Contest_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Contest model) {
    // Booleans are stored as 1 or 0, and null strings are written as explicit SQL NULLs so the key
    // is always present.
    values.put(Contest_Table.id.getCursorKey(), model.id);
    values.put(Contest_Table.active.getCursorKey(), model.active ? 1 : 0);
    if (model.name != null) {
      values.put(Contest_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(Contest_Table.name.getCursorKey());
    }
    if (model.text != null) {
      values.put(Contest_Table.text.getCursorKey(), model.text);
    } else {
      values.putNull(Contest_Table.text.getCursorKey());
    }
    if (model.imageUrl != null) {
      values.put(Contest_Table.imageUrl.getCursorKey(), model.imageUrl);
    } else {
      values.putNull(Contest_Table.imageUrl.getCursorKey());
    }
    if (model.bannerUrl != null) {
      values.put(Contest_Table.bannerUrl.getCursorKey(), model.bannerUrl);
    } else {
      values.putNull(Contest_Table.bannerUrl.getCursorKey());
    }
    if (model.bannerLink != null) {
      values.put(Contest_Table.bannerLink.getCursorKey(), model.bannerLink);
    } else {
      values.putNull(Contest_Table.bannerLink.getCursorKey());
    }
  }

  /**
   * Updates use exactly the same column set as inserts, including the id.
   */
  @Override
  public final void bindToContentValues(ContentValues values, Contest model) {
    this.bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Contest model, int start) {
    // Positions are 1-based and shifted by start, and they must follow the column order of the
    // INSERT query. For example, with start 0, id binds at 1, active at 2 and name at 3.
    statement.bindLong(1 + start, model.id);
    statement.bindLong(2 + start, model.active ? 1 : 0);
    if (model.name != null) {
      statement.bindString(3 + start, model.name);
    } else {
      statement.bindNull(3 + start);
    }
    if (model.text != null) {
      statement.bindString(4 + start, model.text);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.imageUrl != null) {
      statement.bindString(5 + start, model.imageUrl);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.bannerUrl != null) {
      statement.bindString(6 + start, model.bannerUrl);
    } else {
      statement.bindNull(6 + start);
    }
    if (model.bannerLink != null) {
      statement.bindString(7 + start, model.bannerLink);
    } else {
      statement.bindNull(7 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Contest model) {
    this.bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // This column order is the contract that bindToInsertStatement's indexes depend on.
    return "INSERT INTO `Contest`(`id`,`active`,`name`,`text`,`imageUrl`,`bannerUrl`,`bannerLink`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Contest`(`id`,`active`,`name`,`text`,`imageUrl`,`bannerUrl`,`bannerLink`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The table holds only scalar columns keyed on id; the contest's fields live in their own
    // tables and point back to it.
    return "CREATE TABLE IF NOT EXISTS `Contest`(`id` INTEGER,`active` INTEGER,`name` TEXT,`text` TEXT,`imageUrl` TEXT,`bannerUrl` TEXT,`bannerLink` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Contest model) {
    // A column that is missing from the cursor (index -1) or holds NULL falls back to 0, false or
    // null rather than throwing.
    final int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }
    final int indexactive = cursor.getColumnIndex("active");
    if(indexactive != -1 && !cursor.isNull(indexactive)) {
      // Only a stored value of exactly 1 reads as true; any other integer reads as false.
      model.active = cursor.getInt(indexactive) == 1;
    } else {
      model.active = false;
    }
    final int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.name = cursor.getString(indexname);
    } else {
      model.name = null;
    }
    final int indextext = cursor.getColumnIndex("text");
    if(indextext != -1 && !cursor.isNull(indextext)) {
      model.text = cursor.getString(indextext);
    } else {
      model.text = null;
    }
    final int indeximageUrl = cursor.getColumnIndex("imageUrl");
    if(indeximageUrl != -1 && !cursor.isNull(indeximageUrl)) {
      model.imageUrl = cursor.getString(indeximageUrl);
    } else {
      model.imageUrl = null;
    }
    final int indexbannerUrl = cursor.getColumnIndex("bannerUrl");
    if(indexbannerUrl != -1 && !cursor.isNull(indexbannerUrl)) {
      model.bannerUrl = cursor.getString(indexbannerUrl);
    } else {
      model.bannerUrl = null;
    }
    final int indexbannerLink = cursor.getColumnIndex("bannerLink");
    if(indexbannerLink != -1 && !cursor.isNull(indexbannerLink)) {
      model.bannerLink = cursor.getString(indexbannerLink);
    } else {
      model.bannerLink = null;
    }
    // Loading a row also runs the two child queries, so iterating a cursor of N contests costs up
    // to 2N extra queries.
    model.getStandardFields();
    model.getFreeTextFields();
  }

  @Override
  public final boolean exists(Contest model, DatabaseWrapper wrapper) {
    // Existence is decided by a COUNT over the primary key, so only the id matters.
    return new Select(Method.count()).from(Contest.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Contest model) {
    final ConditionGroup clause = ConditionGroup.clause();
    clause.and(Contest_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Children are deleted before the contest row. The cached lists are then cleared so a later
   * getter re-queries instead of returning deleted rows. The getter is called twice per list, so
   * an empty list triggers two queries.
   */
  @Override
  public final void delete(Contest model) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.delete();
      }
    }
    model.standardFields = null;
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.delete();
      }
    }
    model.freeTextFields = null;
    super.delete(model);
  }

  /**
   * Same cascade as delete(model), but every child delete runs on the caller's wrapper, which
   * keeps the whole delete inside the caller's transaction.
   */
  @Override
  public final void delete(Contest model, DatabaseWrapper wrapper) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.delete(wrapper);
      }
    }
    model.standardFields = null;
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.delete(wrapper);
      }
    }
    model.freeTextFields = null;
    super.delete(model, wrapper);
  }

  /**
   * Cascades the save to each child before saving the contest row. Since the getters lazy-load,
   * this re-saves the rows already stored for this id when the lists were never set in memory.
   */
  @Override
  public final void save(Contest model) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.save();
      }
    }
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.save();
      }
    }
    super.save(model);
  }

  /**
   * Inserts children before the parent. If a child row already exists, its insert can fail before
   * the contest row is written.
   */
  @Override
  public final void insert(Contest model) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.insert();
      }
    }
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.insert();
      }
    }
    super.insert(model);
  }

  /**
   * Updates each child and then the parent; a child with no matching row is not created by this
   * path.
   */
  @Override
  public final void update(Contest model) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.update();
      }
    }
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.update();
      }
    }
    super.update(model);
  }

  /**
   * The wrapper variants mirror the plain ones, passing the same wrapper to every child so the
   * whole cascade uses one database handle.
   */
  @Override
  public final void save(Contest model, DatabaseWrapper wrapper) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.save(wrapper);
      }
    }
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.save(wrapper);
      }
    }
    super.save(model, wrapper);
  }

  @Override
  public final void insert(Contest model, DatabaseWrapper wrapper) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.insert(wrapper);
      }
    }
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.insert(wrapper);
      }
    }
    super.insert(model, wrapper);
  }

  @Override
  public final void update(Contest model, DatabaseWrapper wrapper) {
    if(model.getStandardFields() != null) {
      for(BaseModel temp: model.getStandardFields()) {
         temp.update(wrapper);
      }
    }
    if(model.getFreeTextFields() != null) {
      for(BaseModel temp: model.getFreeTextFields()) {
         temp.update(wrapper);
      }
    }
    super.update(model, wrapper);
  }

  /**
   * Called by the library to create an empty model before loadFromCursor fills it, so Contest
   * needs an accessible no-argument constructor.
   */
  @Override
  public final Contest newInstance() {
    return new Contest();
  }

  /**
   * Delegates to the table class's name lookup, which throws for unknown column names.
   */
  @Override
  public final BaseProperty getProperty(String name) {
    return Contest_Table.getProperty(name);
  }
}
