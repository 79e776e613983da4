/*
 * Moves Team objects between Java fields and the Team table. The bind methods write the fourteen
 * columns into ContentValues or into numbered statement slots, and loadFromCursor reads them back.
 * The column order of the insert query fixes which slot each value takes. All five dates pass
 * through the one DateConverter fetched in the constructor. The logo is stored as the id of an
 * Image row and fetched again by a separate query while loading. Save, insert, update and delete
 * first run the same operation on each entry of getStatisticsCategories and then on the team row.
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
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Table;

import java.util.Date;

/**
 * This is generated code. Please do not modify.
 */
public final class Team_Adapter extends ModelAdapter<Team> {
	/**
	 * Shared by every date column in both directions, so Date values are stored and read back by
	 * the same conversion.
	 */
	private final DateConverter global_typeConverterDateConverter;

	/**
	 * Creates an Adapter for the {@link Team} class.
	 * @param holder The DatabaseHolder that links all database definitions.
	 * @param databaseDefinition The DatabaseDefinition that links to this {@link Team}.
	 */
	public Team_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
		// The cast assumes the holder registered a DateConverter for Date; any other converter
		// type would fail here with a ClassCastException when the adapter is built.
		global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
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
	public final IProperty[] getAllColumnProperties() {
		return Team_Table.getAllColumnProperties();
	}

	/**
	 * Fills ContentValues keyed by each property's cursor key. A null object field is written as
	 * an explicit SQL NULL rather than left out, so an update clears the old value.
	 */
	@Override
	public final void bindToInsertValues(ContentValues values, Team model) {
		values.put(Team_Table.id.getCursorKey(), model.id);
		if (model.league != null) {
			values.put(Team_Table.league.getCursorKey(), model.league);
		}
		else {
			values.putNull(Team_Table.league.getCursorKey());
		}

		// Only the logo's id is stored; a null logo writes NULL into logo_id.
		if (model.logo != null) {
			values.put(Team_Table.logo_id.getCursorKey(), model.logo.id);
		}
		else {
			values.putNull("`logo_id`");
		}

		if (model.name != null) {
			values.put(Team_Table.name.getCursorKey(), model.name);
		}
		else {
			values.putNull(Team_Table.name.getCursorKey());
		}

		if (model.shareUrl != null) {
			values.put(Team_Table.shareUrl.getCursorKey(), model.shareUrl);
		}
		else {
			values.putNull(Team_Table.shareUrl.getCursorKey());
		}

		if (model.storeUrl != null) {
			values.put(Team_Table.storeUrl.getCursorKey(), model.storeUrl);
		}
		else {
			values.putNull(Team_Table.storeUrl.getCursorKey());
		}

		// addressId and locked are primitives, so they are always written; locked becomes 1 or 0,
		// the only values loadFromCursor expects.
		values.put(Team_Table.addressId.getCursorKey(), model.addressId);
		values.put(Team_Table.locked.getCursorKey(), model.locked ? 1 : 0);
		if (model.imageUrl != null) {
			values.put(Team_Table.imageUrl.getCursorKey(), model.imageUrl);
		}
		else {
			values.putNull(Team_Table.imageUrl.getCursorKey());
		}

		// Each date is first converted to a Long; a null Date, or a converter result of null, ends
		// up as NULL in the column.
		java.lang.Long refupdateNewsDate = null;
		if (model.updateNewsDate != null) {
			refupdateNewsDate = global_typeConverterDateConverter.getDBValue(model.updateNewsDate);
		}
		if (refupdateNewsDate != null) {
			values.put(Team_Table.updateNewsDate.getCursorKey(), refupdateNewsDate);
		} else {
			values.putNull(Team_Table.updateNewsDate.getCursorKey());
		}

		java.lang.Long refupdateTransactionDate = null;
		if (model.updateTransactionDate != null) {
			refupdateTransactionDate = global_typeConverterDateConverter.getDBValue(model.updateTransactionDate);
		}
		if (refupdateTransactionDate != null) {
			values.put(Team_Table.updateTransactionDate.getCursorKey(), refupdateTransactionDate);
		} else {
			values.putNull(Team_Table.updateTransactionDate.getCursorKey());
		}

		java.lang.Long refupdatePenaltyDate = null;
		if (model.updatePenaltyDate != null) {
			refupdatePenaltyDate = global_typeConverterDateConverter.getDBValue(model.updatePenaltyDate);
		}
		if (refupdatePenaltyDate != null) {
			values.put(Team_Table.updatePenaltyDate.getCursorKey(), refupdatePenaltyDate);
		} else {
			values.putNull(Team_Table.updatePenaltyDate.getCursorKey());
		}

		java.lang.Long refupdateAppointmentDate = null;
		if (model.updateAppointmentDate != null) {
			refupdateAppointmentDate = global_typeConverterDateConverter.getDBValue(model.updateAppointmentDate);
		}
		if (refupdateAppointmentDate != null) {
			values.put(Team_Table.updateAppointmentDate.getCursorKey(), refupdateAppointmentDate);
		} else {
			values.putNull(Team_Table.updateAppointmentDate.getCursorKey());
		}

		java.lang.Long refupdatePollDate = null;
		if (model.updatePollDate != null) {
			refupdatePollDate = global_typeConverterDateConverter.getDBValue(model.updatePollDate);
		}
		if (refupdatePollDate != null) {
			values.put(Team_Table.updatePollDate.getCursorKey(), refupdatePollDate);
		} else {
			values.putNull(Team_Table.updatePollDate.getCursorKey());
		}

	}

	/**
	 * Content values and insert values are the same here because every column, the id included, is
	 * written in both cases.
	 */
	@Override
	public final void bindToContentValues(ContentValues values, Team model) {
				bindToInsertValues(values, model);

	}

	/**
	 * Binds the values at slots start+1 through start+14 in the column order of
	 * getInsertStatementQuery. The offset lets the same values go into a statement whose first
	 * slots are already used; for example, with start 0 the id goes to slot 1 and updatePollDate
	 * to slot 14.
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, Team model, int start) {
		statement.bindLong( start + 1, model.id);
		if (model.league != null) {
			statement.bindString(start + 2 , model.league);
		}
		else {
			statement.bindNull(start + 2);
		}

		if (model.logo != null) {
			statement.bindLong(start + 3 , model.logo.id);
		}
		else {
			statement.bindNull(start + 3);
		}

		if (model.name != null) {
			statement.bindString(start + 4 , model.name);
		}
		else {
			statement.bindNull(start + 4);
		}

		if (model.shareUrl != null) {
			statement.bindString(start + 5 , model.shareUrl);
		}
		else {
			statement.bindNull(start + 5);
		}

		if (model.storeUrl != null) {
			statement.bindString(start + 6 , model.storeUrl);
		}
		else {
			statement.bindNull(start + 6);
		}

		// Primitive fields have no null case; an unset addressId binds as 0 and locked binds as 1L
		// or 0L.
		statement.bindLong( start + 7, model.addressId);
		statement.bindLong( start + 8, model.locked ? 1L : 0L);
		if (model.imageUrl != null) {
			statement.bindString(start + 9 , model.imageUrl);
		}
		else {
			statement.bindNull(start + 9);
		}

		// Dates bind as longs from the converter, with bindNull whenever the Date or its converted
		// value is null.
		java.lang.Long refupdateNewsDate = null;
		if (model.updateNewsDate != null) {
			refupdateNewsDate = global_typeConverterDateConverter.getDBValue(model.updateNewsDate);
		}
		if (refupdateNewsDate != null) {
			statement.bindLong(start + 10, refupdateNewsDate);
		} else {
			statement.bindNull(start + 10);
		}

		java.lang.Long refupdateTransactionDate = null;
		if (model.updateTransactionDate != null) {
			refupdateTransactionDate = global_typeConverterDateConverter.getDBValue(model.updateTransactionDate);
		}
		if (refupdateTransactionDate != null) {
			statement.bindLong(start + 11, refupdateTransactionDate);
		} else {
			statement.bindNull(start + 11);
		}

		java.lang.Long refupdatePenaltyDate = null;
		if (model.updatePenaltyDate != null) {
			refupdatePenaltyDate = global_typeConverterDateConverter.getDBValue(model.updatePenaltyDate);
		}
		if (refupdatePenaltyDate != null) {
			statement.bindLong(start + 12, refupdatePenaltyDate);
		} else {
			statement.bindNull(start + 12);
		}

		java.lang.Long refupdateAppointmentDate = null;
		if (model.updateAppointmentDate != null) {
			refupdateAppointmentDate = global_typeConverterDateConverter.getDBValue(model.updateAppointmentDate);
		}
		if (refupdateAppointmentDate != null) {
			statement.bindLong(start + 13, refupdateAppointmentDate);
		} else {
			statement.bindNull(start + 13);
		}

		java.lang.Long refupdatePollDate = null;
		if (model.updatePollDate != null) {
			refupdatePollDate = global_typeConverterDateConverter.getDBValue(model.updatePollDate);
		}
		if (refupdatePollDate != null) {
			statement.bindLong(start + 14, refupdatePollDate);
		} else {
			statement.bindNull(start + 14);
		}

	}

	/**
	 * Binding with offset 0 places the id at slot 1, which is where the insert query puts it.
	 */
	@Override
	public final void bindToStatement(DatabaseStatement statement, Team model) {
		bindToInsertStatement(statement, model, 0);
	}

	@Override
	public final String getInsertStatementQuery() {
		// The fourteen placeholders must stay in the order the bind methods use; adding a column
		// means changing this string, both bind methods and the creation query together.
		return "INSERT INTO `Team`(`id`,`league`,`logo_id`,`name`,`shareUrl`,`storeUrl`,`addressId`,`locked`,`imageUrl`,`updateNewsDate`,`updateTransactionDate`,`updatePenaltyDate`,`updateAppointmentDate`,`updatePollDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		// The same text as the insert query, so compiled and plain inserts bind the same slots.
		return "INSERT INTO `Team`(`id`,`league`,`logo_id`,`name`,`shareUrl`,`storeUrl`,`addressId`,`locked`,`imageUrl`,`updateNewsDate`,`updateTransactionDate`,`updatePenaltyDate`,`updateAppointmentDate`,`updatePollDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// The Image table name is looked up through FlowManager at runtime. With NO ACTION,
		// deleting an Image does not touch a Team that still points at it.
		return "CREATE TABLE IF NOT EXISTS `Team`(`id` INTEGER,`league` TEXT,`logo_id` INTEGER,`name` TEXT,`shareUrl` TEXT,`storeUrl` TEXT,`addressId` INTEGER,`locked` INTEGER,`imageUrl` TEXT,`updateNewsDate` INTEGER,`updateTransactionDate` INTEGER,`updatePenaltyDate` INTEGER,`updateAppointmentDate` INTEGER,`updatePollDate` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`logo_id`) REFERENCES " + FlowManager.getTableName(Image.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	@Override
	public final void loadFromCursor(Cursor cursor, Team model) {
		// getColumnIndex returns -1 when the cursor lacks the column, for example after a
		// projection. Like a NULL value, that resets the field to its default: 0 for numbers, null
		// for objects, false for locked.
		int indexid = cursor.getColumnIndex("id");
		if (indexid != -1 && !cursor.isNull(indexid)) {
			model.id = cursor.getLong(indexid);
		}
		else {
			model.id = 0;
		}

		int indexleague = cursor.getColumnIndex("league");
		if (indexleague != -1 && !cursor.isNull(indexleague)) {
			model.league = cursor.getString(indexleague);
		}
		else {
			model.league = null;
		}

		// Unlike the other fields, logo has no else branch, so a missing or NULL logo_id leaves
		// whatever logo the model already held. When an id is present, a separate query loads that
		// Image for every row read.
		int indexlogo_id = cursor.getColumnIndex("logo_id");
		if (indexlogo_id != -1 && !cursor.isNull(indexlogo_id)) {
			model.logo = new Select().from(Image.class).where(Image_Table.id.eq(cursor.getLong(indexlogo_id))).querySingle();
		}

		int indexname = cursor.getColumnIndex("name");
		if (indexname != -1 && !cursor.isNull(indexname)) {
			model.name = cursor.getString(indexname);
		}
		else {
			model.name = null;
		}

		int indexshareUrl = cursor.getColumnIndex("shareUrl");
		if (indexshareUrl != -1 && !cursor.isNull(indexshareUrl)) {
			model.shareUrl = cursor.getString(indexshareUrl);
		}
		else {
			model.shareUrl = null;
		}

		int indexstoreUrl = cursor.getColumnIndex("storeUrl");
		if (indexstoreUrl != -1 && !cursor.isNull(indexstoreUrl)) {
			model.storeUrl = cursor.getString(indexstoreUrl);
		}
		else {
			model.storeUrl = null;
		}

		int indexaddressId = cursor.getColumnIndex("addressId");
		if (indexaddressId != -1 && !cursor.isNull(indexaddressId)) {
			model.addressId = cursor.getLong(indexaddressId);
		}
		else {
			model.addressId = 0;
		}

		int indexlocked = cursor.getColumnIndex("locked");
		if (indexlocked != -1 && !cursor.isNull(indexlocked)) {
			// Only exactly 1 reads as true, matching the 1 and 0 written by the bind methods.
			model.locked = cursor.getInt(indexlocked) == 1;
		}
		else {
			model.locked = false;
		}

		int indeximageUrl = cursor.getColumnIndex("imageUrl");
		if (indeximageUrl != -1 && !cursor.isNull(indeximageUrl)) {
			model.imageUrl = cursor.getString(indeximageUrl);
		}
		else {
			model.imageUrl = null;
		}

		// Stored longs go back through the same converter used when binding, so a date round-trips
		// through the table.
		int indexupdateNewsDate = cursor.getColumnIndex("updateNewsDate");
		if (indexupdateNewsDate != -1 && !cursor.isNull(indexupdateNewsDate)) {
			model.updateNewsDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexupdateNewsDate));
		}
		else {
			model.updateNewsDate = null;
		}

		int indexupdateTransactionDate = cursor.getColumnIndex("updateTransactionDate");
		if (indexupdateTransactionDate != -1 && !cursor.isNull(indexupdateTransactionDate)) {
			model.updateTransactionDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexupdateTransactionDate));
		}
		else {
			model.updateTransactionDate = null;
		}

		int indexupdatePenaltyDate = cursor.getColumnIndex("updatePenaltyDate");
		if (indexupdatePenaltyDate != -1 && !cursor.isNull(indexupdatePenaltyDate)) {
			model.updatePenaltyDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexupdatePenaltyDate));
		}
		else {
			model.updatePenaltyDate = null;
		}

		int indexupdateAppointmentDate = cursor.getColumnIndex("updateAppointmentDate");
		if (indexupdateAppointmentDate != -1 && !cursor.isNull(indexupdateAppointmentDate)) {
			model.updateAppointmentDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexupdateAppointmentDate));
		}
		else {
			model.updateAppointmentDate = null;
		}

		int indexupdatePollDate = cursor.getColumnIndex("updatePollDate");
		if (indexupdatePollDate != -1 && !cursor.isNull(indexupdatePollDate)) {
			model.updatePollDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexupdatePollDate));
		}
		else {
			model.updatePollDate = null;
		}
		// Called once all columns have been read, so it runs with the freshly loaded id; its
		// return value is discarded.
		model.getStatisticsCategories();
	}

	@Override
	public final boolean exists(Team model, DatabaseWrapper wrapper) {
		// Counts rows that match the primary key clause; any count above zero means the team row
		// is already stored.
		return new Select(Method.count()).from(Team.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
	}

	@Override
	public final ConditionGroup getPrimaryConditionClause(Team model) {
		ConditionGroup clause = ConditionGroup.clause();
		// The primary key is id alone, so two Team objects with the same id refer to the same row.
		clause.and(Team_Table.id.eq(model.id));
		return clause;
	}

	/**
	 * Each statistics category is deleted before the team row. The field is then cleared so the
	 * model no longer holds the deleted entries. The team row goes last.
	 */
	@Override
	public final void delete(Team model) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.delete();
			}
		}
		model.statisticsCategories = null;
		super.delete(model);
	}

	/**
	 * Same order as the delete above, but every step runs on the given wrapper, so children and
	 * the team use the same database connection.
	 */
	@Override
	public final void delete(Team model, DatabaseWrapper wrapper) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.delete(wrapper);
			}
		}
		model.statisticsCategories = null;
		super.delete(model, wrapper);
	}

	/**
	 * Each statistics category is saved before the team row. If the list from
	 * getStatisticsCategories is null, only the team itself is saved.
	 */
	@Override
	public final void save(Team model) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.save();
			}
		}
		super.save(model);
	}

	/**
	 * Children are inserted before the team. A failure on one child stops the loop before the team
	 * row is inserted.
	 */
	@Override
	public final void insert(Team model) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.insert();
			}
		}
		super.insert(model);
	}

	/**
	 * Children are updated first; they are not cleared afterwards, unlike in delete.
	 */
	@Override
	public final void update(Team model) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.update();
			}
		}
		super.update(model);
	}

	/**
	 * This and the next two overloads repeat the cascade on the supplied wrapper, keeping child
	 * and parent writes on one connection.
	 */
	@Override
	public final void save(Team model, DatabaseWrapper wrapper) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.save(wrapper);
			}
		}
		super.save(model, wrapper);
	}

	@Override
	public final void insert(Team model, DatabaseWrapper wrapper) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.insert(wrapper);
			}
		}
		super.insert(model, wrapper);
	}

	@Override
	public final void update(Team model, DatabaseWrapper wrapper) {
		if (model.getStatisticsCategories() != null) {
			for(BaseModel models : model.getStatisticsCategories()) {
				models.update(wrapper);
			}
		}
		super.update(model, wrapper);
	}

	/**
	 * Returns a blank Team for loadFromCursor to fill; its fields keep their defaults until a
	 * cursor row is read.
	 */
	@Override
	public final Team newInstance() {
		return new Team();
	}

	/**
	 * Delegates to Team_Table, so an unknown name throws there with the same message as any other
	 * lookup.
	 */
	@Override
	public final BaseProperty getProperty(String name) {
		return Team_Table.getProperty(name);
	}
}
