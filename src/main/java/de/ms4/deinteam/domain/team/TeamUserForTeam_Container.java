/*
 * Converts TeamUserForTeam rows between SQLite and DBFlow's key-value ModelContainer form, which
 * holds column values by name instead of in model fields. Writes go out through ContentValues or a
 * positional DatabaseStatement. Reads come in from a Cursor into the container, and toModel then
 * copies the container into a concrete TeamUserForTeam. The constructor must run first: it
 * registers each column's Java type in columnMap and fetches the Date converter that every date
 * read and write depends on. Rows are identified by the id column alone, and the team link is
 * stored as the team's id.
 */
package de.ms4.deinteam.domain.team;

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

import java.util.Date;

/**
 * Container adapter for TeamUserForTeam: every method works on a ModelContainer whose keys are the
 * column names registered in the constructor, so a key misspelled here silently reads or writes a
 * missing value.
 */
public final class TeamUserForTeam_Container extends ModelContainerAdapter<TeamUserForTeam> {

    /**
     * Converter taken from the DatabaseHolder in the constructor and shared by all three date
     * columns (birthday, statusStartDate, statusEndDate), which are stored as Long values and
     * turned back into Date on read.
     */
    private final DateConverter dateConverter;

    /**
     * Registers each container key with the Java type its value has, then caches the Date
     * converter, so the adapter can be used only after construction has finished.
     */
    public TeamUserForTeam_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The team link is registered as ForeignKeyContainer, not Team, because loadFromCursor
        // puts only a container holding the team id under this key, never a loaded Team.
        columnMap.put("id", long.class);
        columnMap.put("teamForeignKeyContainer", ForeignKeyContainer.class);
        columnMap.put("number", String.class);
        columnMap.put("position", String.class);
        columnMap.put("birthday", Date.class);
        columnMap.put("firstName", String.class);
        columnMap.put("lastName", String.class);
        columnMap.put("phone", String.class);
        columnMap.put("email", String.class);
        columnMap.put("locked", Boolean.class);
        columnMap.put("badges", String.class);
        columnMap.put("imageUrl", String.class);
        columnMap.put("name", String.class);
        columnMap.put("shoes", String.class);
        columnMap.put("shoeBrand", String.class);
        columnMap.put("shoeSize", double.class);
        columnMap.put("jerseySize", String.class);
        columnMap.put("trousersSize", String.class);
        columnMap.put("status", TeamUserStatus.class);
        columnMap.put("statusStartDate", Date.class);
        columnMap.put("statusEndDate", Date.class);
        // The cast assumes the holder's converter for Date is a DateConverter; any other converter
        // class would make construction fail with ClassCastException.
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<TeamUserForTeam> getModelClass() {
        return TeamUserForTeam.class;
    }

    /**
     * Backticks quote the identifier so the name is safe in generated SQL whatever its spelling.
     */
    @Override
    public final String getTableName() {
        return "`TeamUserForTeam`";
    }

    /**
     * Fills ContentValues with every column, writing SQL NULL for each null object value so an
     * update clears the column rather than leaving the old value. The id and shoeSize are written
     * as primitives and are never null.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<TeamUserForTeam, ?> model) {
        values.put(TeamUserForTeam_Table.id.getCursorKey(), model.getLngValue("id"));
        // Resolves the team reference into a Team container so its own id can be stored in
        // teamForeignKeyContainer_id; with no team set, the column is written as NULL.
        ModelContainer<Team, ?> oTeam = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
        if (oTeam != null) {
            values.put(TeamUserForTeam_Table.teamForeignKeyContainer_id.getCursorKey(), oTeam.getLngValue("id"));
        } else {
            values.putNull("`teamForeignKeyContainer_id`");
        }

        String sNumber = model.getStringValue("number");
        if (sNumber != null) {
            values.put(TeamUserForTeam_Table.number.getCursorKey(), sNumber);
        } else {
            values.putNull(TeamUserForTeam_Table.number.getCursorKey());
        }
        String sPosition = model.getStringValue("position");
        if (sPosition != null) {
            values.put(TeamUserForTeam_Table.position.getCursorKey(), sPosition);
        } else {
            values.putNull(TeamUserForTeam_Table.position.getCursorKey());
        }

            // Dates pass through the cached converter, and a null Date comes back as a null Long,
            // which the branch below turns into an explicit NULL.
            Long oDatebirthday = dateConverter.getDBValue((Date) model.getValue("birthday"));
        if (oDatebirthday != null) {
            values.put(TeamUserForTeam_Table.birthday.getCursorKey(), oDatebirthday);
        } else {
            values.putNull(TeamUserForTeam_Table.birthday.getCursorKey());
        }

        String sFirstName = model.getStringValue("firstName");
        if (sFirstName != null) {
            values.put(TeamUserForTeam_Table.firstName.getCursorKey(), sFirstName);
        } else {
            values.putNull(TeamUserForTeam_Table.firstName.getCursorKey());
        }
        String sLastName = model.getStringValue("lastName");
        if (sLastName != null) {
            values.put(TeamUserForTeam_Table.lastName.getCursorKey(), sLastName);
        } else {
            values.putNull(TeamUserForTeam_Table.lastName.getCursorKey());
        }
        String sPhone = model.getStringValue("phone");
        if (sPhone != null) {
            values.put(TeamUserForTeam_Table.phone.getCursorKey(), sPhone);
        } else {
            values.putNull(TeamUserForTeam_Table.phone.getCursorKey());
        }
        String sEmail = model.getStringValue("email");
        if (sEmail != null) {
            values.put(TeamUserForTeam_Table.email.getCursorKey(), sEmail);
        } else {
            values.putNull(TeamUserForTeam_Table.email.getCursorKey());
        }

        // Booleans are converted by the globally registered Boolean converter to an Integer for
        // storage; a null flag stays null and is written as NULL, so locked has three states:
        // true, false and unset.
        Integer oIntlocked = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("locked"));
        if (oIntlocked != null) {
            values.put(TeamUserForTeam_Table.locked.getCursorKey(), oIntlocked);
        } else {
            values.putNull(TeamUserForTeam_Table.locked.getCursorKey());
        }

        String sBadges = model.getStringValue("badges");
        if (sBadges != null) {
            values.put(TeamUserForTeam_Table.badges.getCursorKey(), sBadges);
        } else {
            values.putNull(TeamUserForTeam_Table.badges.getCursorKey());
        }
        String sImageUrl = model.getStringValue("imageUrl");
        if (sImageUrl != null) {
            values.put(TeamUserForTeam_Table.imageUrl.getCursorKey(), sImageUrl);
        } else {
            values.putNull(TeamUserForTeam_Table.imageUrl.getCursorKey());
        }
        String sName = model.getStringValue("name");
        if (sName != null) {
            values.put(TeamUserForTeam_Table.name.getCursorKey(), sName);
        } else {
            values.putNull(TeamUserForTeam_Table.name.getCursorKey());
        }
        String sShoes = model.getStringValue("shoes");
        if (sShoes != null) {
            values.put(TeamUserForTeam_Table.shoes.getCursorKey(), sShoes);
        } else {
            values.putNull(TeamUserForTeam_Table.shoes.getCursorKey());
        }
        String sShoeBrand = model.getStringValue("shoeBrand");
        if (sShoeBrand != null) {
            values.put(TeamUserForTeam_Table.shoeBrand.getCursorKey(), sShoeBrand);
        } else {
            values.putNull(TeamUserForTeam_Table.shoeBrand.getCursorKey());
        }

        // Unlike the other columns, shoeSize has no null branch because getDbleValue yields a
        // primitive double.
        values.put(TeamUserForTeam_Table.shoeSize.getCursorKey(), model.getDbleValue("shoeSize"));
        String sJerseySize = model.getStringValue("jerseySize");
        if (sJerseySize != null) {
            values.put(TeamUserForTeam_Table.jerseySize.getCursorKey(), sJerseySize);
        } else {
            values.putNull(TeamUserForTeam_Table.jerseySize.getCursorKey());
        }
        String sTrousersSize = model.getStringValue("trousersSize");
        if (sTrousersSize != null) {
            values.put(TeamUserForTeam_Table.trousersSize.getCursorKey(), sTrousersSize);
        } else {
            values.putNull(TeamUserForTeam_Table.trousersSize.getCursorKey());
        }
        // The status enum is written by its string form, which toModel and loadFromCursor later
        // pass to TeamUserStatus.valueOf, so the stored text must match an enum constant name
        // exactly.
        String sStatus = (model.getStringValue("status"));
        if (sStatus != null) {
            values.put(TeamUserForTeam_Table.status.getCursorKey(), sStatus);
        } else {
            values.putNull(TeamUserForTeam_Table.status.getCursorKey());
        }

            Long oDatestatusStartDate = dateConverter.getDBValue((Date) model.getValue("statusStartDate"));
        if (oDatestatusStartDate != null) {
            values.put(TeamUserForTeam_Table.statusStartDate.getCursorKey(), oDatestatusStartDate);
        } else {
            values.putNull(TeamUserForTeam_Table.statusStartDate.getCursorKey());
        }


            Long oDatestatusEndDate = dateConverter.getDBValue((Date) model.getValue("statusEndDate"));
        if (oDatestatusEndDate != null) {
            values.put(TeamUserForTeam_Table.statusEndDate.getCursorKey(), oDatestatusEndDate);
        } else {
            values.putNull(TeamUserForTeam_Table.statusEndDate.getCursorKey());
        }
    }

    /**
     * Updates reuse the insert binding, so an update also writes id and every other column.
     */
    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<TeamUserForTeam, ?> model) {
        bindToInsertValues(values, model);
    }

    /**
     * Binds all 21 columns by position, from start + 1 to start + 21, in the same order as
     * bindToInsertValues. The positions must match the column order of the SQL the statement was
     * compiled from. For example, with start 0, id goes to 1, the team id to 2, and statusEndDate
     * to 21; with start 5 they go to 6, 7 and 26.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement list, ModelContainer<TeamUserForTeam, ?> model, int start) {
        list.bindLong(start + 1, model.getLngValue("id"));
        // Same team resolution as in bindToInsertValues: the team's id goes to position start + 2,
        // or NULL when no team is set.
        ModelContainer<Team, ?> oTeam = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
        if (oTeam != null) {
            list.bindLong(start + 2, oTeam.getLngValue("id"));
        } else {
            list.bindNull(start + 2);
        }

        String sNumber = model.getStringValue("number");
        if (sNumber != null) {
            list.bindString(start + 3, sNumber);
        } else {
            list.bindNull(start + 3);
        }
        String sPosition = model.getStringValue("position");
        if (sPosition != null) {
            list.bindString(start + 4, sPosition);
        } else {
            list.bindNull(start + 4);
        }

            Long oDatebirthday = dateConverter.getDBValue((Date) model.getValue("birthday"));
        if (oDatebirthday != null) {
            list.bindLong(start + 5, oDatebirthday);
        } else {
            list.bindNull(start + 5);
        }

        String sFirstName = model.getStringValue("firstName");
        if (sFirstName != null) {
            list.bindString(start + 6, sFirstName);
        } else {
            list.bindNull(start + 6);
        }
        String sLastName = model.getStringValue("lastName");
        if (sLastName != null) {
            list.bindString(start + 7, sLastName);
        } else {
            list.bindNull(start + 7);
        }
        String sPhone = model.getStringValue("phone");
        if (sPhone != null) {
            list.bindString(start + 8, sPhone);
        } else {
            list.bindNull(start + 8);
        }
        String sEmail = model.getStringValue("email");
        if (sEmail != null) {
            list.bindString(start + 9, sEmail);
        } else {
            list.bindNull(start + 9);
        }

        // A null Boolean gives a null Integer here and binds NULL; otherwise the Integer is
        // widened to long for bindLong.
        Integer oIntlocked = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("locked"));
        if (oIntlocked != null) {
            list.bindLong(start + 10, oIntlocked);
        } else {
            list.bindNull(start + 10);
        }

        String sBadges = model.getStringValue("badges");
        if (sBadges != null) {
            list.bindString(start + 11, sBadges);
        } else {
            list.bindNull(start + 11);
        }
        String sImageUrl = model.getStringValue("imageUrl");
        if (sImageUrl != null) {
            list.bindString(start + 12, sImageUrl);
        } else {
            list.bindNull(start + 12);
        }
        String sName = model.getStringValue("name");
        if (sName != null) {
            list.bindString(start + 13, sName);
        } else {
            list.bindNull(start + 13);
        }
        String sShoes = model.getStringValue("shoes");
        if (sShoes != null) {
            list.bindString(start + 14, sShoes);
        } else {
            list.bindNull(start + 14);
        }
        String sShoeBrand = model.getStringValue("shoeBrand");
        if (sShoeBrand != null) {
            list.bindString(start + 15, sShoeBrand);
        } else {
            list.bindNull(start + 15);
        }

        // shoeSize is always bound as a double, so this slot is never NULL, unlike every other
        // non-id slot.
        list.bindDouble(start + 16, model.getDbleValue("shoeSize"));
        String sJerseySize = model.getStringValue("jerseySize");
        if (sJerseySize != null) {
            list.bindString(start + 17, sJerseySize);
        } else {
            list.bindNull(start + 17);
        }
        String sTrousersSize = model.getStringValue("trousersSize");
        if (sTrousersSize != null) {
            list.bindString(start + 18, sTrousersSize);
        } else {
            list.bindNull(start + 18);
        }
        // The enum travels as text at position start + 19, matching the string column it is read
        // back from.
        String sStatus = (model.getStringValue("status"));
        if (sStatus != null) {
            list.bindString(start + 19, sStatus);
        } else {
            list.bindNull(start + 19);
        }

            Long oDatestatusStartDate = dateConverter.getDBValue((Date) model.getValue("statusStartDate"));
        if (oDatestatusStartDate != null) {
            list.bindLong(start + 20, oDatestatusStartDate);
        } else {
            list.bindNull(start + 20);
        }


            // Last slot, start + 21; a column added to the table needs a new slot after this one,
            // and the ContentValues path and the cursor reader need matching changes.
            Long oDatestatusEndDate = dateConverter.getDBValue((Date) model.getValue("statusEndDate"));
        if (oDatestatusEndDate != null) {
            list.bindLong(start + 21, oDatestatusEndDate);
        } else {
            list.bindNull(start + 21);
        }
    }

    /**
     * Plain statement binding uses offset 0, so the parameters take positions 1 to 21.
     */
    @Override
    public final void bindToStatement(DatabaseStatement list, ModelContainer<TeamUserForTeam, ?> model) {
        bindToInsertStatement(list, model, 0);
    }

    /**
     * Runs SELECT COUNT(*) restricted by the id clause from getPrimaryConditionClause; any count
     * above zero means a row with this id is already stored. Only id is compared, so a row with
     * the same id but different other columns still counts as existing.
     */
    @Override
    public final boolean exists(ModelContainer<TeamUserForTeam, ?> model, DatabaseWrapper wrapper) {
        return new Select(Method.count())
                     .from(TeamUserForTeam.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
    }

    /**
     * The primary key is id alone, so one equality condition on id identifies a row, and exists
     * and this adapter's callers match rows on that value only.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<TeamUserForTeam, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(TeamUserForTeam_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    /**
     * Builds a fresh TeamUserForTeam from the container's values, field by field. The team is
     * wrapped in a new ForeignKeyContainer only when present, so a missing team leaves that field
     * as the constructor set it. A status string that is not a TeamUserStatus constant name makes
     * valueOf throw IllegalArgumentException.
     */
    @Override
    public final TeamUserForTeam toModel(ModelContainer<TeamUserForTeam, ?> model) {
        TeamUserForTeam modelInstance = new TeamUserForTeam();
        modelInstance.id = model.getLngValue("id");
        // getInstance turns the stored value into a Team container; when it is null no wrapper is
        // made, so the model's team field is not overwritten with an empty container.
        ModelContainer<Team, ?> oTeam = model.getInstance(model.getValue("teamForeignKeyContainer"), Team.class);
        if (oTeam != null) {
            ForeignKeyContainer<Team> fkTeam = new ForeignKeyContainer<>(oTeam);
            modelInstance.teamForeignKeyContainer = fkTeam;
        }
        modelInstance.number = model.getStringValue("number");
        modelInstance.position = model.getStringValue("position");
        modelInstance.birthday = (Date) model.getValue("birthday");
        modelInstance.firstName = model.getStringValue("firstName");
        modelInstance.lastName = model.getStringValue("lastName");
        modelInstance.phone = model.getStringValue("phone");
        modelInstance.email = model.getStringValue("email");
        modelInstance.locked = model.getBooleanValue("locked");
        modelInstance.badges = model.getStringValue("badges");
        modelInstance.imageUrl = model.getStringValue("imageUrl");
        modelInstance.name = model.getStringValue("name");
        modelInstance.shoes = model.getStringValue("shoes");
        modelInstance.shoeBrand = model.getStringValue("shoeBrand");
        modelInstance.shoeSize = model.getDbleValue("shoeSize");
        modelInstance.jerseySize = model.getStringValue("jerseySize");
        modelInstance.trousersSize = model.getStringValue("trousersSize");
        String sStatus = model.getStringValue("status");
        // A null status maps to a null enum instead of calling valueOf, which would throw
        // NullPointerException on null.
        modelInstance.status = sStatus != null ? TeamUserStatus.valueOf(sStatus) : null;
        modelInstance.statusStartDate = (Date) model.getValue("statusStartDate");
        modelInstance.statusEndDate = (Date) model.getValue("statusEndDate");
        return modelInstance;
    }

    /**
     * Reads one cursor row into the container column by column. A column missing from the cursor
     * (getColumnIndex returns -1) or holding SQL NULL gets putDefault instead of a value. For
     * example, a query that selects only id and name fills those two keys and gives every other
     * key its default. Typed values are converted here: dates via the cached converter, locked via
     * the Boolean converter, status via valueOf.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<TeamUserForTeam, ?> model) {
        // Each column is looked up by name rather than by fixed position, so the cursor may come
        // from a query with any column order or subset.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.put("id", cursor.getLong(index_id));
        } else {
            model.putDefault("id");
        }
        // The stored team id is wrapped in a new Team ForeignKeyContainer holding only that id;
        // the Team row itself is not queried here.
        int index_teamForeignKeyContainer_id = cursor.getColumnIndex("teamForeignKeyContainer_id");
        if (index_teamForeignKeyContainer_id != -1 && !cursor.isNull(index_teamForeignKeyContainer_id)) {
            ForeignKeyContainer<Team> ref  = new ForeignKeyContainer<>(Team.class);
            ref.put("id", cursor.getLong(index_teamForeignKeyContainer_id));
            model.put("teamForeignKeyContainer", ref);
        } else {
            model.putDefault("teamForeignKeyContainer");
        }
        int index_number = cursor.getColumnIndex("number");
        if (index_number != -1 && !cursor.isNull(index_number)) {
            model.put("number", cursor.getString(index_number));
        } else {
            model.putDefault("number");
        }
        int index_position = cursor.getColumnIndex("position");
        if (index_position != -1 && !cursor.isNull(index_position)) {
            model.put("position", cursor.getString(index_position));
        } else {
            model.putDefault("position");
        }
        // The stored Long is turned back into a Date by the same converter used for writing, so
        // values round-trip through one conversion.
        int index_birthday = cursor.getColumnIndex("birthday");
        if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
            model.put("birthday", dateConverter.getModelValue(cursor.getLong(index_birthday)));
        } else {
            model.putDefault("birthday");
        }
        int index_firstName = cursor.getColumnIndex("firstName");
        if (index_firstName != -1 && !cursor.isNull(index_firstName)) {
            model.put("firstName", cursor.getString(index_firstName));
        } else {
            model.putDefault("firstName");
        }
        int index_lastName = cursor.getColumnIndex("lastName");
        if (index_lastName != -1 && !cursor.isNull(index_lastName)) {
            model.put("lastName", cursor.getString(index_lastName));
        } else {
            model.putDefault("lastName");
        }
        int index_phone = cursor.getColumnIndex("phone");
        if (index_phone != -1 && !cursor.isNull(index_phone)) {
            model.put("phone", cursor.getString(index_phone));
        } else {
            model.putDefault("phone");
        }
        int index_email = cursor.getColumnIndex("email");
        if (index_email != -1 && !cursor.isNull(index_email)) {
            model.put("email", cursor.getString(index_email));
        } else {
            model.putDefault("email");
        }
        // The Integer read from the column is converted by the Boolean converter; a NULL column
        // skips conversion and gets the default, so an unset flag never becomes false here.
        int index_locked = cursor.getColumnIndex("locked");
        if (index_locked != -1 && !cursor.isNull(index_locked)) {
            model.put("locked", (Boolean) FlowManager.getTypeConverterForClass(Boolean.class)
                                            .getModelValue(cursor.getInt(index_locked)));
        } else {
            model.putDefault("locked");
        }
        int index_badges = cursor.getColumnIndex("badges");
        if (index_badges != -1 && !cursor.isNull(index_badges)) {
            model.put("badges", cursor.getString(index_badges));
        } else {
            model.putDefault("badges");
        }
        int index_imageUrl = cursor.getColumnIndex("imageUrl");
        if (index_imageUrl != -1 && !cursor.isNull(index_imageUrl)) {
            model.put("imageUrl", cursor.getString(index_imageUrl));
        } else {
            model.putDefault("imageUrl");
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.put("name", cursor.getString(index_name));
        } else {
            model.putDefault("name");
        }
        int index_shoes = cursor.getColumnIndex("shoes");
        if (index_shoes != -1 && !cursor.isNull(index_shoes)) {
            model.put("shoes", cursor.getString(index_shoes));
        } else {
            model.putDefault("shoes");
        }
        int index_shoeBrand = cursor.getColumnIndex("shoeBrand");
        if (index_shoeBrand != -1 && !cursor.isNull(index_shoeBrand)) {
            model.put("shoeBrand", cursor.getString(index_shoeBrand));
        } else {
            model.putDefault("shoeBrand");
        }
        // A NULL shoeSize gets the container default here, but bindToInsertValues writes it back
        // as a plain double, not NULL.
        int index_shoeSize = cursor.getColumnIndex("shoeSize");
        if (index_shoeSize != -1 && !cursor.isNull(index_shoeSize)) {
            model.put("shoeSize", cursor.getDouble(index_shoeSize));
        } else {
            model.putDefault("shoeSize");
        }
        int index_jerseySize = cursor.getColumnIndex("jerseySize");
        if (index_jerseySize != -1 && !cursor.isNull(index_jerseySize)) {
            model.put("jerseySize", cursor.getString(index_jerseySize));
        } else {
            model.putDefault("jerseySize");
        }
        int index_trousersSize = cursor.getColumnIndex("trousersSize");
        if (index_trousersSize != -1 && !cursor.isNull(index_trousersSize)) {
            model.put("trousersSize", cursor.getString(index_trousersSize));
        } else {
            model.putDefault("trousersSize");
        }
        // The enum itself is put into the container, and text that does not match a TeamUserStatus
        // constant name throws IllegalArgumentException, which aborts the rest of this row's load.
        int index_status = cursor.getColumnIndex("status");
        if (index_status != -1 && !cursor.isNull(index_status)) {
            model.put("status", TeamUserStatus.valueOf(cursor.getString(index_status)));
        } else {
            model.putDefault("status");
        }
        int index_statusStartDate = cursor.getColumnIndex("statusStartDate");
        if (index_statusStartDate != -1 && !cursor.isNull(index_statusStartDate)) {
            model.put("statusStartDate", dateConverter.getModelValue(cursor.getLong(index_statusStartDate)));
        } else {
            model.putDefault("statusStartDate");
        }
        int index_statusEndDate = cursor.getColumnIndex("statusEndDate");
        if (index_statusEndDate != -1 && !cursor.isNull(index_statusEndDate)) {
            model.put("statusEndDate", dateConverter.getModelValue(cursor.getLong(index_statusEndDate)));
        } else {
            model.putDefault("statusEndDate");
        }
    }

    /**
     * Builds a lightweight reference to the given model that carries only its id, the one value
     * getPrimaryConditionClause needs to find the row again; all other fields are left out.
     */
    @Override
    public final ForeignKeyContainer<TeamUserForTeam> toForeignKeyContainer(TeamUserForTeam model) {
        ForeignKeyContainer<TeamUserForTeam> foreignKeyContainer = new ForeignKeyContainer<>(TeamUserForTeam.class);
        foreignKeyContainer.put(TeamUserForTeam_Table.id, model.id);
        return foreignKeyContainer;
    }
}
