/*
 * Maps BetGameData objects to the `BetGameData` SQLite table for DBFlow. It builds the create
 * statement, binds values for inserts and updates, rebuilds objects from a cursor and checks
 * existence by id. The column order is id, success, betGame_id, teamId. The insert forms leave out
 * id so that SQLite assigns it, and updateAutoIncrement copies the new value back into the model.
 * success goes through the Boolean type converter as an Integer. The game reference is stored as
 * the game's id and is resolved with a separate select when a row is read.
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
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * This is generated code. Please do not modify
 */												
public final class BetGameData_Adapter extends ModelAdapter<BetGameData> {
	
    /**
     * Constructor that takes in the {@link de.ms4.deinteam.domain.AppDatabase}
     * @param holder database holder.
     * @param db database.
     */
	public BetGameData_Adapter(DatabaseHolder holder, DatabaseDefinition db) {
		super(db);
	}

	@Override
	public final Class<BetGameData> getModelClass() {
		return BetGameData.class;
	}

	@Override
	public final String getTableName() {
		return "`BetGameData`";
	}

	@Override
	public final void updateAutoIncrement(BetGameData model, Number id) {
					// Copies the id SQLite generated into the model, so later saves update this
					// row instead of inserting a new one.
					model.setId(id.longValue());
							}

	@Override
	public final Number getAutoIncrementingId(BetGameData model) {
		return model.getId();
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return BetGameData_Table.getAllColumnProperties();
	}

	@Override
	public final void bindToInsertValues(ContentValues values,
			BetGameData model) {
						// A null success becomes SQL NULL. Otherwise the registered converter
						// turns the Boolean into an Integer.
						Integer refsuccess = null;
						if (model.isSuccess() != null) {
							refsuccess = (Integer) (FlowManager.getTypeConverterForClass(Boolean.class)).getDBValue(model.isSuccess());
						}
						if (refsuccess != null) {
					values.put(BetGameData_Table.success.getCursorKey(), refsuccess);
				} else {
			values.putNull(BetGameData_Table.success.getCursorKey());
		}
		// Only the game's id is written, so a game that has not been saved would store 0.
		if (model.getBetGame() != null) {
					values.put(BetGameData_Table.betGame_id.getCursorKey(), model.getBetGame().getId());
				} else {
			values.putNull("`betGame_id`");
		}
				values.put(BetGameData_Table.teamId.getCursorKey(), model.getTeamId());
			}

	@Override
	public final void bindToContentValues(ContentValues values,
			BetGameData model) {
						// Writes id first, then the same three values used for an insert.
						values.put(BetGameData_Table.id.getCursorKey(), model.getId());
				bindToInsertValues(values, model);
			}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement,
			BetGameData model, int start) {
						Integer refsuccess = null;
						if (model.isSuccess() != null) {
							refsuccess = (Integer) (FlowManager.getTypeConverterForClass(Boolean.class)).getDBValue(model.isSuccess());
						}
						if (refsuccess != null) {
					// Positions are offset by start. The insert statement passes 0 and fills 1 to
					// 3, while bindToStatement passes 1 after putting id at 1, so the values land
					// in 2 to 4 of the compiled query.
					statement.bindLong(1 + start, refsuccess);
				} else {
			statement.bindNull(1 + start);
		}
		if (model.getBetGame() != null) {
					statement.bindLong(2 + start, model.getBetGame().getId());
				} else {
			statement.bindNull(2 + start);
		}
				statement.bindLong(3 + start, model.getTeamId());
			}

	@Override
	public final void bindToStatement(DatabaseStatement statement,
			BetGameData model) {
					statement.bindLong(1, model.getId());
				bindToInsertStatement(statement, model, 1);
			}

	@Override
	public final String getInsertStatementQuery() {
		return "INSERT INTO `BetGameData`(`success`,`betGame_id`,`teamId`) VALUES (?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `BetGameData`(`id`,`success`,`betGame_id`,`teamId`) VALUES (?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// The foreign key to BetGame's id uses NO ACTION, so deleting or updating a game does not
		// cascade to these rows.
		return "CREATE TABLE IF NOT EXISTS `BetGameData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`success` INTEGER,`betGame_id` INTEGER,`teamId` INTEGER, FOREIGN KEY(`betGame_id`) REFERENCES " + FlowManager.getTableName(BetGame.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	@Override
	public final void loadFromCursor(Cursor cursor, BetGameData model) {
							// A missing or NULL column resets the field to 0 or null, so a reused
							// model keeps no stale values.
							int indexid = cursor.getColumnIndex("id");
				if(indexid != -1 && !cursor.isNull(indexid)) {
																model.setId(cursor.getLong(indexid));
							} else {
										model.setId(0);
								}
										int indexsuccess = cursor.getColumnIndex("success");
				if(indexsuccess != -1 && !cursor.isNull(indexsuccess)) {
																model.setSuccess((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexsuccess)));
							} else {
										model.setSuccess(null);
								}
										int indexbetGame_id = cursor.getColumnIndex("betGame_id");
				if(indexbetGame_id != -1 && !cursor.isNull(indexbetGame_id)) {
																// Runs one extra query per row. When betGame_id is
																// NULL, betGame is left as it was on the model.
																model.setBetGame(new Select().from(BetGame.class).where()
					.and(BetGame_Table.id.eq(cursor.getLong(indexbetGame_id))).querySingle());
							}
										int indexteamId = cursor.getColumnIndex("teamId");
				if(indexteamId != -1 && !cursor.isNull(indexteamId)) {
																model.setTeamId(cursor.getLong(indexteamId));
							} else {
										model.setTeamId(0);
								}
						}

	@Override
	public final boolean exists(BetGameData model, DatabaseWrapper wrapper) {
		// A model with a non-positive id counts as absent without querying, so new objects are
		// inserted.
		return model.getId() > 0 && new Select(Method.count()).from(BetGameData.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
	}

	@Override
	public final ConditionGroup getPrimaryConditionClause(BetGameData model) {
		// Rows are identified by id alone.
		ConditionGroup clause = ConditionGroup.clause();
									clause.and(BetGameData_Table.id.eq(model.getId()));
												return clause;
	}

	@Override
	public final BetGameData newInstance() {
		return new BetGameData();
	}

	@Override
	public final BaseProperty getProperty(String name) {
		return BetGameData_Table.getProperty(name);
	}

	}
