/*
 * Maps an AppUser held in a DBFlow ModelContainer, a keyed view of the model's values, to and from
 * the AppUser table. It writes container values into ContentValues or into positional statement
 * bindings, reads cursor rows back into the container, and builds an AppUser from it. Every method
 * reads or writes the same column-name keys, and column keys and query properties come from
 * AppUser_Table. The birthday Date is stored as a Long through the DateConverter fetched in the
 * constructor, which all binding and loading of birthday rely on. Rows are identified by id alone,
 * which drives exists, the primary condition and the foreign-key container.
 */
package de.ms4.deinteam.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class AppUser_Container extends ModelContainerAdapter<AppUser> {

    /**
     * Converts birthday between Date and its stored Long in both directions; the cast means the
     * holder's converter registered for Date.class must be a DateConverter.
     */
    private final DateConverter dateConverter;

    public AppUser_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Registers each of the thirteen columns with its Java type, keyed by the same names that
        // the get and put calls below use on the container.
        columnMap.put("authToken", String.class);
        columnMap.put("id", long.class);
        columnMap.put("birthday", Date.class);
        columnMap.put("firstName", String.class);
        columnMap.put("lastName", String.class);
        columnMap.put("phone", String.class);
        columnMap.put("email", String.class);
        columnMap.put("currentTeamUserId", long.class);
        columnMap.put("newsPushEnabled", boolean.class);
        columnMap.put("calendarPushEnabled", boolean.class);
        columnMap.put("cashPushEnabled", boolean.class);
        columnMap.put("teamPushEnabled", boolean.class);
        columnMap.put("gamePushEnabled", boolean.class);
        // Looked up once here and reused for every bind and cursor load, rather than fetched per
        // row.
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<AppUser> getModelClass() {
        return AppUser.class;
    }

    @Override
    public final String getTableName() {
        return "`AppUser`";
    }

    /**
     * Each nullable String and the birthday get an explicit putNull instead of being left out, so
     * the key is present in the ContentValues with a NULL value and an update writes NULL to that
     * column rather than skipping it.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, ModelContainer<AppUser, ?> container) {
        String authToken = container.getStringValue("authToken");
        if (authToken != null) {
            contentValues.put(AppUser_Table.authToken.getCursorKey(), authToken);
        } else {
            contentValues.putNull(AppUser_Table.authToken.getCursorKey());
        }

        // id has no null branch: whatever getLngValue yields is written, and the same holds for
        // currentTeamUserId below.
        contentValues.put(AppUser_Table.id.getCursorKey(), container.getLngValue("id"));

        // A Date becomes its Long form through the converter; a null result from the converter is
        // written as SQL NULL by the else branch.
        Long dbHolder = dateConverter.getDBValue((Date) container.getValue("birthday"));
        if (dbHolder != null) {
            contentValues.put(AppUser_Table.birthday.getCursorKey(), dbHolder);
        } else {
            contentValues.putNull(AppUser_Table.birthday.getCursorKey());
        }

        String firstName = container.getStringValue("firstName");
        if (firstName != null) {
            contentValues.put(AppUser_Table.firstName.getCursorKey(), firstName);
        } else {
            contentValues.putNull(AppUser_Table.firstName.getCursorKey());
        }

        String lastName = container.getStringValue("lastName");
        if (lastName != null) {
            contentValues.put(AppUser_Table.lastName.getCursorKey(), lastName);
        } else {
            contentValues.putNull(AppUser_Table.lastName.getCursorKey());
        }

        String phone = container.getStringValue("phone");
        if (phone != null) {
            contentValues.put(AppUser_Table.phone.getCursorKey(), phone);
        } else {
            contentValues.putNull(AppUser_Table.phone.getCursorKey());
        }

        String email = container.getStringValue("email");
        if (email != null) {
            contentValues.put(AppUser_Table.email.getCursorKey(), email);
        } else {
            contentValues.putNull(AppUser_Table.email.getCursorKey());
        }

        contentValues.put(AppUser_Table.currentTeamUserId.getCursorKey(), container.getLngValue("currentTeamUserId"));

        // Booleans go into ContentValues as Boolean values here, whereas bindToInsertStatement
        // binds them as 1 or 0.
        contentValues.put(AppUser_Table.newsPushEnabled.getCursorKey(), container.getBoolValue("newsPushEnabled"));

        contentValues.put(AppUser_Table.calendarPushEnabled.getCursorKey(), container.getBoolValue("calendarPushEnabled"));

        contentValues.put(AppUser_Table.cashPushEnabled.getCursorKey(), container.getBoolValue("cashPushEnabled"));

        contentValues.put(AppUser_Table.teamPushEnabled.getCursorKey(), container.getBoolValue("teamPushEnabled"));

        contentValues.put(AppUser_Table.gamePushEnabled.getCursorKey(), container.getBoolValue("gamePushEnabled"));
    }

    /**
     * Updates through ContentValues use exactly the insert mapping, so id is written as well and
     * all thirteen columns are always set.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, ModelContainer<AppUser, ?> container) {
        bindToInsertValues(contentValues, container);
    }

    /**
     * Binds the thirteen columns to positions start + 1 through start + 13 in the same order as
     * getAllColumnProperties; with start 0, authToken goes to 1, birthday to 3 and gamePushEnabled
     * to 13, so adding or reordering a column means shifting every later offset to match the
     * statement's column list.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, ModelContainer<AppUser, ?> container, int start) {
        String authToken = container.getStringValue("authToken");
        if (authToken != null) {
            databaseStatement.bindString(start + 1, authToken);
        } else {
            databaseStatement.bindNull(start + 1);
        }
        databaseStatement.bindLong(start + 2, container.getLngValue("id"));
        // Same Date to Long conversion as in bindToInsertValues, with NULL bound when the
        // converter returns null.
        Long dbHolder = dateConverter.getDBValue((Date) container.getValue("birthday"));
        if (dbHolder != null) {
            databaseStatement.bindLong(start + 3, dbHolder);
        } else {
            databaseStatement.bindNull(start + 3);
        }
        String firstName = container.getStringValue("firstName");
        if (firstName != null) {
            databaseStatement.bindString(start + 4, firstName);
        } else {
            databaseStatement.bindNull(start + 4);
        }
        String lastName = container.getStringValue("lastName");
        if (lastName != null) {
            databaseStatement.bindString(start + 5, lastName);
        } else {
            databaseStatement.bindNull(start + 5);
        }
        String phone = container.getStringValue("phone");
        if (phone != null) {
            databaseStatement.bindString(start + 6, phone);
        } else {
            databaseStatement.bindNull(start + 6);
        }
        String email = container.getStringValue("email");
        if (email != null) {
            databaseStatement.bindString(start + 7, email);
        } else {
            databaseStatement.bindNull(start + 7);
        }
        databaseStatement.bindLong(start + 8, container.getLngValue("currentTeamUserId"));
        // SQLite has no boolean type, so each flag is bound as the integer 1 for true and 0 for
        // false.
        databaseStatement.bindLong(start + 9, container.getBoolValue("newsPushEnabled") ? 1L : 0L);
        databaseStatement.bindLong(start + 10, container.getBoolValue("calendarPushEnabled") ? 1L : 0L);
        databaseStatement.bindLong(start + 11, container.getBoolValue("cashPushEnabled") ? 1L : 0L);
        databaseStatement.bindLong(start + 12, container.getBoolValue("teamPushEnabled") ? 1L : 0L);
        databaseStatement.bindLong(start + 13, container.getBoolValue("gamePushEnabled") ? 1L : 0L);
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, ModelContainer<AppUser, ?> container) {
        // Offset 0 makes the first column bind to position 1.
        bindToInsertStatement(databaseStatement, container, 0);
    }

    @Override
    public final boolean exists(ModelContainer<AppUser, ?> container, DatabaseWrapper wrapper) {
        // Counts rows whose id equals the container's id and reports a match when the count is
        // above zero; this relies on getPrimaryConditionClause using id alone.
        return new Select(Method.count()).from(AppUser.class).where(getPrimaryConditionClause(container)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<AppUser, ?> container) {
        // The primary key is the single id column, so the clause holds one equality and nothing
        // else.
        ConditionGroup conditionGroup = ConditionGroup.clause();
        conditionGroup.and(AppUser_Table.id.eq(container.getLngValue("id")));
        return conditionGroup;
    }

    @Override
    public final AppUser toModel(ModelContainer<AppUser, ?> container) {
        AppUser appUser_ = new AppUser();
        // authToken through email are assigned directly to fields, while the later values go
        // through setters.
        appUser_.authToken = container.getStringValue("authToken");
        appUser_.id = container.getLngValue("id");
        // The container already holds the birthday as a Date, so it is read as one.
        appUser_.birthday = (Date) container.getValue("birthday");
        appUser_.firstName = container.getStringValue("firstName");
        appUser_.lastName = container.getStringValue("lastName");
        appUser_.phone = container.getStringValue("phone");
        appUser_.email = container.getStringValue("email");
        // currentTeamUserId and the five flags are set through setters rather than assigned as
        // fields.
        appUser_.setCurrentTeamUserId(container.getLngValue("currentTeamUserId"));
        appUser_.setNewsPushEnabled(container.getBoolValue("newsPushEnabled"));
        appUser_.setCalendarPushEnabled(container.getBoolValue("calendarPushEnabled"));
        appUser_.setCashPushEnabled(container.getBoolValue("cashPushEnabled"));
        appUser_.setTeamPushEnabled(container.getBoolValue("teamPushEnabled"));
        appUser_.setGamePushEnabled(container.getBoolValue("gamePushEnabled"));
        return appUser_;
    }

    /**
     * Each column is found by name, so the cursor may hold any subset of columns in any order; a
     * column that is missing from the cursor (index -1) or NULL in this row gets putDefault
     * instead of a value.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<AppUser, ?> container) {
        int index_authToken = cursor.getColumnIndex("authToken");
        if (index_authToken != -1 && !cursor.isNull(index_authToken)) {
            container.put("authToken", cursor.getString(index_authToken));
        } else {
            container.putDefault("authToken");
        }
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            container.put("id", cursor.getLong(index_id));
        } else {
            container.putDefault("id");
        }
        int index_birthday = cursor.getColumnIndex("birthday");
        if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
            // The stored Long is turned back into a Date before it enters the container, which is
            // why toModel can cast birthday straight to Date.
            container.put("birthday", dateConverter.getModelValue(cursor.getLong(index_birthday)));
        } else {
            container.putDefault("birthday");
        }
        int index_firstName = cursor.getColumnIndex("firstName");
        if (index_firstName != -1 && !cursor.isNull(index_firstName)) {
            container.put("firstName", cursor.getString(index_firstName));
        } else {
            container.putDefault("firstName");
        }
        int index_lastName = cursor.getColumnIndex("lastName");
        if (index_lastName != -1 && !cursor.isNull(index_lastName)) {
            container.put("lastName", cursor.getString(index_lastName));
        } else {
            container.putDefault("lastName");
        }
        int index_phone = cursor.getColumnIndex("phone");
        if (index_phone != -1 && !cursor.isNull(index_phone)) {
            container.put("phone", cursor.getString(index_phone));
        } else {
            container.putDefault("phone");
        }
        int index_email = cursor.getColumnIndex("email");
        if (index_email != -1 && !cursor.isNull(index_email)) {
            container.put("email", cursor.getString(index_email));
        } else {
            container.putDefault("email");
        }
        int index_currentTeamUserId = cursor.getColumnIndex("currentTeamUserId");
        if (index_currentTeamUserId != -1 && !cursor.isNull(index_currentTeamUserId)) {
            container.put("currentTeamUserId", cursor.getLong(index_currentTeamUserId));
        } else {
            container.putDefault("currentTeamUserId");
        }
        int index_newsPushEnabled = cursor.getColumnIndex("newsPushEnabled");
        if (index_newsPushEnabled != -1 && !cursor.isNull(index_newsPushEnabled)) {
            // The flag is kept in the container as the int read from the column, 1 or 0 as bound
            // on insert, and toModel later reads it back with getBoolValue.
            container.put("newsPushEnabled", cursor.getInt(index_newsPushEnabled));
        } else {
            container.putDefault("newsPushEnabled");
        }
        int index_calendarPushEnabled = cursor.getColumnIndex("calendarPushEnabled");
        if (index_calendarPushEnabled != -1 && !cursor.isNull(index_calendarPushEnabled)) {
            container.put("calendarPushEnabled", cursor.getInt(index_calendarPushEnabled));
        } else {
            container.putDefault("calendarPushEnabled");
        }
        int index_cashPushEnabled = cursor.getColumnIndex("cashPushEnabled");
        if (index_cashPushEnabled != -1 && !cursor.isNull(index_cashPushEnabled)) {
            container.put("cashPushEnabled", cursor.getInt(index_cashPushEnabled));
        } else {
            container.putDefault("cashPushEnabled");
        }
        int index_teamPushEnabled = cursor.getColumnIndex("teamPushEnabled");
        if (index_teamPushEnabled != -1 && !cursor.isNull(index_teamPushEnabled)) {
            container.put("teamPushEnabled", cursor.getInt(index_teamPushEnabled));
        } else {
            container.putDefault("teamPushEnabled");
        }
        int index_gamePushEnabled = cursor.getColumnIndex("gamePushEnabled");
        if (index_gamePushEnabled != -1 && !cursor.isNull(index_gamePushEnabled)) {
            container.put("gamePushEnabled", cursor.getInt(index_gamePushEnabled));
        } else {
            container.putDefault("gamePushEnabled");
        }
    }

    @Override
    public final ForeignKeyContainer<AppUser> toForeignKeyContainer(AppUser appUser_) {
        // Only id, the table's single primary-key column, is copied, since that is all a reference
        // to the row needs.
        ForeignKeyContainer<AppUser> appUser_Container = new ForeignKeyContainer<>(AppUser.class);
        appUser_Container.put(AppUser_Table.id, appUser_.id);
        return appUser_Container;
    }
}
