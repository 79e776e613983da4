/*
 * Declares the app's local SQLite database for DBFlow and the chain of schema migrations that
 * bring an installed copy up to the declared version 47. On an upgrade, DBFlow runs each
 * @Migration whose version lies above the stored version and at or below the new one, ordered by
 * version. Most steps are AlterTableMigration subclasses. They queue ADD COLUMN statements in
 * onPreMigrate, and the base class then runs them against the table of the model class passed to
 * its constructor. Two steps are BaseMigration subclasses that run raw SQL directly: one clears
 * data and rebuilds the Appointment table, the other resets a stored date on every Team row.
 */
package de.ms4.deinteam.domain;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.poll.PollAnswer;
import de.ms4.deinteam.domain.poll.UserPoll;
import de.ms4.deinteam.domain.poll.UserPoll_PollAnswer;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;

@Database(name = AppDatabase.NAME, version = 47, foreignKeysSupported = true)
public class AppDatabase {
    /**
     * DBFlow derives the database file from this name, so changing it would open a new, empty
     * database instead of upgrading the existing one.
     */
    public static final String NAME = "ms4_mein_team";

    /**
     * Adds shoeBrand to TeamUser, and version 46 adds the same column to TeamUserForTeam, so both
     * tables keep matching profile columns. As with every ADD COLUMN in this class, rows that
     * already exist get NULL in the new column.
     */
    @Migration(version = 47, database = AppDatabase.class)
    public static class AlterTableMigration47 extends AlterTableMigration<TeamUser> {
        /**
         * DBFlow creates the migration with the model class, and the constructor passes it on so
         * the base class can resolve the table name that addColumn targets. Every
         * AlterTableMigration below uses this same pattern.
         */
        public AlterTableMigration47(Class<TeamUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // SQLite rejects ADD COLUMN for a name the table already has, so this step expects
            // shoeBrand to be absent before version 47.
            addColumn(SQLiteType.TEXT, "shoeBrand");
        }
    }

    /**
     * Counterpart of version 47, applied one version earlier to TeamUserForTeam.
     */
    @Migration(version = 46, database = AppDatabase.class)
    public static class AlterTableMigration46 extends AlterTableMigration<TeamUserForTeam> {
        public AlterTableMigration46(Class<TeamUserForTeam> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "shoeBrand");
        }
    }

    /**
     * Adds the same three status columns that version 44 adds to TeamUser, keeping the two user
     * tables aligned.
     */
    @Migration(version = 45, database = AppDatabase.class)
    public static class AlterTableMigration45 extends AlterTableMigration<TeamUserForTeam> {
        public AlterTableMigration45(Class<TeamUserForTeam> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The status is TEXT, while its start and end dates are INTEGER columns; rows already
            // present hold NULL in all three.
            addColumn(SQLiteType.TEXT, "status");
            addColumn(SQLiteType.INTEGER, "statusStartDate");
            addColumn(SQLiteType.INTEGER, "statusEndDate");
        }
    }

    /**
     * The first of the paired status migrations, applied to TeamUser before version 45 repeats it
     * for TeamUserForTeam.
     */
    @Migration(version = 44, database = AppDatabase.class)
    public static class AlterTableMigration44 extends AlterTableMigration<TeamUser> {
        public AlterTableMigration44(Class<TeamUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "status");
            addColumn(SQLiteType.INTEGER, "statusStartDate");
            addColumn(SQLiteType.INTEGER, "statusEndDate");
        }
    }

    /**
     * Uses raw SQL because it changes existing data rather than the schema.
     */
    @Migration(version = 43, database = AppDatabase.class)
    public static class BaseMigration43 extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            // Overwrites updateAppointmentDate on every Team row, whatever its earlier value,
            // including NULL left by version 32. The text '0' is stored as the integer 0 because
            // the column was declared INTEGER, and SQLite's type affinity converts numeric text.
            // Any upgrade from a version below 43 applies it exactly once.
            database.execSQL("UPDATE Team SET `updateAppointmentDate`='0'");
        }
    }

    /**
     * Adds four sizing columns to TeamUser, one version after version 41 adds the same four to
     * TeamUserForTeam.
     */
    @Migration(version = 42, database = AppDatabase.class)
    public static class AlterTableMigration42 extends AlterTableMigration<TeamUser> {
        public AlterTableMigration42(Class<TeamUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "shoes");
            // REAL lets shoeSize hold fractional values such as 42.5, while jerseySize and
            // trousersSize are stored as TEXT.
            addColumn(SQLiteType.REAL, "shoeSize");
            addColumn(SQLiteType.TEXT, "jerseySize");
            addColumn(SQLiteType.TEXT, "trousersSize");
        }
    }

    /**
     * Same four columns as version 42, but added to TeamUserForTeam.
     */
    @Migration(version = 41, database = AppDatabase.class)
    public static class AlterTableMigration41 extends AlterTableMigration<TeamUserForTeam> {
        public AlterTableMigration41(Class<TeamUserForTeam> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "shoes");
            addColumn(SQLiteType.REAL, "shoeSize");
            addColumn(SQLiteType.TEXT, "jerseySize");
            addColumn(SQLiteType.TEXT, "trousersSize");
        }
    }

    /**
     * Versions 33 to 37 each add a lastUpdated INTEGER column to one table, in this order:
     * Message, Appointment, Penalty, Transaction, then Poll.
     */
    @Migration(version = 37, database = AppDatabase.class)
    public static class AlterTableMigration37 extends AlterTableMigration<Poll> {
        public AlterTableMigration37(Class<Poll> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "lastUpdated");
        }
    }

    @Migration(version = 36, database = AppDatabase.class)
    public static class AlterTableMigration36 extends AlterTableMigration<Transaction> {
        public AlterTableMigration36(Class<Transaction> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "lastUpdated");
        }
    }

    @Migration(version = 35, database = AppDatabase.class)
    public static class AlterTableMigration35 extends AlterTableMigration<Penalty> {
        public AlterTableMigration35(Class<Penalty> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "lastUpdated");
        }
    }

    /**
     * The Appointment table rebuilt in version 31 has no lastUpdated column, so this step must
     * come after that rebuild, and ordering by version guarantees that it does.
     */
    @Migration(version = 34, database = AppDatabase.class)
    public static class AlterTableMigration34 extends AlterTableMigration<Appointment> {
        public AlterTableMigration34(Class<Appointment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "lastUpdated");
        }
    }

    @Migration(version = 33, database = AppDatabase.class)
    public static class AlterTableMigration33 extends AlterTableMigration<Message> {
        public AlterTableMigration33(Class<Message> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "lastUpdated");
        }
    }

    /**
     * Adds five per-section update dates to Team in one step.
     */
    @Migration(version = 32, database = AppDatabase.class)
    public static class AlterTableMigration32 extends AlterTableMigration<Team> {
        public AlterTableMigration32(Class<Team> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // All five are INTEGER, and rows that existed before version 32 hold NULL until they
            // are written. Version 43 later sets updateAppointmentDate to 0 on every row.
            addColumn(SQLiteType.INTEGER, "updateNewsDate");
            addColumn(SQLiteType.INTEGER, "updateTransactionDate");
            addColumn(SQLiteType.INTEGER, "updatePenaltyDate");
            addColumn(SQLiteType.INTEGER, "updateAppointmentDate");
            addColumn(SQLiteType.INTEGER, "updatePollDate");
        }
    }

    /**
     * Runs raw SQL instead of ALTER statements, because it empties tables and replaces the
     * Appointment schema outright.
     */
    @Migration(version = 31, database = AppDatabase.class)
    public static class BaseMigration31 extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            // These six DELETE statements remove every row but keep each table and its schema.
            // Transaction is quoted with backticks because TRANSACTION is an SQL keyword.
            database.execSQL("DELETE FROM Poll");
            database.execSQL("DELETE FROM Penalty");
            database.execSQL("DELETE FROM `Transaction`");
            database.execSQL("DELETE FROM Journal");
            database.execSQL("DELETE FROM Message");
            database.execSQL("DELETE FROM AppointmentAnswer");
            // Appointment and Calendar are dropped entirely, and IF EXISTS keeps the step from
            // failing when a table is absent. Only Appointment is created again below.
            database.execSQL("DROP TABLE IF EXISTS Appointment");
            database.execSQL("DROP TABLE IF EXISTS Calendar");

            // The rebuilt table lists every column in full, including parentId, teamUserIds,
            // recurringEndDate, summary and dateCreated, which versions 7 to 21 had added with
            // ALTER and which the DROP discarded. The Team table name comes from FlowManager so
            // the reference matches DBFlow's own naming. With NO ACTION and foreign keys on,
            // SQLite fails any delete or key change on a Team row that appointments still
            // reference.
            String createTransactionTable = "CREATE TABLE IF NOT EXISTS `Appointment`(`id` INTEGER,`teamForeignKeyContainer_id` INTEGER,`date` INTEGER,`start` INTEGER,`end` INTEGER,`isFullTime` INTEGER,`isRecurring` INTEGER,`parentId` INTEGER,`reminder` INTEGER,`meetAtDate` INTEGER,`meetingPoint` INTEGER,`dateCreated` INTEGER,`opponent` TEXT,`summary` TEXT,`eventType` TEXT,`creatorId` INTEGER,`birthdayBoyId` INTEGER,`repeatMode` TEXT,`teamUserIds` TEXT,`recurringEndDate` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`teamForeignKeyContainer_id`) REFERENCES " + FlowManager.getTableName(Team.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
            database.execSQL(createTransactionTable);
        }
    }

    /**
     * Adds five push-related INTEGER columns to AppUser at once; rows already present start at
     * NULL in each of them.
     */
    @Migration(version = 30, database = AppDatabase.class)
    public static class AlterTableMigration30 extends AlterTableMigration<AppUser> {
        public AlterTableMigration30(Class<AppUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "newsPushEnabled");
            addColumn(SQLiteType.INTEGER, "calendarPushEnabled");
            addColumn(SQLiteType.INTEGER, "cashPushEnabled");
            addColumn(SQLiteType.INTEGER, "teamPushEnabled");
            addColumn(SQLiteType.INTEGER, "gamePushEnabled");
        }
    }

    /**
     * Versions 27 to 29 add a TEXT name column to TeamUserForTeam, TeamUser and Rank in turn.
     */
    @Migration(version = 29, database = AppDatabase.class)
    public static class AlterTableMigration29 extends AlterTableMigration<Rank> {
        public AlterTableMigration29(Class<Rank> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "name");
        }
    }

    @Migration(version = 28, database = AppDatabase.class)
    public static class AlterTableMigration28 extends AlterTableMigration<TeamUser> {
        public AlterTableMigration28(Class<TeamUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "name");
        }
    }

    @Migration(version = 27, database = AppDatabase.class)
    public static class AlterTableMigration27 extends AlterTableMigration<TeamUserForTeam> {
        public AlterTableMigration27(Class<TeamUserForTeam> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "name");
        }
    }

    /**
     * Versions 23 to 26 add imageUrl to TeamUser, Team, Message and TeamUserForTeam, one table per
     * version.
     */
    @Migration(version = 26, database = AppDatabase.class)
    public static class AlterTableMigration26 extends AlterTableMigration<TeamUserForTeam> {
        public AlterTableMigration26(Class<TeamUserForTeam> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "imageUrl");
        }
    }

    @Migration(version = 25, database = AppDatabase.class)
    public static class AlterTableMigration25 extends AlterTableMigration<Message> {
        public AlterTableMigration25(Class<Message> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "imageUrl");
        }
    }

    @Migration(version = 24, database = AppDatabase.class)
    public static class AlterTableMigration24 extends AlterTableMigration<Team> {
        public AlterTableMigration24(Class<Team> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "imageUrl");
        }
    }

    @Migration(version = 23, database = AppDatabase.class)
    public static class AlterTableMigration23 extends AlterTableMigration<TeamUser> {
        public AlterTableMigration23(Class<TeamUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "imageUrl");
        }
    }

    /**
     * Adds locked to Team. TeamUserForTeam received the same column in version 2 and TeamUser in
     * version 16.
     */
    @Migration(version = 22, database = AppDatabase.class)
    public static class AlterTableMigration22 extends AlterTableMigration<Team> {
        public AlterTableMigration22(Class<Team> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "locked");
        }
    }

    @Migration(version = 21, database = AppDatabase.class)
    public static class AlterTableMigration21 extends AlterTableMigration<Appointment> {
        public AlterTableMigration21(Class<Appointment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "dateCreated");
        }
    }

    /**
     * Adds matchDayWins to Rank.
     */
    @Migration(version = 20, database = AppDatabase.class)
    public static class AlterTableMigration20 extends AlterTableMigration<Rank> {
        public AlterTableMigration20(Class<Rank> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // REAL allows non-whole values here, such as 1.5, where an INTEGER column would not.
            addColumn(SQLiteType.REAL, "matchDayWins");
        }
    }

    @Migration(version = 19, database = AppDatabase.class)
    public static class AlterTableMigration19 extends AlterTableMigration<Team> {
        public AlterTableMigration19(Class<Team> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "storeUrl");
        }
    }

    @Migration(version = 18, database = AppDatabase.class)
    public static class AlterTableMigration18 extends AlterTableMigration<Team> {
        public AlterTableMigration18(Class<Team> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "addressId");
        }
    }

    /**
     * Adds a TEXT summary to Appointment. The version 31 rebuild keeps this column in its CREATE
     * statement.
     */
    @Migration(version = 17, database = AppDatabase.class)
    public static class AlterTableMigration17 extends AlterTableMigration<Appointment> {
        public AlterTableMigration17(Class<Appointment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "summary");
        }
    }

    @Migration(version = 16, database = AppDatabase.class)
    public static class AlterTableMigration16 extends AlterTableMigration<TeamUser> {
        public AlterTableMigration16(Class<TeamUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "locked");
        }
    }

    @Migration(version = 15, database = AppDatabase.class)
    public static class AlterTableMigration15 extends AlterTableMigration<TeamUser> {
        public AlterTableMigration15(Class<TeamUser> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "badges");
        }
    }

    /**
     * Versions 14 and 15 add the same badges TEXT column to TeamUserForTeam and then TeamUser.
     */
    @Migration(version = 14, database = AppDatabase.class)
    public static class AlterTableMigration14 extends AlterTableMigration<TeamUserForTeam> {
        public AlterTableMigration14(Class<TeamUserForTeam> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "badges");
        }
    }

    /**
     * Adds recurringEndDate to Appointment, which the version 31 rebuild also keeps.
     */
    @Migration(version = 13, database = AppDatabase.class)
    public static class AlterTableMigration13 extends AlterTableMigration<Appointment> {
        public AlterTableMigration13(Class<Appointment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "recurringEndDate");
        }
    }

    /**
     * Adds the team reference column to UserPoll_PollAnswer, one version after UserPoll and
     * PollAnswer received it.
     */
    @Migration(version = 12, database = AppDatabase.class)
    public static class AlterTableMigration12 extends AlterTableMigration<UserPoll_PollAnswer> {
        public AlterTableMigration12(Class<UserPoll_PollAnswer> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The column is added with only its type, so this step attaches no foreign key
            // constraint to it.
            addColumn(SQLiteType.INTEGER, "teamForeignKeyContainer_id");
        }
    }

    /**
     * Two migrations share version 11, and both run in the same upgrade. Each touches a different
     * table, so their relative order makes no difference.
     */
    @Migration(version = 11, database = AppDatabase.class)
    public static class UserPollTableMigration11 extends AlterTableMigration<UserPoll> {
        public UserPollTableMigration11(Class<UserPoll> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "teamForeignKeyContainer_id");
        }
    }

    @Migration(version = 11, database = AppDatabase.class)
    public static class PollAnswerTableMigration11 extends AlterTableMigration<PollAnswer> {
        public PollAnswerTableMigration11(Class<PollAnswer> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "teamForeignKeyContainer_id");
        }
    }

    /**
     * Adds teamUserIds as TEXT, and the version 31 rebuild keeps it with the same type.
     */
    @Migration(version = 9, database = AppDatabase.class)
    public static class AlterTableMigration9 extends AlterTableMigration<Appointment> {
        public AlterTableMigration9(Class<Appointment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "teamUserIds");
        }
    }

    /**
     * Adds isDisabled to Penalty as an INTEGER column.
     */
    @Migration(version = 8, database = AppDatabase.class)
    public static class AlterTableMigration8 extends AlterTableMigration<Penalty> {
        public AlterTableMigration8(Class<Penalty> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "isDisabled");
        }
    }

    /**
     * Adds parentId to Appointment; the version 31 rebuild keeps it as an INTEGER column.
     */
    @Migration(version = 7, database = AppDatabase.class)
    public static class AlterTableMigration7 extends AlterTableMigration<Appointment> {
        public AlterTableMigration7(Class<Appointment> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "parentId");
        }
    }

    /**
     * Adds three Penalty columns in a single step, so an upgrade from version 3 gains all of them
     * together.
     */
    @Migration(version = 4, database = AppDatabase.class)
    public static class AlterTableMigration4 extends AlterTableMigration<Penalty> {
        public AlterTableMigration4(Class<Penalty> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "isFinancialAmount");
            addColumn(SQLiteType.TEXT, "type");
            addColumn(SQLiteType.INTEGER, "dateCleared");
        }
    }

    /**
     * Gives Penalty its team reference column. Like version 12, it is added with only its type and
     * carries no REFERENCES clause.
     */
    @Migration(version = 3, database = AppDatabase.class)
    public static class AlterTableMigration3 extends AlterTableMigration<Penalty> {
        public AlterTableMigration3(Class<Penalty> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "teamForeignKeyContainer_id");
        }
    }

    /**
     * The oldest migration, which runs on any upgrade that starts from version 1.
     */
    @Migration(version = 2, database = AppDatabase.class)
    public static class AlterTableMigration2 extends AlterTableMigration<TeamUserForTeam> {
        public AlterTableMigration2(Class<TeamUserForTeam> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "locked");
        }
    }
}
