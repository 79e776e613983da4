/*
 * Maps Message objects to and from rows of the `Message` table. Writes go through
 * bindToInsertValues or bindToInsertStatement, which follow the column order of the INSERT query
 * strings. Reads go through loadFromCursor, which fills a Message in place and fetches its Image
 * with a second query. Dates are stored as Long values through the DateConverter that the
 * constructor takes from the database holder, so that converter must exist before any bind or load
 * call. Rows are identified by messageId alone, which both exists and getPrimaryConditionClause
 * use.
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
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Table;

import java.util.Date;

public final class Message_Adapter extends ModelAdapter<Message> {
    /**
     * Converter shared by every bind and load method; it turns each Date into the Long stored in
     * dateCreated and lastUpdated, and turns it back on load.
     */
    private final DateConverter global_typeConverterDateConverter;

    public Message_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Looked up once by the Date class and cast to DateConverter, so a converter of another
        // type registered for Date would fail here with a ClassCastException.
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
    public final IProperty[] getAllColumnProperties() {
        return Message_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Message model) {
        // The dates are converted before any put, so a null Date becomes an explicit SQL NULL and
        // the converter is never called with null.
        Long refdateCreated = null;
        refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
        Long reflastUpdated = null;
        reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
        // The three id fields are put without a null branch, unlike the remaining five columns.
        values.put(Message_Table.messageId.getCursorKey(), model.messageId);
        values.put(Message_Table.teamUserId.getCursorKey(), model.teamUserId);
        values.put(Message_Table.teamId.getCursorKey(), model.teamId);
        if (refdateCreated != null) {
            values.put(Message_Table.dateCreated.getCursorKey(), refdateCreated);
        } else {
            values.putNull(Message_Table.dateCreated.getCursorKey());
        }
        if (reflastUpdated != null) {
            values.put(Message_Table.lastUpdated.getCursorKey(), reflastUpdated);
        } else {
            values.putNull(Message_Table.lastUpdated.getCursorKey());
        }
        if (model.messageText != null) {
            values.put(Message_Table.messageText.getCursorKey(), model.messageText);
        } else {
            values.putNull(Message_Table.messageText.getCursorKey());
        }
        // The foreign key stores only the id of the attached Image, not the Image itself; with no
        // image, image_id is written as NULL.
        if (model.getImage() != null) {
            values.put(Message_Table.image_id.getCursorKey(), model.getImage().id);
        } else {
            values.putNull("`image_id`");
        }
        if (model.imageUrl != null) {
            values.put(Message_Table.imageUrl.getCursorKey(), model.imageUrl);
        } else {
            values.putNull(Message_Table.imageUrl.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, Message model) {
        // Updates fill ContentValues the same way inserts do, so all eight columns, messageId
        // included, are written on both paths.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Message model, int start) {
        Long refdateCreated = null;
        refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
        Long reflastUpdated = null;
        reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
        // Each position is start plus the column's place in the INSERT column list. With start 0,
        // messageId binds at 1 and imageUrl at 8; with start 2 they move to 3 and 10. Reordering
        // these binds without changing the query strings puts values into the wrong columns.
        statement.bindLong(start + 1, model.messageId);
        statement.bindLong(start + 2, model.teamUserId);
        statement.bindLong(start + 3, model.teamId);
        if (refdateCreated != null) {
            statement.bindLong(start + 4, refdateCreated);
        } else {
            statement.bindNull(start + 4);
        }
        if (reflastUpdated != null) {
            statement.bindLong(start + 5, reflastUpdated);
        } else {
            statement.bindNull(start + 5);
        }
        if (model.messageText != null) {
            statement.bindString(start + 6, model.messageText);
        } else {
            statement.bindNull(start + 6);
        }
        if (model.getImage() != null) {
            statement.bindLong(start + 7, model.getImage().id);
        } else {
            statement.bindNull(start + 7);
        }
        if (model.imageUrl != null) {
            statement.bindString(start + 8, model.imageUrl);
        } else {
            statement.bindNull(start + 8);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Message model) {
        // Binds from position 1, which fits a statement that holds only this table's eight
        // placeholders.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        // This column order must match the bind positions in bindToInsertStatement.
        return "INSERT INTO `Message`(`messageId`,`teamUserId`,`teamId`,`dateCreated`,`lastUpdated`,`messageText`,`image_id`,`imageUrl`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Message`(`messageId`,`teamUserId`,`teamId`,`dateCreated`,`lastUpdated`,`messageText`,`image_id`,`imageUrl`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // messageId is the primary key, and image_id refers to the id column of the Image table,
        // whose name is resolved when this method is called. NO ACTION means changes to or
        // deletion of an Image are not cascaded to the messages that point to it.
        return "CREATE TABLE IF NOT EXISTS `Message`(`messageId` INTEGER,`teamUserId` INTEGER,`teamId` INTEGER,`dateCreated` INTEGER,`lastUpdated` INTEGER,`messageText` TEXT,`image_id` INTEGER,`imageUrl` TEXT, PRIMARY KEY(`messageId`), FOREIGN KEY(`image_id`) REFERENCES " + FlowManager.getTableName(Image.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Message model) {
        // Columns are looked up by their unquoted names. A column missing from the cursor (-1) or
        // holding NULL sets an id field to 0 and any other field to null, so a partial projection
        // still loads.
        int index_messageId = cursor.getColumnIndex("messageId");
        if (index_messageId != -1 && !cursor.isNull(index_messageId)) {
            model.messageId = cursor.getLong(index_messageId);
        } else {
            model.messageId = 0;
        }
        int index_teamUserId = cursor.getColumnIndex("teamUserId");
        if (index_teamUserId != -1 && !cursor.isNull(index_teamUserId)) {
            model.teamUserId = cursor.getLong(index_teamUserId);
        } else {
            model.teamUserId = 0;
        }
        int index_teamId = cursor.getColumnIndex("teamId");
        if (index_teamId != -1 && !cursor.isNull(index_teamId)) {
            model.teamId = cursor.getLong(index_teamId);
        } else {
            model.teamId = 0;
        }
        int index_dateCreated = cursor.getColumnIndex("dateCreated");
        if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
            model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
        } else {
            model.dateCreated = null;
        }
        int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
        if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
            model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
        } else {
            model.lastUpdated = null;
        }
        int index_messageText = cursor.getColumnIndex("messageText");
        if (index_messageText != -1 && !cursor.isNull(index_messageText)) {
            model.messageText = cursor.getString(index_messageText);
        } else {
            model.messageText = null;
        }
        int index_image_id = cursor.getColumnIndex("image_id");
        if (index_image_id != -1 && !cursor.isNull(index_image_id)) {
            // Runs one extra Select on the Image table for each row that has an image_id. When
            // image_id is NULL or absent, setImage is not called, so an Image already on a reused
            // model stays in place.
            model.setImage(new Select().from(Image.class).where().and(Image_Table.id.eq(cursor.getLong(index_image_id))).querySingle());
        }
        int index_imageUrl = cursor.getColumnIndex("imageUrl");
        if (index_imageUrl != -1 && !cursor.isNull(index_imageUrl)) {
            model.imageUrl = cursor.getString(index_imageUrl);
        } else {
            model.imageUrl = null;
        }
    }

    @Override
    public final boolean exists(Message model, DatabaseWrapper wrapper) {
        // Counts the rows with the same messageId and returns true for any count above zero.
        return new Select(Method.count()).from(Message.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Message model) {
        ConditionGroup clause = ConditionGroup.clause();
        // messageId alone identifies a row; teamId and teamUserId play no part in the match.
        clause.and(Message_Table.messageId.eq(model.messageId));
        return clause;
    }

    @Override
    public final Message newInstance() {
        return new Message();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return Message_Table.getProperty(columnName);
    }
}
