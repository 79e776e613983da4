/*
 * Declares one SQLite database to the DBFlow library and supplies the settings and lookup tables
 * the library reads when it opens and upgrades it. The constructor does all the work in three
 * passes over shared state: it tells the supplied DatabaseHolder which table classes belong here,
 * fills the inherited migrationMap with the upgrade steps for each schema version, and then fills
 * the inherited model lists and maps with each table's name and adapters. The overridden getters
 * after it return fixed values, including the schema version 47, which the highest migration key
 * matches.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.sql.migration.Migration;

import de.ms4.deinteam.domain.AppDatabase;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUser_Adapter;
import de.ms4.deinteam.domain.AppUser_Container;
import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.bet.BetGame;
import de.ms4.deinteam.domain.bet.BetGameData;
import de.ms4.deinteam.domain.bet.BetGameData_Adapter;
import de.ms4.deinteam.domain.bet.BetGameData_Container;
import de.ms4.deinteam.domain.bet.BetGame_Adapter;
import de.ms4.deinteam.domain.bet.BetGame_Container;
import de.ms4.deinteam.domain.bet.BetMatchTeam;
import de.ms4.deinteam.domain.bet.BetMatchTeam_Adapter;
import de.ms4.deinteam.domain.bet.BetMatchTeam_Container;
import de.ms4.deinteam.domain.bet.Bet_Adapter;
import de.ms4.deinteam.domain.bet.Bet_Container;
import de.ms4.deinteam.domain.bet.Match;
import de.ms4.deinteam.domain.bet.MatchDay;
import de.ms4.deinteam.domain.bet.MatchDay_Adapter;
import de.ms4.deinteam.domain.bet.MatchDay_Container;
import de.ms4.deinteam.domain.bet.Match_Adapter;
import de.ms4.deinteam.domain.bet.Match_Container;
import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.domain.bet.Rank_Adapter;
import de.ms4.deinteam.domain.bet.Rank_Container;
import de.ms4.deinteam.domain.bet.Ranking;
import de.ms4.deinteam.domain.bet.Ranking_Adapter;
import de.ms4.deinteam.domain.bet.Ranking_Container;
import de.ms4.deinteam.domain.bet.Result;
import de.ms4.deinteam.domain.bet.Result_Adapter;
import de.ms4.deinteam.domain.bet.Result_Container;
import de.ms4.deinteam.domain.calendar.Address;
import de.ms4.deinteam.domain.calendar.Address_Adapter;
import de.ms4.deinteam.domain.calendar.Address_Container;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer_Adapter;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer_Container;
import de.ms4.deinteam.domain.calendar.Appointment_Adapter;
import de.ms4.deinteam.domain.calendar.Appointment_Container;
import de.ms4.deinteam.domain.contest.Contest;
import de.ms4.deinteam.domain.contest.Contest_Adapter;
import de.ms4.deinteam.domain.contest.Contest_Container;
import de.ms4.deinteam.domain.contest.FormField;
import de.ms4.deinteam.domain.contest.FormField_Adapter;
import de.ms4.deinteam.domain.contest.FormField_Container;
import de.ms4.deinteam.domain.contest.StandardField;
import de.ms4.deinteam.domain.contest.StandardField_Adapter;
import de.ms4.deinteam.domain.contest.StandardField_Container;
import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.media.Image_Adapter;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.news.Message_Adapter;
import de.ms4.deinteam.domain.news.Message_Container;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.penalty.PenaltyDescription_Adapter;
import de.ms4.deinteam.domain.penalty.Penalty_Adapter;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.poll.PollAnswer;
import de.ms4.deinteam.domain.poll.PollAnswer_Adapter;
import de.ms4.deinteam.domain.poll.Poll_Adapter;
import de.ms4.deinteam.domain.poll.Poll_Container;
import de.ms4.deinteam.domain.poll.UserPoll;
import de.ms4.deinteam.domain.poll.UserPoll_Adapter;
import de.ms4.deinteam.domain.poll.UserPoll_PollAnswer;
import de.ms4.deinteam.domain.poll.UserPoll_PollAnswer_Adapter;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.register.Journal_Adapter;
import de.ms4.deinteam.domain.register.Journal_Container;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.register.TransactionCategory;
import de.ms4.deinteam.domain.register.TransactionCategory_Adapter;
import de.ms4.deinteam.domain.register.Transaction_Adapter;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.statistics.StatisticsCategory_Adapter;
import de.ms4.deinteam.domain.statistics.StatisticsCategory_Container;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics_Adapter;
import de.ms4.deinteam.domain.team.Role;
import de.ms4.deinteam.domain.team.Role_Adapter;
import de.ms4.deinteam.domain.team.Role_Container;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Adapter;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Container;
import de.ms4.deinteam.domain.team.TeamUser_Adapter;
import de.ms4.deinteam.domain.team.TeamUser_Container;
import de.ms4.deinteam.domain.team.Team_Adapter;
import de.ms4.deinteam.domain.team.Team_Container;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties 33 table classes, their row adapters and the schema upgrade steps to one database
 * definition; the class is final and keeps no fields of its own, only filling collections
 * inherited from DatabaseDefinition.
 */
public final class AppDatabasems4_mein_team_Database extends DatabaseDefinition {

  /**
   * Runs every registration in one pass, so a definition is complete only after this returns; each
   * adapter created below receives this same instance together with the holder, so adapters and
   * the holder share one definition object. The table list here names the same 33 classes as the
   * models list further down, in the same order.
   */
  public AppDatabasems4_mein_team_Database(DatabaseHolder holder) {
    // Maps each table class to this definition in the holder, so code that starts from a class
    // such as Bet can find the database it lives in; a class left out of this list has no entry in
    // the holder even if it is added to models below.
    holder.putDatabaseForTable(Bet.class, this);
    holder.putDatabaseForTable(FormField.class, this);
    holder.putDatabaseForTable(UserPoll_PollAnswer.class, this);
    holder.putDatabaseForTable(PollAnswer.class, this);
    holder.putDatabaseForTable(MatchDay.class, this);
    holder.putDatabaseForTable(Poll.class, this);
    holder.putDatabaseForTable(Transaction.class, this);
    holder.putDatabaseForTable(TeamUserForTeam.class, this);
    holder.putDatabaseForTable(Address.class, this);
    holder.putDatabaseForTable(Rank.class, this);
    holder.putDatabaseForTable(Image.class, this);
    holder.putDatabaseForTable(UserPoll.class, this);
    holder.putDatabaseForTable(Ranking.class, this);
    holder.putDatabaseForTable(Result.class, this);
    holder.putDatabaseForTable(AppointmentAnswer.class, this);
    holder.putDatabaseForTable(StandardField.class, this);
    holder.putDatabaseForTable(BetMatchTeam.class, this);
    holder.putDatabaseForTable(BetGame.class, this);
    holder.putDatabaseForTable(BetGameData.class, this);
    holder.putDatabaseForTable(Match.class, this);
    holder.putDatabaseForTable(PenaltyDescription.class, this);
    holder.putDatabaseForTable(Team.class, this);
    holder.putDatabaseForTable(StatisticsCategory.class, this);
    holder.putDatabaseForTable(TransactionCategory.class, this);
    holder.putDatabaseForTable(Contest.class, this);
    holder.putDatabaseForTable(Message.class, this);
    holder.putDatabaseForTable(TeamUser.class, this);
    holder.putDatabaseForTable(Role.class, this);
    holder.putDatabaseForTable(Appointment.class, this);
    holder.putDatabaseForTable(AppUser.class, this);
    holder.putDatabaseForTable(Journal.class, this);
    holder.putDatabaseForTable(Penalty.class, this);
    holder.putDatabaseForTable(TeamUserStatistics.class, this);

    // Each block creates a fresh list, stores it under a schema version key, then adds to it;
    // adding after the put still works because the map holds a reference to the same list object,
    // not a copy. Keys run from 2 to 47 but skip 5, 6, 10, 38, 39 and 40, so those versions have
    // no steps registered here.
    List<Migration> migration_2 = new ArrayList<>();
    migrationMap.put(2, migration_2);
    // Alter-table migrations take the table class they change, which ties each step to one table;
    // TeamUserForTeam, for example, is altered at versions 2, 14, 26, 27, 41, 45 and 46.
    migration_2.add(new AppDatabase.AlterTableMigration2(TeamUserForTeam.class));

    List<Migration> migration_3 = new ArrayList<>();
    migrationMap.put(3, migration_3);
    // Penalty receives steps at versions 3, 4, 8 and 35, each as its own list so each belongs to
    // one version number.
    migration_3.add(new AppDatabase.AlterTableMigration3(Penalty.class));

    List<Migration> migration_4 = new ArrayList<>();
    migrationMap.put(4, migration_4);
    migration_4.add(new AppDatabase.AlterTableMigration4(Penalty.class));

    List<Migration> migration_7 = new ArrayList<>();
    migrationMap.put(7, migration_7);
    // Appointment is the most altered table here, at versions 7, 9, 13, 17, 21 and 34.
    migration_7.add(new AppDatabase.AlterTableMigration7(Appointment.class));

    List<Migration> migration_8 = new ArrayList<>();
    migrationMap.put(8, migration_8);
    migration_8.add(new AppDatabase.AlterTableMigration8(Penalty.class));

    List<Migration> migration_9 = new ArrayList<>();
    migrationMap.put(9, migration_9);
    migration_9.add(new AppDatabase.AlterTableMigration9(Appointment.class));

    List<Migration> migration_11 = new ArrayList<>();
    migrationMap.put(11, migration_11);
    // Version 11 is the only key with two entries; the list keeps them in insertion order,
    // PollAnswer first and UserPoll second, so swapping these two lines changes the order they sit
    // in for that version.
    migration_11.add(new AppDatabase.PollAnswerTableMigration11(PollAnswer.class));
    migration_11.add(new AppDatabase.UserPollTableMigration11(UserPoll.class));

    List<Migration> migration_12 = new ArrayList<>();
    migrationMap.put(12, migration_12);
    // The join table UserPoll_PollAnswer gets its step at version 12, one version after the two
    // poll tables it joins are changed at 11.
    migration_12.add(new AppDatabase.AlterTableMigration12(UserPoll_PollAnswer.class));

    List<Migration> migration_13 = new ArrayList<>();
    migrationMap.put(13, migration_13);
    migration_13.add(new AppDatabase.AlterTableMigration13(Appointment.class));

    List<Migration> migration_14 = new ArrayList<>();
    migrationMap.put(14, migration_14);
    migration_14.add(new AppDatabase.AlterTableMigration14(TeamUserForTeam.class));

    List<Migration> migration_15 = new ArrayList<>();
    migrationMap.put(15, migration_15);
    migration_15.add(new AppDatabase.AlterTableMigration15(TeamUser.class));

    List<Migration> migration_16 = new ArrayList<>();
    migrationMap.put(16, migration_16);
    migration_16.add(new AppDatabase.AlterTableMigration16(TeamUser.class));

    List<Migration> migration_17 = new ArrayList<>();
    migrationMap.put(17, migration_17);
    migration_17.add(new AppDatabase.AlterTableMigration17(Appointment.class));

    List<Migration> migration_18 = new ArrayList<>();
    migrationMap.put(18, migration_18);
    // Team is altered at versions 18, 19, 22, 24 and 32; each of these versions has its own list,
    // so none of the Team steps share a key.
    migration_18.add(new AppDatabase.AlterTableMigration18(Team.class));

    List<Migration> migration_19 = new ArrayList<>();
    migrationMap.put(19, migration_19);
    migration_19.add(new AppDatabase.AlterTableMigration19(Team.class));

    List<Migration> migration_20 = new ArrayList<>();
    migrationMap.put(20, migration_20);
    migration_20.add(new AppDatabase.AlterTableMigration20(Rank.class));

    List<Migration> migration_21 = new ArrayList<>();
    migrationMap.put(21, migration_21);
    migration_21.add(new AppDatabase.AlterTableMigration21(Appointment.class));

    List<Migration> migration_22 = new ArrayList<>();
    migrationMap.put(22, migration_22);
    migration_22.add(new AppDatabase.AlterTableMigration22(Team.class));

    List<Migration> migration_23 = new ArrayList<>();
    migrationMap.put(23, migration_23);
    // TeamUser steps sit at versions 15, 16, 23, 28, 42, 44 and 47, interleaved with other tables,
    // so their positions in this sequence depend on the version keys, not on the table.
    migration_23.add(new AppDatabase.AlterTableMigration23(TeamUser.class));

    List<Migration> migration_24 = new ArrayList<>();
    migrationMap.put(24, migration_24);
    migration_24.add(new AppDatabase.AlterTableMigration24(Team.class));

    List<Migration> migration_25 = new ArrayList<>();
    migrationMap.put(25, migration_25);
    migration_25.add(new AppDatabase.AlterTableMigration25(Message.class));

    List<Migration> migration_26 = new ArrayList<>();
    migrationMap.put(26, migration_26);
    migration_26.add(new AppDatabase.AlterTableMigration26(TeamUserForTeam.class));

    List<Migration> migration_27 = new ArrayList<>();
    migrationMap.put(27, migration_27);
    migration_27.add(new AppDatabase.AlterTableMigration27(TeamUserForTeam.class));

    List<Migration> migration_28 = new ArrayList<>();
    migrationMap.put(28, migration_28);
    migration_28.add(new AppDatabase.AlterTableMigration28(TeamUser.class));

    List<Migration> migration_29 = new ArrayList<>();
    migrationMap.put(29, migration_29);
    migration_29.add(new AppDatabase.AlterTableMigration29(Rank.class));

    List<Migration> migration_30 = new ArrayList<>();
    migrationMap.put(30, migration_30);
    migration_30.add(new AppDatabase.AlterTableMigration30(AppUser.class));

    List<Migration> migration_31 = new ArrayList<>();
    migrationMap.put(31, migration_31);
    // Unlike the alter-table steps, this migration is built with no table class, so it is not tied
    // to one table; version 43 is registered the same way.
    migration_31.add(new AppDatabase.BaseMigration31());

    List<Migration> migration_32 = new ArrayList<>();
    migrationMap.put(32, migration_32);
    migration_32.add(new AppDatabase.AlterTableMigration32(Team.class));

    List<Migration> migration_33 = new ArrayList<>();
    migrationMap.put(33, migration_33);
    migration_33.add(new AppDatabase.AlterTableMigration33(Message.class));

    List<Migration> migration_34 = new ArrayList<>();
    migrationMap.put(34, migration_34);
    migration_34.add(new AppDatabase.AlterTableMigration34(Appointment.class));

    List<Migration> migration_35 = new ArrayList<>();
    migrationMap.put(35, migration_35);
    migration_35.add(new AppDatabase.AlterTableMigration35(Penalty.class));

    List<Migration> migration_36 = new ArrayList<>();
    migrationMap.put(36, migration_36);
    // Transaction and Poll each get a single step, at versions 36 and 37, after which no key is
    // registered until 41.
    migration_36.add(new AppDatabase.AlterTableMigration36(Transaction.class));

    List<Migration> migration_37 = new ArrayList<>();
    migrationMap.put(37, migration_37);
    migration_37.add(new AppDatabase.AlterTableMigration37(Poll.class));

    List<Migration> migration_41 = new ArrayList<>();
    migrationMap.put(41, migration_41);
    migration_41.add(new AppDatabase.AlterTableMigration41(TeamUserForTeam.class));

    List<Migration> migration_42 = new ArrayList<>();
    migrationMap.put(42, migration_42);
    migration_42.add(new AppDatabase.AlterTableMigration42(TeamUser.class));

    List<Migration> migration_43 = new ArrayList<>();
    migrationMap.put(43, migration_43);
    migration_43.add(new AppDatabase.BaseMigration43());

    List<Migration> migration_44 = new ArrayList<>();
    migrationMap.put(44, migration_44);
    migration_44.add(new AppDatabase.AlterTableMigration44(TeamUser.class));

    List<Migration> migration_45 = new ArrayList<>();
    migrationMap.put(45, migration_45);
    migration_45.add(new AppDatabase.AlterTableMigration45(TeamUserForTeam.class));

    List<Migration> migration_46 = new ArrayList<>();
    migrationMap.put(46, migration_46);
    migration_46.add(new AppDatabase.AlterTableMigration46(TeamUserForTeam.class));

    List<Migration> migration_47 = new ArrayList<>();
    migrationMap.put(47, migration_47);
    // The highest key is 47, the same number getDatabaseVersion returns; raising that version
    // without adding a list under the new key leaves no step registered for it.
    migration_47.add(new AppDatabase.AlterTableMigration47(TeamUser.class));

    // Each model is registered in up to four places that must stay in step: the models list, a
    // table-name map keyed by a string, a row adapter map and, for some tables, a container
    // adapter map, all keyed by the same class. The string key equals the class's simple name in
    // each of the 33 entries, so a name lookup such as "Bet" returns Bet.class.
    models.add(Bet.class);
    modelTableNames.put("Bet", Bet.class);
    // Row adapters are built with the holder and this definition; one new adapter instance is
    // created per table here and stored for reuse through the map.
    modelAdapters.put(Bet.class, new Bet_Adapter(holder, this));
    modelContainerAdapters.put(Bet.class, new Bet_Container(holder, this));

    models.add(FormField.class);
    modelTableNames.put("FormField", FormField.class);
    modelAdapters.put(FormField.class, new FormField_Adapter(holder, this));
    modelContainerAdapters.put(FormField.class, new FormField_Container(holder, this));

    models.add(UserPoll_PollAnswer.class);
    modelTableNames.put("UserPoll_PollAnswer", UserPoll_PollAnswer.class);
    // This table gets a row adapter but no container adapter; the same holds for PollAnswer,
    // Transaction, Image, UserPoll, PenaltyDescription, TransactionCategory, Penalty and
    // TeamUserStatistics, so 24 of the 33 tables have both kinds.
    modelAdapters.put(UserPoll_PollAnswer.class, new UserPoll_PollAnswer_Adapter(holder, this));

    models.add(PollAnswer.class);
    modelTableNames.put("PollAnswer", PollAnswer.class);
    modelAdapters.put(PollAnswer.class, new PollAnswer_Adapter(holder, this));

    models.add(MatchDay.class);
    modelTableNames.put("MatchDay", MatchDay.class);
    modelAdapters.put(MatchDay.class, new MatchDay_Adapter(holder, this));
    modelContainerAdapters.put(MatchDay.class, new MatchDay_Container(holder, this));

    models.add(Poll.class);
    modelTableNames.put("Poll", Poll.class);
    modelAdapters.put(Poll.class, new Poll_Adapter(holder, this));
    modelContainerAdapters.put(Poll.class, new Poll_Container(holder, this));

    models.add(Transaction.class);
    // The key "Transaction" is the table name as it stands; it is registered the same way as every
    // other name string here.
    modelTableNames.put("Transaction", Transaction.class);
    modelAdapters.put(Transaction.class, new Transaction_Adapter(holder, this));

    models.add(TeamUserForTeam.class);
    modelTableNames.put("TeamUserForTeam", TeamUserForTeam.class);
    modelAdapters.put(TeamUserForTeam.class, new TeamUserForTeam_Adapter(holder, this));
    modelContainerAdapters.put(TeamUserForTeam.class, new TeamUserForTeam_Container(holder, this));

    models.add(Address.class);
    modelTableNames.put("Address", Address.class);
    modelAdapters.put(Address.class, new Address_Adapter(holder, this));
    modelContainerAdapters.put(Address.class, new Address_Container(holder, this));

    models.add(Rank.class);
    modelTableNames.put("Rank", Rank.class);
    modelAdapters.put(Rank.class, new Rank_Adapter(holder, this));
    modelContainerAdapters.put(Rank.class, new Rank_Container(holder, this));

    // Image has a row adapter only, and Image is also the one table that none of the version lists
    // above refers to besides being a plain model entry.
    models.add(Image.class);
    modelTableNames.put("Image", Image.class);
    modelAdapters.put(Image.class, new Image_Adapter(holder, this));

    models.add(UserPoll.class);
    modelTableNames.put("UserPoll", UserPoll.class);
    modelAdapters.put(UserPoll.class, new UserPoll_Adapter(holder, this));

    models.add(Ranking.class);
    modelTableNames.put("Ranking", Ranking.class);
    modelAdapters.put(Ranking.class, new Ranking_Adapter(holder, this));
    modelContainerAdapters.put(Ranking.class, new Ranking_Container(holder, this));

    models.add(Result.class);
    modelTableNames.put("Result", Result.class);
    modelAdapters.put(Result.class, new Result_Adapter(holder, this));
    modelContainerAdapters.put(Result.class, new Result_Container(holder, this));

    models.add(AppointmentAnswer.class);
    modelTableNames.put("AppointmentAnswer", AppointmentAnswer.class);
    modelAdapters.put(AppointmentAnswer.class, new AppointmentAnswer_Adapter(holder, this));
    modelContainerAdapters.put(AppointmentAnswer.class, new AppointmentAnswer_Container(holder, this));

    models.add(StandardField.class);
    modelTableNames.put("StandardField", StandardField.class);
    modelAdapters.put(StandardField.class, new StandardField_Adapter(holder, this));
    modelContainerAdapters.put(StandardField.class, new StandardField_Container(holder, this));

    models.add(BetMatchTeam.class);
    modelTableNames.put("BetMatchTeam", BetMatchTeam.class);
    modelAdapters.put(BetMatchTeam.class, new BetMatchTeam_Adapter(holder, this));
    modelContainerAdapters.put(BetMatchTeam.class, new BetMatchTeam_Container(holder, this));

    models.add(BetGame.class);
    modelTableNames.put("BetGame", BetGame.class);
    modelAdapters.put(BetGame.class, new BetGame_Adapter(holder, this));
    modelContainerAdapters.put(BetGame.class, new BetGame_Container(holder, this));

    models.add(BetGameData.class);
    modelTableNames.put("BetGameData", BetGameData.class);
    modelAdapters.put(BetGameData.class, new BetGameData_Adapter(holder, this));
    modelContainerAdapters.put(BetGameData.class, new BetGameData_Container(holder, this));

    models.add(Match.class);
    modelTableNames.put("Match", Match.class);
    modelAdapters.put(Match.class, new Match_Adapter(holder, this));
    modelContainerAdapters.put(Match.class, new Match_Container(holder, this));

    models.add(PenaltyDescription.class);
    modelTableNames.put("PenaltyDescription", PenaltyDescription.class);
    modelAdapters.put(PenaltyDescription.class, new PenaltyDescription_Adapter(holder, this));

    // Team, TeamUser and TeamUserForTeam each get both adapter kinds, matching how often the
    // migrations above change them.
    models.add(Team.class);
    modelTableNames.put("Team", Team.class);
    modelAdapters.put(Team.class, new Team_Adapter(holder, this));
    modelContainerAdapters.put(Team.class, new Team_Container(holder, this));

    models.add(StatisticsCategory.class);
    modelTableNames.put("StatisticsCategory", StatisticsCategory.class);
    modelAdapters.put(StatisticsCategory.class, new StatisticsCategory_Adapter(holder, this));
    modelContainerAdapters.put(StatisticsCategory.class, new StatisticsCategory_Container(holder, this));

    models.add(TransactionCategory.class);
    modelTableNames.put("TransactionCategory", TransactionCategory.class);
    modelAdapters.put(TransactionCategory.class, new TransactionCategory_Adapter(holder, this));

    models.add(Contest.class);
    modelTableNames.put("Contest", Contest.class);
    modelAdapters.put(Contest.class, new Contest_Adapter(holder, this));
    modelContainerAdapters.put(Contest.class, new Contest_Container(holder, this));

    models.add(Message.class);
    modelTableNames.put("Message", Message.class);
    modelAdapters.put(Message.class, new Message_Adapter(holder, this));
    modelContainerAdapters.put(Message.class, new Message_Container(holder, this));

    models.add(TeamUser.class);
    modelTableNames.put("TeamUser", TeamUser.class);
    modelAdapters.put(TeamUser.class, new TeamUser_Adapter(holder, this));
    modelContainerAdapters.put(TeamUser.class, new TeamUser_Container(holder, this));

    models.add(Role.class);
    modelTableNames.put("Role", Role.class);
    modelAdapters.put(Role.class, new Role_Adapter(holder, this));
    modelContainerAdapters.put(Role.class, new Role_Container(holder, this));

    models.add(Appointment.class);
    modelTableNames.put("Appointment", Appointment.class);
    modelAdapters.put(Appointment.class, new Appointment_Adapter(holder, this));
    modelContainerAdapters.put(Appointment.class, new Appointment_Container(holder, this));

    models.add(AppUser.class);
    modelTableNames.put("AppUser", AppUser.class);
    modelAdapters.put(AppUser.class, new AppUser_Adapter(holder, this));
    modelContainerAdapters.put(AppUser.class, new AppUser_Container(holder, this));

    models.add(Journal.class);
    modelTableNames.put("Journal", Journal.class);
    modelAdapters.put(Journal.class, new Journal_Adapter(holder, this));
    modelContainerAdapters.put(Journal.class, new Journal_Container(holder, this));

    // Penalty has no container adapter even though it receives four migration steps, so the
    // presence of migrations does not imply a container adapter.
    models.add(Penalty.class);
    modelTableNames.put("Penalty", Penalty.class);
    modelAdapters.put(Penalty.class, new Penalty_Adapter(holder, this));

    // TeamUserStatistics is the last entry and, like the first, is registered in the holder, the
    // models list, the name map and the row adapter map.
    models.add(TeamUserStatistics.class);
    modelTableNames.put("TeamUserStatistics", TeamUserStatistics.class);
    modelAdapters.put(TeamUserStatistics.class, new TeamUserStatistics_Adapter(holder, this));
  }

  /**
   * Returns AppDatabase, the class whose nested migration types are built in the constructor, so
   * the library can link this definition back to that class.
   */
  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  /**
   * Returning false reports that foreign key support is not turned on for this database.
   */
  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  /**
   * Returning false means the database is not held only in memory, so its contents are kept
   * between runs.
   */
  @Override
  public final boolean isInMemory() {
    return false;
  }

  /**
   * Returning false turns off the library's backup copy of the database.
   */
  @Override
  public final boolean backupEnabled() {
    return false;
  }

  /**
   * Returning false turns off the library's consistency check of the database.
   */
  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  /**
   * The current schema version; a device whose stored version is lower is upgraded to this number,
   * using the steps registered above under the version keys between the old and new versions.
   */
  @Override
  public final int getDatabaseVersion() {
    return 47;
  }

  /**
   * The fixed name the library uses for this database; changing it makes the library use a
   * database under a different name.
   */
  @Override
  public final String getDatabaseName() {
    return "ms4_mein_team";
  }
}
