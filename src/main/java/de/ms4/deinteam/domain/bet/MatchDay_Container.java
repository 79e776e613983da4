/*
 * Maps a MatchDay held in a DBFlow ModelContainer, a key/value view of the model, to and from rows
 * of the MatchDay table, using the column properties declared in MatchDay_Table. Writes go through
 * bindToInsertValues or bindToInsertStatement, which cover the five non-id columns.
 * bindToContentValues and bindToStatement add the id first and then delegate, so in a statement
 * the id sits at position 1 and every other column shifts by one. Reads run the other way:
 * loadFromCursor fills the container from a cursor row and toModel builds a MatchDay from that
 * container. exists and getPrimaryConditionClause both match on the id column alone.
 */
package de.ms4.deinteam.domain.bet;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class MatchDay_Container extends ModelContainerAdapter<MatchDay> {

    /**
     * The holder argument is not used; only the database definition reaches the parent
     * constructor.
     */
    public MatchDay_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);


        // columnMap records the Java type expected under each container key. The bet game link is
        // kept as a ForeignKeyContainer rather than a raw id; id and matchDayId are primitive
        // long, while the other three are boxed and so may be null.
        columnMap.put("betGameForeignKeyContainer", ForeignKeyContainer.class);
        columnMap.put("id", long.class);
        columnMap.put("matchDayId", long.class);
        columnMap.put("orderId", Integer.class);
        columnMap.put("matchDayName", String.class);
        columnMap.put("isCurrentMatchDay", Boolean.class);

    }

    @Override
    public final Class<MatchDay> getModelClass() {
        return MatchDay.class;
    }

    @Override
    public final String getTableName() {
        return "`MatchDay`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<MatchDay, ?> model) {
        // getInstance turns whatever is stored under the bet game key into a BetGame container,
        // and only that container's id is written into betGameForeignKeyContainer_id; a null
        // result writes SQL NULL instead.
        ModelContainer<BetGame, ?> betGameContainer = model.getInstance(model.getValue("betGameForeignKeyContainer"), BetGame.class);
        if (betGameContainer != null) {
            values.put(MatchDay_Table.betGameForeignKeyContainer_id.getCursorKey(), betGameContainer.getLngValue("id"));
        } else {
            values.putNull("`betGameForeignKeyContainer_id`");
        }

        // matchDayId is read as a primitive long, so this column is always written with a number
        // and never with NULL.
        values.put(MatchDay_Table.matchDayId.getCursorKey(), model.getLngValue("matchDayId"));
        Integer orderId = model.getIntegerValue("orderId");
        if (orderId != null) {
            values.put(MatchDay_Table.orderId.getCursorKey(), orderId);
        } else {
            values.putNull(MatchDay_Table.orderId.getCursorKey());
        }
        String matchDayName = model.getStringValue("matchDayName");
        if (matchDayName != null) {
            values.put(MatchDay_Table.matchDayName.getCursorKey(), matchDayName);
        } else {
            values.putNull(MatchDay_Table.matchDayName.getCursorKey());
        }
        // The flag passes through the registered Boolean type converter, which yields the Integer
        // stored in the column; a null result is written as NULL.
        Integer isCurrentMatchDay = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("isCurrentMatchDay"));
        if (isCurrentMatchDay != null) {
            values.put(MatchDay_Table.isCurrentMatchDay.getCursorKey(), isCurrentMatchDay);
        } else {
            values.putNull(MatchDay_Table.isCurrentMatchDay.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<MatchDay, ?> model) {
        // The id is written here rather than in bindToInsertValues, which keeps that method usable
        // where the id column is left out of the write.
        values.put(MatchDay_Table.id.getCursorKey(), model.getLngValue("id"));
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<MatchDay, ?> model, int start) {
        // Parameter positions are offset by start: with start 0 the five columns take positions 1
        // to 5, and bindToStatement passes 1 so they take 2 to 6 after the id.
        ModelContainer<BetGame, ?> betGameContainer = model.getInstance(model.getValue("betGameForeignKeyContainer"), BetGame.class);
        if (betGameContainer != null) {
            statement.bindLong(start + 1, betGameContainer.getLngValue("id"));
        } else {
            statement.bindNull(start + 1);
        }
        // Bound as a primitive long, so this position is never NULL.
        statement.bindLong(start + 2, model.getLngValue("matchDayId"));
        Integer orderId = model.getIntegerValue("orderId");
        if (orderId != null) {
            statement.bindLong(start + 3, orderId);
        } else {
            statement.bindNull(start + 3);
        }
        String matchDayName = model.getStringValue("matchDayName");
        if (matchDayName != null) {
            statement.bindString(start + 4, matchDayName);
        } else {
            statement.bindNull(start + 4);
        }
        // Same Boolean-to-Integer conversion as in bindToInsertValues, with NULL bound when the
        // converter yields null.
        Integer isCurrentMatchDay = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.getBooleanValue("isCurrentMatchDay"));
        if (isCurrentMatchDay != null) {
            statement.bindLong(start + 5, isCurrentMatchDay);
        } else {
            statement.bindNull(start + 5);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<MatchDay, ?> model) {
        // The id takes position 1, which is why the remaining columns are bound with start 1.
        statement.bindLong(1, model.getLngValue("id"));
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final boolean exists(ModelContainer<MatchDay, ?> model, DatabaseWrapper wrapper) {
        // An id of 0 or below counts as not stored and returns false without a query; otherwise a
        // COUNT query filtered by the id condition decides.
        return model.getLngValue("id") > 0 && new Select(Method.count()).from(MatchDay.class)
                .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<MatchDay, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only the id column makes up the primary key condition, so rows are told apart by id
        // alone.
        clause.and(MatchDay_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    @Override
    public final MatchDay toModel(ModelContainer<MatchDay, ?> model) {
        MatchDay matchDay = new MatchDay();

        ModelContainer<BetGame, ?> betGameContainer = model.getInstance(model.getValue("betGameForeignKeyContainer"), BetGame.class);
        // When no bet game is stored, the new MatchDay's link field is not assigned here.
        if (betGameContainer != null) {
            // The MatchDay receives a new ForeignKeyContainer wrapping the stored data, not a
            // loaded BetGame object.
            matchDay.betGameForeignKeyContainer = new ForeignKeyContainer<BetGame>(betGameContainer);
        }

        matchDay.id = model.getLngValue("id");
        matchDay.setMatchDayId(model.getLngValue("matchDayId"));
        matchDay.setOrderId(model.getIntegerValue("orderId"));
        matchDay.setMatchDayName(model.getStringValue("matchDayName"));
        matchDay.setCurrentMatchDay(model.getBooleanValue("isCurrentMatchDay"));
        return matchDay;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<MatchDay, ?> model) {

        // getColumnIndex returns -1 when the cursor lacks the column; a missing column and a NULL
        // value both fall back to putDefault for that key.
        int index_betGameForeignKeyContainer_id = cursor.getColumnIndex("betGameForeignKeyContainer_id");
        if (index_betGameForeignKeyContainer_id != -1 && !cursor.isNull(index_betGameForeignKeyContainer_id)) {
            // Only the bet game id comes from the row; it is stored under key id in a fresh
            // ForeignKeyContainer, and no other BetGame field is read.
            ForeignKeyContainer<BetGame> betGameForeignKeyContainer = new ForeignKeyContainer<BetGame>(BetGame.class);
            betGameForeignKeyContainer.put("id", cursor.getLong(index_betGameForeignKeyContainer_id));
            model.put("betGameForeignKeyContainer", betGameForeignKeyContainer);
        } else {
            model.putDefault("betGameForeignKeyContainer");
        }

        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.put("id", cursor.getLong(index_id));
        } else {
            model.putDefault("id");
        }

        int index_matchDayId = cursor.getColumnIndex("matchDayId");
        if (index_matchDayId != -1 && !cursor.isNull(index_matchDayId)) {
            model.put("matchDayId", cursor.getLong(index_matchDayId));
        } else {
            model.putDefault("matchDayId");
        }

        int index_orderId = cursor.getColumnIndex("orderId");
        if (index_orderId != -1 && !cursor.isNull(index_orderId)) {
            model.put("orderId", cursor.getInt(index_orderId));
        } else {
            model.putDefault("orderId");
        }

        int index_matchDayName = cursor.getColumnIndex("matchDayName");
        if (index_matchDayName != -1 && !cursor.isNull(index_matchDayName)) {
            model.put("matchDayName", cursor.getString(index_matchDayName));
        } else {
            model.putDefault("matchDayName");
        }

        int index_isCurrentMatchDay = cursor.getColumnIndex("isCurrentMatchDay");
        if (index_isCurrentMatchDay != -1 && !cursor.isNull(index_isCurrentMatchDay)) {
            // The stored integer is turned back into a Boolean by the same type converter used
            // when writing.
            model.put("isCurrentMatchDay", (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isCurrentMatchDay)));
        } else {
            model.putDefault("isCurrentMatchDay");
        }
    }

    @Override
    public final ForeignKeyContainer<MatchDay> toForeignKeyContainer(MatchDay model) {
        // The returned container carries only the MatchDay id, which is all another table needs to
        // reference this row.
        ForeignKeyContainer<MatchDay> foreignKeyContainer = new ForeignKeyContainer<>(MatchDay.class);

        foreignKeyContainer.put(MatchDay_Table.id, model.id);
        return foreignKeyContainer;
    }
}
