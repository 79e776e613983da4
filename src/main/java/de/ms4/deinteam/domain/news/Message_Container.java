/*
 * Does the same mapping as the Message adapter, but works on a ModelContainer, a key-value holder
 * whose keys are the field names registered in columnMap. bindToInsertValues and
 * bindToInsertStatement read those keys and write the eight columns in the order of the INSERT
 * query. loadFromCursor fills the keys from a cursor row, and toModel turns a filled container
 * into a Message. The related image is kept under the key "image" as its own container data and
 * becomes the image_id column only when bound.
 */
package de.ms4.deinteam.domain.news;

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

import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Table;

import java.util.Date;

public final class Message_Container extends ModelContainerAdapter<Message> {
    private final DateConverter global_typeConverterDateConverter;

    public Message_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Registers the type expected under each key. The image entry uses the field name "image"
        // with type Image rather than the column name image_id, because the container holds the
        // whole related object.
        columnMap.put("messageId", long.class);
        columnMap.put("teamUserId", long.class);
        columnMap.put("teamId", long.class);
        columnMap.put("dateCreated", Date.class);
        columnMap.put("lastUpdated", Date.class);
        columnMap.put("messageText", String.class);
        columnMap.put("image", Image.class);
        columnMap.put("imageUrl", String.class);
        // Must be set before any bind or load call, since every date conversion goes through it.
        global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Message> getModelClass() {
        return Message.class;
    }

    @Override
    public final String getTableName() {
        return "`Message`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<Message, ?> modelContainer) {
        // The ids are read through getLngValue as long values from whatever the container holds
        // under these keys.
        values.put(Message_Table.messageId.getCursorKey(), modelContainer.getLngValue("messageId"));
        values.put(Message_Table.teamUserId.getCursorKey(), modelContainer.getLngValue("teamUserId"));
        values.put(Message_Table.teamId.getCursorKey(), modelContainer.getLngValue("teamId"));
        // The raw value is cast to Date before conversion, so a container that holds something
        // else under dateCreated, such as a plain number, fails here with a ClassCastException.
        Long modelContainerdateCreated = global_typeConverterDateConverter.getDBValue((Date)modelContainer.getValue("dateCreated"));
        if (modelContainerdateCreated != null) {
            values.put(Message_Table.dateCreated.getCursorKey(), modelContainerdateCreated);
        } else {
            values.putNull(Message_Table.dateCreated.getCursorKey());
        }
        Long modelContainerlastUpdated = global_typeConverterDateConverter.getDBValue((Date)modelContainer.getValue("lastUpdated"));
        if (modelContainerlastUpdated != null) {
            values.put(Message_Table.lastUpdated.getCursorKey(), modelContainerlastUpdated);
        } else {
            values.putNull(Message_Table.lastUpdated.getCursorKey());
        }
        String modelContainermessageText = modelContainer.getStringValue("messageText");
        if (modelContainermessageText != null) {
            values.put(Message_Table.messageText.getCursorKey(), modelContainermessageText);
        } else {
            values.putNull(Message_Table.messageText.getCursorKey());
        }
        // getInstance wraps whatever is stored under "image" as a ModelContainer of Image, so the
        // foreign key can be read from the Image's own "id" key. A null wrapper writes NULL into
        // image_id.
        ModelContainer<Image,?> refimage = (ModelContainer<Image,?>)modelContainer.getInstance(modelContainer.getValue("image"), Image.class);
        if (refimage != null) {
            values.put(Message_Table.image_id.getCursorKey(), refimage.getLngValue("id"));
        } else {
            values.putNull("`image_id`");
        }
        String modelContainerimageUrl = modelContainer.getStringValue("imageUrl");
        if (modelContainerimageUrl != null) {
            values.put(Message_Table.imageUrl.getCursorKey(), modelContainerimageUrl);
        } else {
            values.putNull(Message_Table.imageUrl.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<Message, ?> modelContainer) {
        // Updates reuse the insert binding, so every column is written, including the key.
        bindToInsertValues(values, modelContainer);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<Message, ?> modelContainer, int start) {
        // Bind positions follow the INSERT column list. With start 0, messageId goes to 1, the two
        // dates to 4 and 5, image_id to 7 and imageUrl to 8.
        statement.bindLong(start + 1, modelContainer.getLngValue("messageId"));
        statement.bindLong(start + 2, modelContainer.getLngValue("teamUserId"));
        statement.bindLong(start + 3, modelContainer.getLngValue("teamId"));
        Long modelContainerdateCreated = global_typeConverterDateConverter.getDBValue((Date)modelContainer.getValue("dateCreated"));
        if (modelContainerdateCreated != null) {
            statement.bindLong(start + 4, modelContainerdateCreated);
        } else {
            statement.bindNull(start + 4);
        }
        Long modelContainerlastUpdated = global_typeConverterDateConverter.getDBValue((Date)modelContainer.getValue("lastUpdated"));
        if (modelContainerlastUpdated != null) {
            statement.bindLong(start + 5, modelContainerlastUpdated);
        } else {
            statement.bindNull(start + 5);
        }
        String modelContainermessageText = modelContainer.getStringValue("messageText");
        if (modelContainermessageText != null) {
            statement.bindString(start + 6, modelContainermessageText);
        } else {
            statement.bindNull(start + 6);
        }
        // Wraps the image the same way as bindToInsertValues; only the nested container's "id"
        // value reaches the statement.
        ModelContainer<Image,?> refimage = (ModelContainer<Image,?>)modelContainer.getInstance(modelContainer.getValue("image"), Image.class);
        if (refimage != null) {
            statement.bindLong(start + 7, refimage.getLngValue("id"));
        } else {
            statement.bindNull(start + 7);
        }
        String modelContainerimageUrl = modelContainer.getStringValue("imageUrl");
        if (modelContainerimageUrl != null) {
            statement.bindString(start + 8, modelContainerimageUrl);
        } else {
            statement.bindNull(start + 8);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<Message, ?> modelContainer) {
        bindToInsertStatement(statement, modelContainer, 0);
    }

    @Override
    public final boolean exists(ModelContainer<Message, ?> modelContainer, DatabaseWrapper wrapper) {
        // Counts the rows that match the container's messageId; any count above zero means the row
        // exists.
        return new Select(Method.count())
        .from(Message.class)
        .where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Message, ?> modelContainer) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only the container's messageId entry identifies the row.
        clause.and(Message_Table.messageId.eq(modelContainer.getLngValue("messageId")));
        return clause;
    }

    @Override
    public final Message toModel(ModelContainer<Message, ?> modelContainer) {
        // Builds a new Message on each call rather than filling an existing one. The dates are
        // copied as the Date objects the container already holds, without going through the
        // converter.
        Message model = new Message();
        model.messageId=modelContainer.getLngValue("messageId");
        model.teamUserId=modelContainer.getLngValue("teamUserId");
        model.teamId=modelContainer.getLngValue("teamId");
        model.dateCreated=(Date)modelContainer.getValue("dateCreated");
        model.lastUpdated=(Date)modelContainer.getValue("lastUpdated");
        model.messageText=modelContainer.getStringValue("messageText");
        // The nested Image is converted by the Image class's own container adapter. When there is
        // no image entry, setImage is not called.
        ModelContainer<Image,?> refimage = (ModelContainer<Image,?>)modelContainer.getInstance(modelContainer.getValue("image"), Image.class);
        if (refimage != null) {
            model.setImage(FlowManager.getContainerAdapter(Image.class).toModel(refimage));
        }
        model.imageUrl=modelContainer.getStringValue("imageUrl");
        return model;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<Message, ?> modelContainer) {
        // When a column is missing or its cell is NULL, putDefault is called for that key instead
        // of put.
        int index_messageId = cursor.getColumnIndex("messageId");
        if (index_messageId != -1 && !cursor.isNull(index_messageId)) {
            modelContainer.put("messageId", cursor.getLong(index_messageId));
        } else {
            modelContainer.putDefault("messageId");
        }
        int index_teamUserId = cursor.getColumnIndex("teamUserId");
        if (index_teamUserId != -1 && !cursor.isNull(index_teamUserId)) {
            modelContainer.put("teamUserId", cursor.getLong(index_teamUserId));
        } else {
            modelContainer.putDefault("teamUserId");
        }
        int index_teamId = cursor.getColumnIndex("teamId");
        if (index_teamId != -1 && !cursor.isNull(index_teamId)) {
            modelContainer.put("teamId", cursor.getLong(index_teamId));
        } else {
            modelContainer.putDefault("teamId");
        }
        int index_dateCreated = cursor.getColumnIndex("dateCreated");
        if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
            // The stored Long is turned back into a Date here, which is what lets toModel cast the
            // entry to Date without converting it.
            modelContainer.put("dateCreated", global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated)));
        } else {
            modelContainer.putDefault("dateCreated");
        }
        int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
        if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
            modelContainer.put("lastUpdated", global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated)));
        } else {
            modelContainer.putDefault("lastUpdated");
        }
        int index_messageText = cursor.getColumnIndex("messageText");
        if (index_messageText != -1 && !cursor.isNull(index_messageText)) {
            modelContainer.put("messageText", cursor.getString(index_messageText));
        } else {
            modelContainer.putDefault("messageText");
        }
        int index_image_id = cursor.getColumnIndex("image_id");
        if (index_image_id != -1 && !cursor.isNull(index_image_id)) {
            // Runs one more query on the Image table for this row's image_id and loads the result
            // into a new Image container made from newDataInstance. Only that container's raw
            // data, not the container itself, is stored under "image"; this is the form that
            // getInstance wraps again when binding and in toModel.
            modelContainer.put("image", new Select().from(Image.class).where().and(Image_Table.id.eq(cursor.getLong(index_image_id))).queryModelContainer((ModelContainer<Image,?>)modelContainer.getInstance(modelContainer.newDataInstance(), Image.class)).getData());
        } else {
            modelContainer.putDefault("image");
        }
        int index_imageUrl = cursor.getColumnIndex("imageUrl");
        if (index_imageUrl != -1 && !cursor.isNull(index_imageUrl)) {
            modelContainer.put("imageUrl", cursor.getString(index_imageUrl));
        } else {
            modelContainer.putDefault("imageUrl");
        }
    }

    @Override
    public final ForeignKeyContainer<Message> toForeignKeyContainer(Message model) {
        // The foreign-key container carries only the primary key, which is enough for a row in
        // another table to refer to this message.
        ForeignKeyContainer<Message> modelContainer = new ForeignKeyContainer<Message>(Message.class);
        modelContainer.put(Message_Table.messageId, model.messageId);
        return modelContainer;
    }
}
