/*
 * Maps `Address` objects to and from rows of the SQLite `Address` table for DBFlow. Writing goes
 * through `bindToInsertValues` or `bindToInsertStatement`, which fill the fourteen non-id columns
 * in one fixed order. `bindToContentValues` and `bindToStatement` put `id` first and then reuse
 * those same binders. Reading goes through `loadFromCursor`, which looks up each column by name.
 * `exists` and `getPrimaryConditionClause` identify a row by its `id` alone.
 */
package de.ms4.deinteam.domain.calendar;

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

/**
 * DBFlow asks this adapter for the table name, the SQL text, the column bindings and the cursor
 * mapping whenever it saves, loads or creates `Address` rows.
 */
public final class Address_Adapter extends ModelAdapter<Address> {
  /**
   * Only the database definition goes to the superclass; the holder argument is not stored.
   */
  public Address_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Address> getModelClass() {
    return Address.class;
  }

  @Override
  public final String getTableName() {
    return "`Address`";
  }

  @Override
  public final void updateAutoIncrement(Address model, Number id) {
    // Called once SQLite has assigned a key, so the saved object carries its new row id;
    // `longValue` narrows any `Number` subclass to the `long` the setter takes.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Address model) {
    // The value returned here is what DBFlow treats as the object's auto-increment key.
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Must match the name of the `INTEGER PRIMARY KEY AUTOINCREMENT` column in `getCreationQuery`.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Address_Table.getAllColumnProperties();
  }

  /**
   * Fills every column except `id`; a null field gets an explicit null, so the key is always
   * present and an update overwrites the old value.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, Address model) {
    // Only the `id` entry of the container is stored, read as a long; the referenced `Appointment`
    // is not saved from here.
    if (model.appointmentForeignKeyContainer != null) {
      contentValues.put(Address_Table.appointmentForeignKeyContainer_id.getCursorKey(), model.appointmentForeignKeyContainer.getLngValue("id"));
    } else {
      // With no container the foreign key column is written as SQL NULL, detaching the address
      // from any appointment.
      contentValues.putNull("`appointmentForeignKeyContainer_id`");
    }

    if (model.getName() != null) {
      contentValues.put(Address_Table.name.getCursorKey(), model.getName());
    } else {
      contentValues.putNull(Address_Table.name.getCursorKey());
    }

    if (model.getThoroughfare() != null) {
      contentValues.put(Address_Table.thoroughfare.getCursorKey(), model.getThoroughfare());
    } else {
      contentValues.putNull(Address_Table.thoroughfare.getCursorKey());
    }

    if (model.getSubThoroughfare() != null) {
      contentValues.put(Address_Table.subThoroughfare.getCursorKey(), model.getSubThoroughfare());
    } else {
      contentValues.putNull(Address_Table.subThoroughfare.getCursorKey());
    }

    if (model.getLocality() != null) {
      contentValues.put(Address_Table.locality.getCursorKey(), model.getLocality());
    } else {
      contentValues.putNull(Address_Table.locality.getCursorKey());
    }

    if (model.getSubLocality() != null) {
      contentValues.put(Address_Table.subLocality.getCursorKey(), model.getSubLocality());
    } else {
      contentValues.putNull(Address_Table.subLocality.getCursorKey());
    }

    if (model.getAdministrativeArea() != null) {
      contentValues.put(Address_Table.administrativeArea.getCursorKey(), model.getAdministrativeArea());
    } else {
      contentValues.putNull(Address_Table.administrativeArea.getCursorKey());
    }

    if (model.getSubAdministrativeArea() != null) {
      contentValues.put(Address_Table.subAdministrativeArea.getCursorKey(), model.getSubAdministrativeArea());
    } else {
      contentValues.putNull(Address_Table.subAdministrativeArea.getCursorKey());
    }

    if (model.getPostalCode() != null) {
      contentValues.put(Address_Table.postalCode.getCursorKey(), model.getPostalCode());
    } else {
      contentValues.putNull(Address_Table.postalCode.getCursorKey());
    }

    if (model.getISOcountryCode() != null) {
      contentValues.put(Address_Table.iSOcountryCode.getCursorKey(), model.getISOcountryCode());
    } else {
      contentValues.putNull(Address_Table.iSOcountryCode.getCursorKey());
    }

    if (model.getCountry() != null) {
      contentValues.put(Address_Table.country.getCursorKey(), model.getCountry());
    } else {
      contentValues.putNull(Address_Table.country.getCursorKey());
    }

    // `longitude` and `latitude` are boxed `Double`s, so a missing coordinate is stored as NULL
    // rather than 0.0.
    if (model.getLongitude() != null) {
      contentValues.put(Address_Table.longitude.getCursorKey(), model.getLongitude());
    } else {
      contentValues.putNull(Address_Table.longitude.getCursorKey());
    }

    if (model.getLatitude() != null) {
      contentValues.put(Address_Table.latitude.getCursorKey(), model.getLatitude());
    } else {
      contentValues.putNull(Address_Table.latitude.getCursorKey());
    }

    if (model.getType() != null) {
      contentValues.put(Address_Table.type.getCursorKey(), model.getType());
    } else {
      contentValues.putNull(Address_Table.type.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Address model) {
    // `id` is added first, then every other column, which gives the full row that the compiled
    // query expects.
    contentValues.put(Address_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(contentValues,model);
  }

  /**
   * The column at offset k is bound to parameter `start + k`. With `start` 1, as `bindToStatement`
   * passes, the foreign key goes to parameter 2 and `type` to parameter 15, after `id` at 1. With
   * `start` 0, parameters 1 to 14 line up with the fourteen placeholders of
   * `getInsertStatementQuery`. Reordering any column here means reordering both query strings too.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Address model, int start) {
    // Like the content-values path, this takes the foreign key from the container's `id` entry or
    // binds NULL.
    if (model.appointmentForeignKeyContainer != null) {
      sqLiteStatement.bindLong(start + 1, model.appointmentForeignKeyContainer.getLngValue("id"));
    } else {
      sqLiteStatement.bindNull(start + 1);
    }

    if (model.getName() != null) {
      sqLiteStatement.bindString(start + 2, model.getName());
    } else {
      sqLiteStatement.bindNull(start + 2);
    }

    if (model.getThoroughfare() != null) {
      sqLiteStatement.bindString(start + 3, model.getThoroughfare());
    } else {
      sqLiteStatement.bindNull(start + 3);
    }

    if (model.getSubThoroughfare() != null) {
      sqLiteStatement.bindString(start + 4, model.getSubThoroughfare());
    } else {
      sqLiteStatement.bindNull(start + 4);
    }

    if (model.getLocality() != null) {
      sqLiteStatement.bindString(start + 5, model.getLocality());
    } else {
      sqLiteStatement.bindNull(start + 5);
    }

    if (model.getSubLocality() != null) {
      sqLiteStatement.bindString(start + 6, model.getSubLocality());
    } else {
      sqLiteStatement.bindNull(start + 6);
    }

    if (model.getAdministrativeArea() != null) {
      sqLiteStatement.bindString(start + 7, model.getAdministrativeArea());
    } else {
      sqLiteStatement.bindNull(start + 7);
    }

    if (model.getSubAdministrativeArea() != null) {
      sqLiteStatement.bindString(start + 8, model.getSubAdministrativeArea());
    } else {
      sqLiteStatement.bindNull(start + 8);
    }

    if (model.getPostalCode() != null) {
      sqLiteStatement.bindString(start + 9, model.getPostalCode());
    } else {
      sqLiteStatement.bindNull(start + 9);
    }

    if (model.getISOcountryCode() != null) {
      sqLiteStatement.bindString(start + 10, model.getISOcountryCode());
    } else {
      sqLiteStatement.bindNull(start + 10);
    }

    if (model.getCountry() != null) {
      sqLiteStatement.bindString(start + 11, model.getCountry());
    } else {
      sqLiteStatement.bindNull(start + 11);
    }

    // `bindDouble` takes the unboxed value; the null check before it prevents unboxing a null
    // `Double`.
    if (model.getLongitude() != null) {
      sqLiteStatement.bindDouble(start + 12, model.getLongitude());
    } else {
      sqLiteStatement.bindNull(start + 12);
    }

    if (model.getLatitude() != null) {
      sqLiteStatement.bindDouble(start + 13, model.getLatitude());
    } else {
      sqLiteStatement.bindNull(start + 13);
    }

    if (model.getType() != null) {
      sqLiteStatement.bindString(start + 14, model.getType());
    } else {
      sqLiteStatement.bindNull(start + 14);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, Address model) {
    // The id takes parameter 1, so the remaining fourteen columns start one position later.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement,model,1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // `id` is left out so that SQLite's `AUTOINCREMENT` picks the key, which `updateAutoIncrement`
    // then writes back to the object.
    return "INSERT INTO `Address`(`appointmentForeignKeyContainer_id`,`name`,`thoroughfare`,`subThoroughfare`,`locality`,`subLocality`,`administrativeArea`,`subAdministrativeArea`,`postalCode`,`iSOcountryCode`,`country`,`longitude`,`latitude`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists `id` first to match the bind order of `bindToStatement`; it has fifteen placeholders
    // against fourteen in the insert query.
    return "INSERT INTO `Address`(`id`,`appointmentForeignKeyContainer_id`,`name`,`thoroughfare`,`subThoroughfare`,`locality`,`subLocality`,`administrativeArea`,`subAdministrativeArea`,`postalCode`,`iSOcountryCode`,`country`,`longitude`,`latitude`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name comes from `FlowManager` at run time rather than being written in.
    // `NO ACTION` means that updating or deleting an appointment does not cascade to its
    // addresses.
    return "CREATE TABLE IF NOT EXISTS `Address`(`appointmentForeignKeyContainer_id` INTEGER,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`thoroughfare` TEXT,`subThoroughfare` TEXT,`locality` TEXT,`subLocality` TEXT,`administrativeArea` TEXT,`subAdministrativeArea` TEXT,`postalCode` TEXT,`iSOcountryCode` TEXT,`country` TEXT,`longitude` REAL,`latitude` REAL,`type` TEXT, FOREIGN KEY(`appointmentForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Appointment.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Address model) {
    // `getColumnIndex` returns -1 when the cursor's projection lacks the column, so a partial
    // query leaves that field to its fallback.
    final int indexappointmentForeignKeyContainer_id = cursor.getColumnIndex("appointmentForeignKeyContainer_id");
    // Unlike the other fields, a missing or NULL foreign key leaves
    // `appointmentForeignKeyContainer` as it was, so a reused object keeps an earlier appointment
    // reference.
    if(indexappointmentForeignKeyContainer_id != -1 && !cursor.isNull(indexappointmentForeignKeyContainer_id)) {
      // Only the key is copied into the container; the appointment row itself is not read here.
      final ForeignKeyContainer<Appointment> refappointmentForeignKeyContainer = new ForeignKeyContainer<>(Appointment.class);
      refappointmentForeignKeyContainer.put("id",cursor.getLong(indexappointmentForeignKeyContainer_id));
      model.appointmentForeignKeyContainer = refappointmentForeignKeyContainer;
    } 

    // A missing or NULL `id` resets the object to 0, which `exists` treats as "not stored".
    final int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getLong(indexid));
    } else {
      model.setId(0);
    }

    // Each text field follows the same rule: a value present in the cursor is copied, and a
    // missing or NULL one is set to null, so nothing from an earlier load survives.
    final int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.setName(cursor.getString(indexname));
    } else {
      model.setName(null);
    }

    final int indexthoroughfare = cursor.getColumnIndex("thoroughfare");
    if(indexthoroughfare != -1 && !cursor.isNull(indexthoroughfare)) {
      model.setThoroughfare(cursor.getString(indexthoroughfare));
    } else {
      model.setThoroughfare(null);
    }

    final int indexsubThoroughfare = cursor.getColumnIndex("subThoroughfare");
    if(indexsubThoroughfare != -1 && !cursor.isNull(indexsubThoroughfare)) {
      model.setSubThoroughfare(cursor.getString(indexsubThoroughfare));
    } else {
      model.setSubThoroughfare(null);
    }

    final int indexlocality = cursor.getColumnIndex("locality");
    if(indexlocality != -1 && !cursor.isNull(indexlocality)) {
      model.setLocality(cursor.getString(indexlocality));
    } else {
      model.setLocality(null);
    }

    final int indexsubLocality = cursor.getColumnIndex("subLocality");
    if(indexsubLocality != -1 && !cursor.isNull(indexsubLocality)) {
      model.setSubLocality(cursor.getString(indexsubLocality));
    } else {
      model.setSubLocality(null);
    }

    final int indexadministrativeArea = cursor.getColumnIndex("administrativeArea");
    if(indexadministrativeArea != -1 && !cursor.isNull(indexadministrativeArea)) {
      model.setAdministrativeArea(cursor.getString(indexadministrativeArea));
    } else {
      model.setAdministrativeArea(null);
    }

    final int indexsubAdministrativeArea = cursor.getColumnIndex("subAdministrativeArea");
    if(indexsubAdministrativeArea != -1 && !cursor.isNull(indexsubAdministrativeArea)) {
      model.setSubAdministrativeArea(cursor.getString(indexsubAdministrativeArea));
    } else {
      model.setSubAdministrativeArea(null);
    }

    final int indexpostalCode = cursor.getColumnIndex("postalCode");
    if(indexpostalCode != -1 && !cursor.isNull(indexpostalCode)) {
      model.setPostalCode(cursor.getString(indexpostalCode));
    } else {
      model.setPostalCode(null);
    }

    final int indexiSOcountryCode = cursor.getColumnIndex("iSOcountryCode");
    if(indexiSOcountryCode != -1 && !cursor.isNull(indexiSOcountryCode)) {
      model.setISOcountryCode(cursor.getString(indexiSOcountryCode));
    } else {
      model.setISOcountryCode(null);
    }

    final int indexcountry = cursor.getColumnIndex("country");
    if(indexcountry != -1 && !cursor.isNull(indexcountry)) {
      model.setCountry(cursor.getString(indexcountry));
    } else {
      model.setCountry(null);
    }

    // A missing or NULL coordinate becomes a null `Double`, keeping "unknown" apart from a stored
    // 0.0.
    final int indexlongitude = cursor.getColumnIndex("longitude");
    if(indexlongitude != -1 && !cursor.isNull(indexlongitude)) {
      model.setLongitude(cursor.getDouble(indexlongitude));
    } else {
      model.setLongitude(null);
    }

    final int indexlatitude = cursor.getColumnIndex("latitude");
    if(indexlatitude != -1 && !cursor.isNull(indexlatitude)) {
      model.setLatitude(cursor.getDouble(indexlatitude));
    } else {
      model.setLatitude(null);
    }

    final int indextype = cursor.getColumnIndex("type");
    if(indextype != -1 && !cursor.isNull(indextype)) {
      model.setType(cursor.getString(indextype));
    } else {
      model.setType(null);
    }

  }

  /**
   * Answers whether a row with this object's id is already in the table, using the supplied
   * database wrapper.
   */
  @Override
  public final boolean exists(Address model, DatabaseWrapper wrapper) {
    // The check short-circuits on non-positive ids. An id of 0 returns false without touching the
    // database. An id of 7 runs a count query filtered on `id` = 7 and returns true if it finds at
    // least one row.
    return model.getId() > 0
    && new Select(Method.count())
    .from(Address.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Address model) {
    // Builds the WHERE condition used to find this object's row, for example in `exists`.
    ConditionGroup clause = ConditionGroup.clause();
    // Only `id` is compared, so two objects with the same id but different address fields refer to
    // the same row.
    clause.and(Address_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final Address newInstance() {
    // Gives the empty object that `loadFromCursor` fills; fields absent from the cursor keep the
    // object's own defaults, apart from those the loader resets.
    return new Address();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates the lookup of a column property by name to `Address_Table`.
    return Address_Table.getProperty(name);
  }

}
