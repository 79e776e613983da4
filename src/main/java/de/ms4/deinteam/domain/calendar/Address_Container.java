/*
 * Maps Address rows to and from DBFlow model containers, which hold column values by name instead
 * of as typed fields. The constructor registers each key's Java type. The bind methods copy
 * container values into ContentValues or a prepared statement, loadFromCursor copies a cursor row
 * into a container, and toModel turns a container into an Address. The insert variants leave out
 * id, and the full variants write id first and then delegate to them, so both paths share one
 * column order. The appointment link is stored only as its id, in
 * appointmentForeignKeyContainer_id.
 */
package de.ms4.deinteam.domain.calendar;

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

public final class Address_Container extends ModelContainerAdapter<Address> {

  /**
   * Registers the declared Java type of each container key. The appointment key maps to
   * ForeignKeyContainer rather than long because the container holds a reference to the linked
   * row, and its id is pulled out only when binding.
   */
  public Address_Container(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    columnMap.put("appointmentForeignKeyContainer", ForeignKeyContainer.class);
    columnMap.put("id", long.class);
    columnMap.put("name", String.class);
    columnMap.put("thoroughfare", String.class);
    columnMap.put("subThoroughfare", String.class);
    columnMap.put("locality", String.class);
    columnMap.put("subLocality", String.class);
    columnMap.put("administrativeArea", String.class);
    columnMap.put("subAdministrativeArea", String.class);
    columnMap.put("postalCode", String.class);
    columnMap.put("iSOcountryCode", String.class);
    columnMap.put("country", String.class);
    columnMap.put("longitude", Double.class);
    columnMap.put("latitude", Double.class);
    columnMap.put("type", String.class);
  }

  @Override
  public final Class<Address> getModelClass() {
    return Address.class;
  }

  @Override
  public final String getTableName() {
    return "`Address`";
  }

  /**
   * Fills ContentValues for an insert and leaves out id. Every other column is written on each
   * call: a non-null value is copied, and a null one becomes an explicit NULL, so no column is
   * simply missing from the values.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      ModelContainer<Address, ?> model) {
    // getInstance resolves the stored appointment value to an Appointment container. Only that
    // container's id is written, so the linked appointment must already carry the id it is stored
    // under.
    ModelContainer<Appointment, ?> modelContainer_appointmentForeignKeyContainer = model.getInstance(model.getValue("appointmentForeignKeyContainer"),Appointment.class);
    if(modelContainer_appointmentForeignKeyContainer!= null) {
    contentValues.put(Address_Table.appointmentForeignKeyContainer_id.getCursorKey(),modelContainer_appointmentForeignKeyContainer.getLngValue("id"));
    } else {
    // The null branch names the column by its quoted literal instead of asking Address_Table for
    // the cursor key.
    contentValues.putNull("`appointmentForeignKeyContainer_id`");
    }

    String value_name = model.getStringValue("name");
     if(value_name!= null) {
    contentValues.put(Address_Table.name.getCursorKey(),value_name);
    } else {
    contentValues.putNull(Address_Table.name.getCursorKey());
    }

    String value_thoroughfare = model.getStringValue("thoroughfare");
     if(value_thoroughfare!= null) {
    contentValues.put(Address_Table.thoroughfare.getCursorKey(),value_thoroughfare);
    } else {
    contentValues.putNull(Address_Table.thoroughfare.getCursorKey());
    }

    String value_subThoroughfare = model.getStringValue("subThoroughfare");
     if(value_subThoroughfare!= null) {
    contentValues.put(Address_Table.subThoroughfare.getCursorKey(),value_subThoroughfare);
    } else {
    contentValues.putNull(Address_Table.subThoroughfare.getCursorKey());
    }

    String value_locality = model.getStringValue("locality");
     if(value_locality!= null) {
    contentValues.put(Address_Table.locality.getCursorKey(),value_locality);
    } else {
    contentValues.putNull(Address_Table.locality.getCursorKey());
    }

    String value_subLocality = model.getStringValue("subLocality");
     if(value_subLocality!= null) {
    contentValues.put(Address_Table.subLocality.getCursorKey(),value_subLocality);
    } else {
    contentValues.putNull(Address_Table.subLocality.getCursorKey());
    }

    String value_administrativeArea = model.getStringValue("administrativeArea");
     if(value_administrativeArea!= null) {
    contentValues.put(Address_Table.administrativeArea.getCursorKey(),value_administrativeArea);
    } else {
    contentValues.putNull(Address_Table.administrativeArea.getCursorKey());
    }

    String value_subAdministrativeArea = model.getStringValue("subAdministrativeArea");
     if(value_subAdministrativeArea!= null) {
    contentValues.put(Address_Table.subAdministrativeArea.getCursorKey(),value_subAdministrativeArea);
    } else {
    contentValues.putNull(Address_Table.subAdministrativeArea.getCursorKey());
    }

    String value_postalCode = model.getStringValue("postalCode");
     if(value_postalCode!= null) {
    contentValues.put(Address_Table.postalCode.getCursorKey(),value_postalCode);
    } else {
    contentValues.putNull(Address_Table.postalCode.getCursorKey());
    }

    String value_iSOcountryCode = model.getStringValue("iSOcountryCode");
     if(value_iSOcountryCode!= null) {
    contentValues.put(Address_Table.iSOcountryCode.getCursorKey(),value_iSOcountryCode);
    } else {
    contentValues.putNull(Address_Table.iSOcountryCode.getCursorKey());
    }

    String value_country = model.getStringValue("country");
     if(value_country!= null) {
    contentValues.put(Address_Table.country.getCursorKey(),value_country);
    } else {
    contentValues.putNull(Address_Table.country.getCursorKey());
    }

    // Coordinates are read as boxed Double, so an unset coordinate is written as NULL rather than
    // 0.0.
    Double value_longitude = model.getDoubleValue("longitude");
     if(value_longitude!= null) {
    contentValues.put(Address_Table.longitude.getCursorKey(),value_longitude);
    } else {
    contentValues.putNull(Address_Table.longitude.getCursorKey());
    }

    Double value_latitude = model.getDoubleValue("latitude");
     if(value_latitude!= null) {
    contentValues.put(Address_Table.latitude.getCursorKey(),value_latitude);
    } else {
    contentValues.putNull(Address_Table.latitude.getCursorKey());
    }

    String value_type = model.getStringValue("type");
     if(value_type!= null) {
    contentValues.put(Address_Table.type.getCursorKey(),value_type);
    } else {
    contentValues.putNull(Address_Table.type.getCursorKey());
    }

  }

  /**
   * Puts id first and then adds the insert values, so a full write sets the primary key together
   * with every other column.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues,
      ModelContainer<Address, ?> model) {
    contentValues.put(Address_Table.id.getCursorKey(),model.getLngValue("id"));
     bindToInsertValues(contentValues, model); }

  /**
   * Binds the 14 non-id columns to positions start+1 through start+14, in the fixed order
   * appointment id, name, thoroughfare, subThoroughfare, locality, subLocality,
   * administrativeArea, subAdministrativeArea, postalCode, iSOcountryCode, country, longitude,
   * latitude, type. With start 0, the appointment id goes to 1 and type goes to 14. The
   * statement's placeholders must follow this same order, because binding is purely positional.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      ModelContainer<Address, ?> model, int start) {
    ModelContainer<Appointment, ?> modelContainer_appointmentForeignKeyContainer = model.getInstance(model.getValue("appointmentForeignKeyContainer"),Appointment.class);
    if(modelContainer_appointmentForeignKeyContainer!= null) {
    // The appointment is bound by its long id. With no appointment, its slot is bound to NULL so
    // every position still receives a value.
    databaseStatement.bindLong(1 + start,modelContainer_appointmentForeignKeyContainer.getLngValue("id"));
    } else {
    databaseStatement.bindNull(1 + start);
    }

    String value_name = model.getStringValue("name");
     if(value_name!= null) {
    databaseStatement.bindString(2 + start,value_name);
    } else {
    databaseStatement.bindNull(2 + start);
    }

    String value_thoroughfare = model.getStringValue("thoroughfare");
     if(value_thoroughfare!= null) {
    databaseStatement.bindString(3 + start,value_thoroughfare);
    } else {
    databaseStatement.bindNull(3 + start);
    }

    String value_subThoroughfare = model.getStringValue("subThoroughfare");
     if(value_subThoroughfare!= null) {
    databaseStatement.bindString(4 + start,value_subThoroughfare);
    } else {
    databaseStatement.bindNull(4 + start);
    }

    String value_locality = model.getStringValue("locality");
     if(value_locality!= null) {
    databaseStatement.bindString(5 + start,value_locality);
    } else {
    databaseStatement.bindNull(5 + start);
    }

    String value_subLocality = model.getStringValue("subLocality");
     if(value_subLocality!= null) {
    databaseStatement.bindString(6 + start,value_subLocality);
    } else {
    databaseStatement.bindNull(6 + start);
    }

    String value_administrativeArea = model.getStringValue("administrativeArea");
     if(value_administrativeArea!= null) {
    databaseStatement.bindString(7 + start,value_administrativeArea);
    } else {
    databaseStatement.bindNull(7 + start);
    }

    String value_subAdministrativeArea = model.getStringValue("subAdministrativeArea");
     if(value_subAdministrativeArea!= null) {
    databaseStatement.bindString(8 + start,value_subAdministrativeArea);
    } else {
    databaseStatement.bindNull(8 + start);
    }

    String value_postalCode = model.getStringValue("postalCode");
     if(value_postalCode!= null) {
    databaseStatement.bindString(9 + start,value_postalCode);
    } else {
    databaseStatement.bindNull(9 + start);
    }

    String value_iSOcountryCode = model.getStringValue("iSOcountryCode");
     if(value_iSOcountryCode!= null) {
    databaseStatement.bindString(10 + start,value_iSOcountryCode);
    } else {
    databaseStatement.bindNull(10 + start);
    }

    String value_country = model.getStringValue("country");
     if(value_country!= null) {
    databaseStatement.bindString(11 + start,value_country);
    } else {
    databaseStatement.bindNull(11 + start);
    }

    Double value_longitude = model.getDoubleValue("longitude");
     if(value_longitude!= null) {
    databaseStatement.bindDouble(12 + start,value_longitude);
    } else {
    databaseStatement.bindNull(12 + start);
    }

    Double value_latitude = model.getDoubleValue("latitude");
     if(value_latitude!= null) {
    databaseStatement.bindDouble(13 + start,value_latitude);
    } else {
    databaseStatement.bindNull(13 + start);
    }

    // type closes the run at offset 14, the highest position this method binds.
    String value_type = model.getStringValue("type");
     if(value_type!= null) {
    databaseStatement.bindString(14 + start,value_type);
    } else {
    databaseStatement.bindNull(14 + start);
    }

  }

  /**
   * Binds id at position 1 and passes start 1, which shifts the rest: the appointment id lands at
   * 2, name at 3 and type at 15. The statement therefore needs id as its first placeholder,
   * followed by the insert columns in their usual order.
   */
  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,
      ModelContainer<Address, ?> model) {
    databaseStatement.bindLong(1,model.getLngValue("id"));
    bindToInsertStatement(databaseStatement, model, 1); }

  /**
   * An id of zero or below counts as unsaved and returns false without touching the database.
   * Otherwise the method counts rows whose id matches. For id 0 the answer is false at once. For
   * id 7 it is true only if a row with id 7 is present.
   */
  @Override
  public final boolean exists(ModelContainer<Address, ?> model,
      DatabaseWrapper databaseWrapper) {
    return model.getLngValue("id") > 0 && (new Select(Method.count()).from(Address.class).where(getPrimaryConditionClause(model))).count(databaseWrapper) > 0;
  }

  /**
   * The primary key is id alone, so the clause is a single equality. exists relies on it to find
   * the row.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<Address, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Address_Table.id.eq(model.getLngValue("id")));
    return clause;
  }

  /**
   * Builds a fresh Address from the container. Scalar columns go through the setters, and the
   * appointment reference is assigned to the field directly.
   */
  @Override
  public final Address toModel(ModelContainer<Address, ?> model) {
    Address retModel= new Address();
        ModelContainer<Appointment, ?> modelContainer_appointmentForeignKeyContainer = model.getInstance(model.getValue("appointmentForeignKeyContainer"),Appointment.class);
  // With no stored appointment value, the field keeps what the Address constructor gave it.
  // Otherwise it is wrapped in a new ForeignKeyContainer around the resolved Appointment
  // container.
  if(modelContainer_appointmentForeignKeyContainer!= null) {
    retModel.appointmentForeignKeyContainer = new ForeignKeyContainer<>(modelContainer_appointmentForeignKeyContainer);
  }
        retModel.setId(model.getLngValue("id"));
     retModel.setName(model.getStringValue("name"));
  retModel.setThoroughfare(model.getStringValue("thoroughfare"));
  retModel.setSubThoroughfare(model.getStringValue("subThoroughfare"));
  retModel.setLocality(model.getStringValue("locality"));
  retModel.setSubLocality(model.getStringValue("subLocality"));
  retModel.setAdministrativeArea(model.getStringValue("administrativeArea"));
  retModel.setSubAdministrativeArea(model.getStringValue("subAdministrativeArea"));
  retModel.setPostalCode(model.getStringValue("postalCode"));
  retModel.setISOcountryCode(model.getStringValue("iSOcountryCode"));
  retModel.setCountry(model.getStringValue("country"));
  // getDoubleValue yields a boxed Double, which is passed to the setter as it is, null included.
  retModel.setLongitude(model.getDoubleValue("longitude"));
  retModel.setLatitude(model.getDoubleValue("latitude"));
  retModel.setType(model.getStringValue("type"));
    return retModel;
  }

  /**
   * Copies one cursor row into the container by looking each column up by name. The cursor may
   * therefore hold extra columns or lack some. A column that is absent (index -1) or SQL NULL gets
   * the container's default for that key instead of a value.
   */
  @Override
  public final void loadFromCursor(Cursor cursor,
      ModelContainer<Address, ?> model) {
    // The foreign key is read from the unquoted appointmentForeignKeyContainer_id column.
    int index_appointmentForeignKeyContainer = cursor.getColumnIndex("appointmentForeignKeyContainer_id");
    if(index_appointmentForeignKeyContainer!= -1 && !cursor.isNull(index_appointmentForeignKeyContainer)) {
      // Only the appointment's id is placed in a new ForeignKeyContainer. The Appointment row
      // itself is not queried here, so its other fields stay unset in this container.
      ForeignKeyContainer<Appointment> refContainer_appointmentForeignKeyContainer = new ForeignKeyContainer<Appointment>(Appointment.class);
      refContainer_appointmentForeignKeyContainer.put("id", cursor.getLong(index_appointmentForeignKeyContainer));
      model.put("appointmentForeignKeyContainer", refContainer_appointmentForeignKeyContainer);
    } else {
      model.putDefault("appointmentForeignKeyContainer");
    }
    int index_id = cursor.getColumnIndex("id");
    if(index_id!= -1 && !cursor.isNull(index_id)) {
    model.put("id",cursor.getLong(index_id));
    } else {
    model.putDefault("id");
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name!= -1 && !cursor.isNull(index_name)) {
    model.put("name",cursor.getString(index_name));
    } else {
    model.putDefault("name");
    }
    int index_thoroughfare = cursor.getColumnIndex("thoroughfare");
    if(index_thoroughfare!= -1 && !cursor.isNull(index_thoroughfare)) {
    model.put("thoroughfare",cursor.getString(index_thoroughfare));
    } else {
    model.putDefault("thoroughfare");
    }
    int index_subThoroughfare = cursor.getColumnIndex("subThoroughfare");
    if(index_subThoroughfare!= -1 && !cursor.isNull(index_subThoroughfare)) {
    model.put("subThoroughfare",cursor.getString(index_subThoroughfare));
    } else {
    model.putDefault("subThoroughfare");
    }
    int index_locality = cursor.getColumnIndex("locality");
    if(index_locality!= -1 && !cursor.isNull(index_locality)) {
    model.put("locality",cursor.getString(index_locality));
    } else {
    model.putDefault("locality");
    }
    int index_subLocality = cursor.getColumnIndex("subLocality");
    if(index_subLocality!= -1 && !cursor.isNull(index_subLocality)) {
    model.put("subLocality",cursor.getString(index_subLocality));
    } else {
    model.putDefault("subLocality");
    }
    int index_administrativeArea = cursor.getColumnIndex("administrativeArea");
    if(index_administrativeArea!= -1 && !cursor.isNull(index_administrativeArea)) {
    model.put("administrativeArea",cursor.getString(index_administrativeArea));
    } else {
    model.putDefault("administrativeArea");
    }
    int index_subAdministrativeArea = cursor.getColumnIndex("subAdministrativeArea");
    if(index_subAdministrativeArea!= -1 && !cursor.isNull(index_subAdministrativeArea)) {
    model.put("subAdministrativeArea",cursor.getString(index_subAdministrativeArea));
    } else {
    model.putDefault("subAdministrativeArea");
    }
    int index_postalCode = cursor.getColumnIndex("postalCode");
    if(index_postalCode!= -1 && !cursor.isNull(index_postalCode)) {
    model.put("postalCode",cursor.getString(index_postalCode));
    } else {
    model.putDefault("postalCode");
    }
    int index_iSOcountryCode = cursor.getColumnIndex("iSOcountryCode");
    if(index_iSOcountryCode!= -1 && !cursor.isNull(index_iSOcountryCode)) {
    model.put("iSOcountryCode",cursor.getString(index_iSOcountryCode));
    } else {
    model.putDefault("iSOcountryCode");
    }
    int index_country = cursor.getColumnIndex("country");
    if(index_country!= -1 && !cursor.isNull(index_country)) {
    model.put("country",cursor.getString(index_country));
    } else {
    model.putDefault("country");
    }
    int index_longitude = cursor.getColumnIndex("longitude");
    if(index_longitude!= -1 && !cursor.isNull(index_longitude)) {
    model.put("longitude",cursor.getDouble(index_longitude));
    } else {
    model.putDefault("longitude");
    }
    int index_latitude = cursor.getColumnIndex("latitude");
    if(index_latitude!= -1 && !cursor.isNull(index_latitude)) {
    model.put("latitude",cursor.getDouble(index_latitude));
    } else {
    model.putDefault("latitude");
    }
    int index_type = cursor.getColumnIndex("type");
    if(index_type!= -1 && !cursor.isNull(index_type)) {
    model.put("type",cursor.getString(index_type));
    } else {
    model.putDefault("type");
    }
  }

  /**
   * Builds a reference to an Address that holds only its id under the id property. The id is
   * enough to find the row through the single-equality primary clause.
   */
  @Override
  public final ForeignKeyContainer<Address> toForeignKeyContainer(Address model) {
    ForeignKeyContainer<Address> foreignKeyContainer = new ForeignKeyContainer<>(Address.class);
    foreignKeyContainer.put(Address_Table.id, model.getId());
    return foreignKeyContainer;
  }

}
