/*
 * Maps Image objects to rows of the Image table and back. It writes the six fields into
 * ContentValues or into a prepared INSERT statement, supplies the CREATE TABLE and INSERT SQL,
 * fills an existing Image from a Cursor row, and checks whether a row exists by primary key. The
 * bind methods and the INSERT SQL share one column order: id, imageData, imageContentType, name,
 * width, height. A change to one must be made in all of them. Nullable fields are written as SQL
 * NULL and read back as null.
 */
package de.ms4.deinteam.domain.media;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Binds {@link Image} models to and from the `Image` table.
 */
public final class Image_Adapter extends ModelAdapter<Image> {
  public Image_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Image> getModelClass() {
    return Image.class;
  }

  @Override
  public final String getTableName() {
    return "`Image`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Image_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Image model) {
    // id is a primitive long, so it is written every time. The five object fields get an explicit
    // NULL when null, so an update clears an old value instead of leaving it in place.
    values.put(Image_Table.id.getCursorKey(), model.id);
    if (model.imageData != null) {
      values.put(Image_Table.imageData.getCursorKey(), model.imageData);
    } else {
      values.putNull(Image_Table.imageData.getCursorKey());
    }
    if (model.imageContentType != null) {
      values.put(Image_Table.imageContentType.getCursorKey(), model.imageContentType);
    } else {
      values.putNull(Image_Table.imageContentType.getCursorKey());
    }
    if (model.name != null) {
      values.put(Image_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(Image_Table.name.getCursorKey());
    }
    if (model.width != null) {
      values.put(Image_Table.width.getCursorKey(), model.width);
    } else {
      values.putNull(Image_Table.width.getCursorKey());
    }
    if (model.height != null) {
      values.put(Image_Table.height.getCursorKey(), model.height);
    } else {
      values.putNull(Image_Table.height.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Image model) {
    // Update values are the same as insert values, id included, so an update also rewrites the
    // primary-key column with its current value.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Image model, int start) {
    // Placeholders are 1-based and shifted by start. With start 0, id binds to placeholder 1 and
    // height to 6, matching the column list in getInsertStatementQuery.
    statement.bindLong(start + 1, model.id);
    if (model.imageData != null) {
      statement.bindString(start + 2, model.imageData);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.imageContentType != null) {
      statement.bindString(start + 3, model.imageContentType);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.name != null) {
      statement.bindString(start + 4, model.name);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.width != null) {
      // width is an Integer, unboxed and widened to long for bindLong. height below is handled the
      // same way.
      statement.bindLong(start + 5, model.width);
    } else {
      statement.bindNull(start + 5);
    }
    if (model.height != null) {
      statement.bindLong(start + 6, model.height);
    } else {
      statement.bindNull(start + 6);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Image model) {
    // Binds from offset 0, so the statement's first six placeholders must be these columns in this
    // order.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Image`(`id`,`imageData`,`imageContentType`,`name`,`width`,`height`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Image`(`id`,`imageData`,`imageContentType`,`name`,`width`,`height`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key. IF NOT EXISTS lets this run again without error once the table
    // exists.
    return "CREATE TABLE IF NOT EXISTS `Image`(`id` INTEGER,`imageData` TEXT,`imageContentType` TEXT,`name` TEXT,`width` INTEGER,`height` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Image model) {
    // getColumnIndex returns -1 when the cursor lacks the column, for example a query selecting
    // only id and name. The field is then reset instead of keeping an earlier value, so imageData
    // ends up null in that example.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      // A missing or NULL id becomes 0, which cannot be told apart from a stored id of 0.
      model.id = 0L;
    }
    int indeximageData = cursor.getColumnIndex("imageData");
    if (indeximageData != -1 && !cursor.isNull(indeximageData)) {
      model.imageData = cursor.getString(indeximageData);
    } else {
      model.imageData = null;
    }
    int indeximageContentType = cursor.getColumnIndex("imageContentType");
    if (indeximageContentType != -1 && !cursor.isNull(indeximageContentType)) {
      model.imageContentType = cursor.getString(indeximageContentType);
    } else {
      model.imageContentType = null;
    }
    int indexname = cursor.getColumnIndex("name");
    if (indexname != -1 && !cursor.isNull(indexname)) {
      model.name = cursor.getString(indexname);
    } else {
      model.name = null;
    }
    int indexwidth = cursor.getColumnIndex("width");
    if (indexwidth != -1 && !cursor.isNull(indexwidth)) {
      // width and height are read as int and boxed back into the Integer fields.
      model.width = cursor.getInt(indexwidth);
    } else {
      model.width = null;
    }
    int indexheight = cursor.getColumnIndex("height");
    if (indexheight != -1 && !cursor.isNull(indexheight)) {
      model.height = cursor.getInt(indexheight);
    } else {
      model.height = null;
    }
  }

  @Override
  public final boolean exists(Image model, DatabaseWrapper wrapper) {
    // Runs a COUNT query with the primary-key clause and returns true when at least one row has
    // this model's id.
    return new Select(Method.count()).from(Image.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Image model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only id forms the key, so two Image objects with the same id refer to the same row whatever
    // their other fields hold.
    clause.and(Image_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final Image newInstance() {
    return new Image();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Uses the table's lookup, so an unknown column name throws IllegalArgumentException.
    return Image_Table.getProperty(name);
  }
}
