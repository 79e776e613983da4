/*
 * Holds one static property per Contest column and resolves column names back to those properties.
 * getProperty compares the name, after QueryBuilder.quoteIfNeeded, against backtick-quoted column
 * names, and any other name throws IllegalArgumentException. PROPERTY_CONVERTER exposes that same
 * lookup to a BaseContentProvider.
 */
package de.ms4.deinteam.domain.contest;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Defines the columns for a {@link Contest} table.
 */
public final class Contest_Table {
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        public IProperty fromName(String name) {
            return Contest_Table.getProperty(name);
        }
    };
    /**
     * id is the only LongProperty; the container uses it for eq conditions and foreign-key
     * containers.
     */
    public static final LongProperty id = new LongProperty(Contest.class, "id");

    public static final Property<Boolean> active = new Property(Contest.class, "active");

    public static final Property<String> name = new Property(Contest.class, "name");

    public static final Property<String> text = new Property(Contest.class, "text");

    public static final Property<String> imageUrl = new Property(Contest.class, "imageUrl");

    public static final Property<String> bannerUrl = new Property(Contest.class, "bannerUrl");

    public static final Property<String> bannerLink = new Property(Contest.class, "bannerLink");

    /**
     * Builds a new array on each call, in the same column order the container binds.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id, active, name, text, imageUrl, bannerUrl, bannerLink};
    }

    public static BaseProperty getProperty(String columnName) {
        // For example "bannerUrl" is compared as `bannerUrl` and returns bannerUrl.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`active`":
                return active;
            case "`name`":
                return name;
            case "`text`":
                return text;
            case "`imageUrl`":
                return imageUrl;
            case "`bannerUrl`":
                return bannerUrl;
            case "`bannerLink`":
                return bannerLink;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }
}
