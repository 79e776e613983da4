/*
 * Keeps typed handles for the six columns of the Image table and resolves a column name to its
 * handle. Image_Adapter takes its column list and name lookup from here. The array order matches
 * the INSERT column order that the adapter binds.
 */
package de.ms4.deinteam.domain.media;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This stores column accessors for Image
 */
public final class Image_Table {
  /**
   * Passes straight to getProperty, so content-provider lookups of unknown names throw rather than
   * return null.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return Image_Table.getProperty(name);
    }
  };

  /**
   * The primary-key column, used by Image_Adapter for existence checks and primary-key clauses.
   */
  public static final LongProperty id = new LongProperty(Image.class, "id");

  /**
   * Image data is held as a String property, stored as a TEXT column rather than as raw bytes.
   */
  public static final Property<String> imageData = new Property<String>(Image.class, "imageData");

  public static final Property<String> imageContentType = new Property<String>(Image.class, "imageContentType");

  public static final Property<String> name = new Property<String>(Image.class, "name");

  /**
   * width and height use Property<Integer> rather than a primitive-typed property, so they can
   * hold null. The adapter writes that null as SQL NULL.
   */
  public static final Property<Integer> width = new Property<Integer>(Image.class, "width");

  public static final Property<Integer> height = new Property<Integer>(Image.class, "height");

  public static final IProperty[] getAllColumnProperties() {
    // Order must stay id, imageData, imageContentType, name, width, height to match
    // Image_Adapter's INSERT SQL and bind positions.
    return new IProperty[]{id,imageData,imageContentType,name,width,height};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting turns "width" into "`width`" so it matches the case labels. An already quoted name
    // is matched as well.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`imageData`": {
        return imageData;
      }
      case "`imageContentType`": {
        return imageContentType;
      }
      case "`name`": {
        return name;
      }
      case "`width`": {
        return width;
      }
      case "`height`": {
        return height;
      }
      default: {
        // Any other name, including a differently cased one, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
