/*
 * Declares the Address table's columns as typed DBFlow properties for building queries, and maps
 * column names back to those properties. The properties supply the cursor keys the container class
 * uses when binding values. getProperty resolves a name to its property, and the content-provider
 * converter goes through getProperty as well.
 */
package de.ms4.deinteam.domain.calendar;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Address_Table {
  /**
   * Lets a content provider turn a column name from a request into a property by delegating to
   * getProperty, so an unknown name throws there as well.
   */
  public final static BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
		@Override
		public IProperty fromName(String nameAlias) {
		  return Address_Table.getProperty(nameAlias);
		}
};

  /**
   * Holds the linked appointment's id. The Address row stores only this key, not the appointment's
   * fields.
   */
  public final static LongProperty appointmentForeignKeyContainer_id = new LongProperty(Address.class, "appointmentForeignKeyContainer_id");
  /**
   * The primary key: exists and the primary condition clause match on it alone.
   */
  public final static LongProperty id = new LongProperty(Address.class, "id");
  public final static Property<String> name = new Property<String>(Address.class, "name");
  public final static Property<String> thoroughfare = new Property<String>(Address.class, "thoroughfare");
  public final static Property<String> subThoroughfare = new Property<String>(Address.class, "subThoroughfare");
  public final static Property<String> locality = new Property<String>(Address.class, "locality");
  public final static Property<String> subLocality = new Property<String>(Address.class, "subLocality");
  public final static Property<String> administrativeArea = new Property<String>(Address.class, "administrativeArea");
  public final static Property<String> subAdministrativeArea = new Property<String>(Address.class, "subAdministrativeArea");
  public final static Property<String> postalCode = new Property<String>(Address.class, "postalCode");
  public final static Property<String> iSOcountryCode = new Property<String>(Address.class, "iSOcountryCode");
  public final static Property<String> country = new Property<String>(Address.class, "country");
  /**
   * Coordinates are typed Double, matching the boxed values the container reads and binds.
   */
  public final static Property<Double> longitude = new Property<Double>(Address.class, "longitude");
  public final static Property<Double> latitude = new Property<Double>(Address.class, "latitude");
  public final static Property<String> type = new Property<String>(Address.class, "type");


  /**
   * Returns a new array on each call. It lists the appointment key first and id second, followed
   * by the address columns in declaration order.
   */
  public final static IProperty[] getAllColumnProperties() {
    return new IProperty[]{appointmentForeignKeyContainer_id,id,name,thoroughfare,subThoroughfare,locality,subLocality,administrativeArea,subAdministrativeArea,postalCode,iSOcountryCode,country,longitude,latitude,type};
  }

  /**
   * quoteIfNeeded normalises the name to its backtick-quoted form, so "id" and "`id`" reach the
   * same case. Matching is exact after that, so "ID" or a misspelt name falls to default and
   * throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`appointmentForeignKeyContainer_id`": {
        return appointmentForeignKeyContainer_id;
      }
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`thoroughfare`": {
        return thoroughfare;
      }
      case "`subThoroughfare`": {
        return subThoroughfare;
      }
      case "`locality`": {
        return locality;
      }
      case "`subLocality`": {
        return subLocality;
      }
      case "`administrativeArea`": {
        return administrativeArea;
      }
      case "`subAdministrativeArea`": {
        return subAdministrativeArea;
      }
      case "`postalCode`": {
        return postalCode;
      }
      case "`iSOcountryCode`": {
        return iSOcountryCode;
      }
      case "`country`": {
        return country;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`type`": {
        return type;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
