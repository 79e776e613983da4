/*
 * Holds one typed property per column of the `Message` table and resolves column names to them.
 * The adapters use these properties for cursor keys and conditions. getProperty, also reached
 * through PROPERTY_CONVERTER by content-provider code, turns a raw column name into the matching
 * property.
 */
package de.ms4.deinteam.domain.news;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Message_Table {
    /**
     * Delegates to getProperty, so an unknown name raises the same IllegalArgumentException.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
            return Message_Table.getProperty(columnName);
        }
    };

    public static final IProperty[] getAllColumnProperties() {
        // Returns a new array on each call, in the same column order as the INSERT query.
        return new IProperty[]{messageId,teamUserId,teamId,dateCreated,lastUpdated,messageText,image_id,imageUrl};
    }
    public static BaseProperty getProperty(String columnName) {
        // Quoting first means "messageId" and "`messageId`" reach the same case; beyond that, the
        // match is exact and case-sensitive.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`messageId`": {
                return messageId;
            }
            case "`teamUserId`": {
                return teamUserId;
            }
            case "`teamId`": {
                return teamId;
            }
            case "`dateCreated`": {
                return dateCreated;
            }
            case "`lastUpdated`": {
                return lastUpdated;
            }
            case "`messageText`": {
                return messageText;
            }
            case "`image_id`": {
                return image_id;
            }
            case "`imageUrl`": {
                return imageUrl;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    public static final LongProperty messageId = new LongProperty(Message.class, "messageId");

    public static final LongProperty teamUserId = new LongProperty(Message.class, "teamUserId");

    public static final LongProperty teamId = new LongProperty(Message.class, "teamId");

    public static final Property<Date> dateCreated = new Property<Date>(Message.class, "dateCreated");

    public static final Property<Date> lastUpdated = new Property<Date>(Message.class, "lastUpdated");

    public static final Property<String> messageText = new Property<String>(Message.class, "messageText");

    /**
     * Holds the raw id of the related Image, while Message exposes the Image object itself through
     * getImage and setImage.
     */
    public static final LongProperty image_id = new LongProperty(Message.class, "image_id");

    public static final Property<String> imageUrl = new Property<String>(Message.class, "imageUrl");
}
