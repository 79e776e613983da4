/*
 * Converts a Team, held in a DBFlow ModelContainer as a map of named values, to and from rows of
 * the `Team` table. Writes go through bindToInsertValues or bindToInsertStatement: each value is
 * read by its field name, Date values become Longs through the shared dateConverter, the logo
 * Image is reduced to its id, and missing object values become SQL NULL. Reads run the other way:
 * loadFromCursor fills the container from a row, using a second query to load the logo Image, and
 * toModel copies the container into a new Team. Statement parameters follow the column order that
 * Team_Table.getAllColumnProperties lists.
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

import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Table;

import java.util.Date;

public final class Team_Container extends ModelContainerAdapter<Team> {

    /**
     * Date converter from the database holder, shared by every write and read path here:
     * getDBValue turns a Date into the Long that is stored, and getModelValue turns a stored long
     * back into a Date in loadFromCursor.
     */
    private final DateConverter dateConverter;

    /**
     * columnMap records the key and Java type of each value the container may hold. The keys are
     * Team field names, not column names: the logo is kept under "logo" as an Image, while the
     * table stores it in the logo_id column.
     */
    public Team_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        columnMap.put("id", long.class);
        columnMap.put("league", String.class);
        columnMap.put("logo", Image.class);
        columnMap.put("name", String.class);
        columnMap.put("shareUrl", String.class);
        columnMap.put("storeUrl", String.class);
        columnMap.put("addressId", long.class);
        columnMap.put("locked", boolean.class);
        columnMap.put("imageUrl", String.class);
        columnMap.put("updateNewsDate", Date.class);
        columnMap.put("updateTransactionDate", Date.class);
        columnMap.put("updatePenaltyDate", Date.class);
        columnMap.put("updateAppointmentDate", Date.class);
        columnMap.put("updatePollDate", Date.class);

        // The cast assumes the holder's converter for Date is a DateConverter; any other converter
        // type makes construction fail with a ClassCastException.
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Team> getModelClass() {
        return Team.class;
    }

    @Override
    public final String getTableName() {
        return "`Team`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<Team, ?> model) {
        values.put(Team_Table.id.getCursorKey(), model.getLngValue("id"));
        String league = model.getStringValue("league");
        if (league != null) {
            values.put(Team_Table.league.getCursorKey(), league);
        } else {
            values.putNull(Team_Table.league.getCursorKey());
        }
        // getInstance wraps the stored logo as an Image container so that only its id goes into
        // the logo_id column; with no logo, that column is set to NULL.
        ModelContainer<Image, ?> logoModelCont = model.getInstance(model.getValue("logo"), Image.class);
        if (logoModelCont != null) {
            values.put(Team_Table.logo_id.getCursorKey(), logoModelCont.getLngValue("id"));
        } else {
            values.putNull("`logo_id`");
        }

        String name = model.getStringValue("name");
        if (name != null) {
            values.put(Team_Table.name.getCursorKey(), name);
        } else {
            values.putNull(Team_Table.name.getCursorKey());
        }
        String shareUrl = model.getStringValue("shareUrl");
        if (shareUrl != null) {
            values.put(Team_Table.shareUrl.getCursorKey(), shareUrl);
        } else {
            values.putNull(Team_Table.shareUrl.getCursorKey());
        }
        String storeUrl = model.getStringValue("storeUrl");
        if (storeUrl != null) {
            values.put(Team_Table.storeUrl.getCursorKey(), storeUrl);
        } else {
            values.putNull(Team_Table.storeUrl.getCursorKey());
        }
        values.put(Team_Table.addressId.getCursorKey(), model.getLngValue("addressId"));
        values.put(Team_Table.locked.getCursorKey(), model.getBoolValue("locked"));
        String imageUrl = model.getStringValue("imageUrl");
        if (imageUrl != null) {
            values.put(Team_Table.imageUrl.getCursorKey(), imageUrl);
        } else {
            values.putNull(Team_Table.imageUrl.getCursorKey());
        }
        // Each date is turned into the converter's Long before it is stored; when the converter
        // returns null, the column is written as NULL. The same pattern repeats for the other four
        // dates.
        Long updateNewsDate = dateConverter.getDBValue((Date) model.getValue("updateNewsDate"));
        if (updateNewsDate != null) {
            values.put(Team_Table.updateNewsDate.getCursorKey(), updateNewsDate);
        } else {
            values.putNull(Team_Table.updateNewsDate.getCursorKey());
        }
        Long updateTransactionDate = dateConverter.getDBValue((Date) model.getValue("updateTransactionDate"));
        if (updateTransactionDate != null) {
            values.put(Team_Table.updateTransactionDate.getCursorKey(), updateTransactionDate);
        } else {
            values.putNull(Team_Table.updateTransactionDate.getCursorKey());
        }
        Long updatePenaltyDate = dateConverter.getDBValue((Date) model.getValue("updatePenaltyDate"));
        if (updatePenaltyDate != null) {
            values.put(Team_Table.updatePenaltyDate.getCursorKey(), updatePenaltyDate);
        } else {
            values.putNull(Team_Table.updatePenaltyDate.getCursorKey());
        }
        Long updateAppointmentDate = dateConverter.getDBValue((Date) model.getValue("updateAppointmentDate"));
        if (updateAppointmentDate != null) {
            values.put(Team_Table.updateAppointmentDate.getCursorKey(), updateAppointmentDate);
        } else {
            values.putNull(Team_Table.updateAppointmentDate.getCursorKey());
        }
        Long updatePollDate = dateConverter.getDBValue((Date) model.getValue("updatePollDate"));
        if (updatePollDate != null) {
            values.put(Team_Table.updatePollDate.getCursorKey(), updatePollDate);
        } else {
            values.putNull(Team_Table.updatePollDate.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<Team, ?> model) {
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement stmt, ModelContainer<Team, ?> model, int start) {
        stmt.bindLong(1 + start, model.getLngValue("id"));
        String league = model.getStringValue("league");
        if (league != null) {
            stmt.bindString(2 + start, league);
        } else {
            stmt.bindNull(2 + start);
        }
        // Only the logo Image's id is bound, at position 3; a missing logo binds NULL, so the
        // column stays empty rather than pointing at a row.
        ModelContainer<Image, ?> logoModelCont = model.getInstance(model.getValue("logo"), Image.class);
        if (logoModelCont != null) {
            stmt.bindLong(3 + start, logoModelCont.getLngValue("id"));
        } else {
            stmt.bindNull(3 + start);
        }
        String name = model.getStringValue("name");
        if (name != null) {
            stmt.bindString(4 + start, name);
        } else {
            stmt.bindNull(4 + start);
        }
        String shareUrl = model.getStringValue("shareUrl");
        if (shareUrl != null) {
            stmt.bindString(5 + start, shareUrl);
        } else {
            stmt.bindNull(5 + start);
        }
        String storeUrl = model.getStringValue("storeUrl");
        if (storeUrl != null) {
            stmt.bindString(6 + start, storeUrl);
        } else {
            stmt.bindNull(6 + start);
        }
        stmt.bindLong(7 + start, model.getLngValue("addressId"));
        // The boolean is stored as the integer 1 or 0, which loadFromCursor reads back with
        // getInt.
        stmt.bindLong(8 + start, model.getBoolValue("locked") ? 1 : 0);
        String imageUrl = model.getStringValue("imageUrl");
        if (imageUrl != null) {
            stmt.bindString(9 + start, imageUrl);
        } else {
            stmt.bindNull(9 + start);
        }
        Long updateNewsDate = dateConverter.getDBValue((Date) model.getValue("updateNewsDate"));
        if (updateNewsDate != null) {
            stmt.bindLong(10 + start, updateNewsDate);
        } else {
            stmt.bindNull(10 + start);
        }
        Long updateTransactionDate = dateConverter.getDBValue((Date) model.getValue("updateTransactionDate"));
        if (updateTransactionDate != null) {
            stmt.bindLong(11 + start, updateTransactionDate);
        } else {
            stmt.bindNull(11 + start);
        }
        Long updatePenaltyDate = dateConverter.getDBValue((Date) model.getValue("updatePenaltyDate"));
        if (updatePenaltyDate != null) {
            stmt.bindLong(12 + start, updatePenaltyDate);
        } else {
            stmt.bindNull(12 + start);
        }
        Long updateAppointmentDate = dateConverter.getDBValue((Date) model.getValue("updateAppointmentDate"));
        if (updateAppointmentDate != null) {
            stmt.bindLong(13 + start, updateAppointmentDate);
        } else {
            stmt.bindNull(13 + start);
        }
        Long updatePollDate = dateConverter.getDBValue((Date) model.getValue("updatePollDate"));
        if (updatePollDate != null) {
            stmt.bindLong(14 + start, updatePollDate);
        } else {
            stmt.bindNull(14 + start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement stmt, ModelContainer<Team, ?> model) {
        // Uses offset 0, so the parameters run from 1 to 14.
        bindToInsertStatement(stmt, model, 0);
    }

    @Override
    public final boolean exists(ModelContainer<Team, ?> model, DatabaseWrapper wrapper) {
        // Runs a COUNT query filtered by the primary key each time it is called. It returns true
        // for any count above zero, so the result is true whether one row or more than one row
        // matches.
        return new Select(Method.count()).from(Team.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<Team, ?> model) {
        // The key is id alone. Both exists and any caller that needs to identify the row use this
        // single equality.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Team_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    @Override
    public final Team toModel(ModelContainer<Team, ?> container)  {
        // Builds a fresh Team from the container's values. The logo is converted through Image's
        // own container adapter only when a logo value is present; otherwise the Team's logo field
        // is left as it is. The dates are cast straight to Date, so the container must hold Date
        // objects, as loadFromCursor stores them. A Long under those keys would throw a
        // ClassCastException.
        Team model = new Team();
        model.id = container.getLngValue("id");
        model.league = container.getStringValue("league");

        ModelContainer<Image, ?> image = container.getInstance(container.getValue("logo"), Image.class);

        if (image != null) {
            model.logo = FlowManager.<Image>getContainerAdapter(Image.class).toModel(image);
        }

        model.name = container.getStringValue("name");
        model.shareUrl = container.getStringValue("shareUrl");
        model.storeUrl = container.getStringValue("storeUrl");
        model.addressId = container.getLngValue("addressId");
        model.locked = container.getBoolValue("locked");
        model.imageUrl = container.getStringValue("imageUrl");
        model.updateNewsDate = (Date) container.getValue("updateNewsDate");
        model.updateTransactionDate = (Date) container.getValue("updateTransactionDate");
        model.updatePenaltyDate = (Date) container.getValue("updatePenaltyDate");
        model.updateAppointmentDate = (Date) container.getValue("updateAppointmentDate");
        model.updatePollDate = (Date) container.getValue("updatePollDate");
        return model;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<Team, ?> model) {
        int indexId = cursor.getColumnIndex("id");
        if (indexId != -1 && !cursor.isNull(indexId)) {
            model.put("id", cursor.getLong(indexId));
        } else {
            model.putDefault("id");
        }
        int indexLeague = cursor.getColumnIndex("league");
        if (indexLeague != -1 && !cursor.isNull(indexLeague)) {
            model.put("league", cursor.getString(indexLeague));
        } else {
            model.putDefault("league");
        }
        int indexLogoId = cursor.getColumnIndex("logo_id");
        if (indexLogoId != -1 && !cursor.isNull(indexLogoId)) {
            // For a non-null logo_id, the method runs a separate query on the Image table for that
            // id and stores the loaded container data under "logo". That means one extra query per
            // row that has a logo.
            ModelContainer<Image, ?> imageModelContains = model.getInstance(model.newDataInstance(), Image.class);
            model.put("logo", new Select()
                .from(Image.class)
                .where()
                .and(Image_Table.id.eq(cursor.getLong(indexLogoId)))
                    .queryModelContainer(imageModelContains).getData());
        } else {
            model.putDefault("logo");
        }
        int indexName = cursor.getColumnIndex("name");
        if (indexName != -1 && !cursor.isNull(indexName)) {
            model.put("name", cursor.getString(indexName));
        } else {
            model.putDefault("name");
        }
        int indexShareUrl = cursor.getColumnIndex("shareUrl");
        if (indexShareUrl != -1 && !cursor.isNull(indexShareUrl)) {
            model.put("shareUrl", cursor.getString(indexShareUrl));
        } else {
            model.putDefault("shareUrl");
        }
        int indexStoreUrl = cursor.getColumnIndex("storeUrl");
        if (indexStoreUrl != -1 && !cursor.isNull(indexStoreUrl)) {
            model.put("storeUrl", cursor.getString(indexStoreUrl));
        } else {
            model.putDefault("storeUrl");
        }
        int indexAddressId = cursor.getColumnIndex("addressId");
        if (indexAddressId != -1 && !cursor.isNull(indexAddressId)) {
            model.put("addressId", cursor.getLong(indexAddressId));
        } else {
            model.putDefault("addressId");
        }
        int indexLocked = cursor.getColumnIndex("locked");
        if (indexLocked != -1 && !cursor.isNull(indexLocked)) {
            // The value is kept as the stored int (1 or 0), not as a boolean; toModel and the bind
            // methods read it back through getBoolValue.
            model.put("locked", cursor.getInt(indexLocked));
        } else {
            model.putDefault("locked");
        }
        int indexImageUrl = cursor.getColumnIndex("imageUrl");
        if (indexImageUrl != -1 && !cursor.isNull(indexImageUrl)) {
            model.put("imageUrl", cursor.getString(indexImageUrl));
        } else {
            model.putDefault("imageUrl");
        }
        int indexUpdateNewsDate = cursor.getColumnIndex("updateNewsDate");
        if (indexUpdateNewsDate != -1 && !cursor.isNull(indexUpdateNewsDate)) {
            // The stored long is converted back to a Date here so that toModel's cast to Date
            // succeeds; the other date columns below work the same way.
            model.put("updateNewsDate", dateConverter.getModelValue(cursor.getLong(indexUpdateNewsDate)));
        } else {
            model.putDefault("updateNewsDate");
        }
        int indexUpdateTransactionDate = cursor.getColumnIndex("updateTransactionDate");
        if (indexUpdateTransactionDate != -1 && !cursor.isNull(indexUpdateTransactionDate)) {
            model.put("updateTransactionDate", dateConverter.getModelValue(cursor.getLong(indexUpdateTransactionDate)));
        } else {
            model.putDefault("updateTransactionDate");
        }
        int indexUpdatePenaltyDate = cursor.getColumnIndex("updatePenaltyDate");
        if (indexUpdatePenaltyDate != -1 && !cursor.isNull(indexUpdatePenaltyDate)) {
            model.put("updatePenaltyDate", dateConverter.getModelValue(cursor.getLong(indexUpdatePenaltyDate)));
        } else {
            model.putDefault("updatePenaltyDate");
        }
        int indexUpdateAppointmentDate = cursor.getColumnIndex("updateAppointmentDate");
        if (indexUpdateAppointmentDate != -1 && !cursor.isNull(indexUpdateAppointmentDate)) {
            model.put("updateAppointmentDate", dateConverter.getModelValue(cursor.getLong(indexUpdateAppointmentDate)));
        } else {
            model.putDefault("updateAppointmentDate");
        }
        int indexUpdatePollDate = cursor.getColumnIndex("updatePollDate");
        if (indexUpdatePollDate != -1 && !cursor.isNull(indexUpdatePollDate)) {
            model.put("updatePollDate", dateConverter.getModelValue(cursor.getLong(indexUpdatePollDate)));
        } else {
            model.putDefault("updatePollDate");
        }
    }


    @Override
    public final ForeignKeyContainer<Team> toForeignKeyContainer(Team model) {
        ForeignKeyContainer<Team> foreignKeyContainer = new ForeignKeyContainer<>(Team.class);
        foreignKeyContainer.put(Team_Table.id, model.id);
        return foreignKeyContainer;
    }
}
