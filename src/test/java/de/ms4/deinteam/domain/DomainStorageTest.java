/*
 * Runs the app's domain models against a real SQLite file under Robolectric, with neither UI nor
 * backend. DBFlow is initialized in setUp before each test, and data is built through the models'
 * own fromJSON and save methods. teams() and categories() build the shared fixture: two teams,
 * their users and two statistics categories. The tests check the schema version and table count,
 * cascading deletes, ranking and statistics ordering, a grouped condition, the async loader's
 * callback thread, and an upgrade. The upgrade test rewrites the file with SQLiteDatabase and sets
 * it back to an older version.
 */
package de.ms4.deinteam.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.domain.bet.Ranking;
import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.team.TeamUserStatus;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.domain.util.TransactionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stores and reads the app's models through their own domain methods, as the jobs do, on the
 * DBFlow replacement in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DomainStorageTest {
    /**
     * Team 7 is the team every check is about, and teams() and categories() use the same id.
     */
    private static final long TEAM = 7;

    @Before
    public void setUp() {
        // Each test starts with a fresh DBFlow setup on the test application.
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    private static String path() {
        // The file path lets SQLiteDatabase open the same database beside DBFlow.
        return RuntimeEnvironment.getApplication().getDatabasePath(AppDatabase.NAME).getPath();
    }

    private static JSONArray array(String json) throws JSONException {
        return new JSONArray(json);
    }

    /** Team 7 with users Bob (1), Al (2) and locked Cy (3), and team 8 with locked Di (4). */
    private static Team teams() throws JSONException {
        Team team = Team.fromJSON(new JSONObject("{teamId: 7, name: 'Blue'}"));
        TeamUserForTeam.teamUsersForTeamFromJSON(array("[{id: 1, name: 'Bob', locked: false}, {id: 2, name: 'Al', locked: false}, {id: 3, name: 'Cy', locked: true}]"), TEAM);
        Team.fromJSON(new JSONObject("{teamId: 8, name: 'Red'}"));
        // Team 8 holds a locked user so queries and deletes can be seen to stay within team 7.
        TeamUserForTeam.teamUsersForTeamFromJSON(array("[{id: 4, name: 'Di', locked: true}]"), 8);
        return team;
    }

    private static List<StatisticsCategory> categories(Team team) throws JSONException {
        List<StatisticsCategory> categories = StatisticsCategory.fromJSONArray(array("[{id: 10, name: 'Goals'}, {id: 11, name: 'Assists'}]"), team);
        // Categories 10 and 11 are saved under team 7.
        TransactionHelper.save(categories, StatisticsCategory.class, TEAM);
        return categories;
    }

    @Test
    public void createsTheDatabaseAtVersion47() {
        // Opening the writable database creates the file at the current schema version.
        FlowManager.getWritableDatabase(AppDatabase.class);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(47, db.getVersion());
        // Android's metadata table and SQLite's own tables are left out of the count of 33.
        assertEquals(33, DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%'", null));
        db.close();
    }

    @Test
    public void teamCascadesToItsCategoriesAndLoadsItsLogo() throws JSONException {
        Team team = teams();
        categories(team);
        Image logo = new Image();
        logo.id = 5;
        // The image is stored with id 5 so the team can point to it.
        logo.save();

        team = Team.fromDb(TEAM);
        assertEquals(2, team.getStatisticsCategories().size());
        team.getStatisticsCategories().get(0).setName("Shots");
        team.setName("Green");
        team.setLogo(logo);
        // Saving the team also saves its renamed category, as the Shots check shows.
        team.save();

        Team loaded = Team.fromDb(TEAM);
        assertEquals("Green", loaded.getName());
        assertEquals(5, loaded.getLogo().id);
        assertEquals("Shots", StatisticsCategory.loadId(10).getName());
        // User 1's link leads back to team 7.
        assertEquals(TEAM, TeamUserForTeam.getTeamUserForTeamById(1).getTeam().getId());

        // Deleting team 7 removes both of its categories, while team 8 is untouched.
        loaded.delete();
        assertNull(Team.fromDb(TEAM));
        assertNull(StatisticsCategory.loadId(10));
        assertNull(StatisticsCategory.loadId(11));
        assertEquals("Red", Team.fromDb(8).getName());
    }

    @Test
    public void rankingsAutoincrementAndRanksFollowTheirRanking() throws JSONException {
        teams();
        Ranking ranking = Ranking.fromJSON(new JSONObject("{betGame: {players: [{teamUserId: 1, name: 'Bob', totalPoints: 5},"
                + " {teamUserId: 2, name: 'Al', totalPoints: 9}, {teamUserId: 3, name: 'Cy', totalPoints: 20}]}}"), TEAM, 3);
        // A positive id shows the ranking got one on save.
        assertTrue(ranking.getId() > 0);
        assertEquals(ranking.getId(), Ranking.getRanking(TEAM, 3).getId());

        // Locked Cy drops out through the IN subquery; the rest are ordered by points.
        FlowCursorList<Rank> ranks = Ranking.getRanking(TEAM, 3).getRanksFlowCursorList();
        // Bob and Al remain. Al's 9 points put him ahead of Bob's 5.
        assertEquals(2, ranks.getCount());
        assertEquals("Al", ranks.getItem(0).getName());
        // -1 marks a listener that has not been called yet.
        final int[] refreshedCount = {-1};
        ranks.addOnCursorRefreshListener(list -> refreshedCount[0] = list.getCount());
        // Al's rank id is kept to show that the later import updates his rank in place.
        long alId = Rank.rankFromDB(ranking.getId(), 2).getId();

        // This import lists only Al and Cy, so Bob's rank is removed and Al's points become 12.
        Ranking.fromJSON(new JSONObject("{betGame: {players: [{teamUserId: 2, totalPoints: 12}, {teamUserId: 3}]}}"), TEAM, 3);
        ranks.refresh();
        // After the refresh one rank is left, since Cy is still filtered out as locked.
        assertEquals(1, refreshedCount[0]);
        assertEquals(alId, ranks.getItem(0).getId());
        assertEquals(12, ranks.getItem(0).getTotalPoints());
        // A position past the end yields null.
        assertNull(ranks.getItem(1));
        assertNull(Rank.rankFromDB(ranking.getId(), 1));
        // The second import reuses the ranking for team 7 and 3 instead of adding one.
        assertEquals(1, Ranking.getRanking(TEAM, 3).getRankings().size());
    }

    @Test
    public void statisticsJoinTheirTeamUsersAndDeprecatedCategoriesGoWithTheirEntries() throws JSONException {
        List<StatisticsCategory> categories = categories(teams());
        // Category 10 gets entries 100, 101 and 102. Category 11 gets only 103.
        TransactionHelper.save(TeamUserStatistics.fromJSONArray(array("[{id: 100, teamuserId: 1, value: 3},"
                + " {id: 101, teamuserId: 2, value: 3}, {id: 102, teamuserId: 2, value: 1}]"), categories.get(0)), TeamUserStatistics.class, 10);
        TransactionHelper.save(TeamUserStatistics.fromJSONArray(array("[{id: 103, teamuserId: 1, value: 4}]"), categories.get(1)), TeamUserStatistics.class, 11);

        // Highest value first; a tie goes by the joined team user's name.
        List<Long> ids = new ArrayList<>();
        for (TeamUserStatistics statistics : TeamUserStatistics.getFlowCursorList(10).getAll()) {
            ids.add(statistics.getId());
        }
        // Entries 100 and 101 tie at 3, and Al's name puts 101 ahead of Bob's 100. Entry 102, with
        // 1, comes last.
        assertEquals(Arrays.asList(101L, 100L, 102L), ids);
        TeamUserStatistics first = TeamUserStatistics.load(101);
        assertEquals("Al", first.getTeamUser().getName());
        assertEquals("Goals", first.getStatistic().getName());

        // Passing only category 10 as current removes category 11 together with entry 103.
        StatisticsCategory.removeDeprecated(categories.subList(0, 1), TEAM);
        assertNull(StatisticsCategory.loadId(11));
        assertNull(TeamUserStatistics.load(103));
        assertNotNull(TeamUserStatistics.load(100));
        // Category 10 keeps all three of its entries.
        assertEquals(3, StatisticsCategory.loadId(10).getEntries().size());
    }

    @Test
    public void groupedOrStaysWithinTheTeamAndTheAsyncLoaderDeliversOnTheMainThread() throws Exception {
        teams();
        // The same grouping PenaltyFragment uses for its paid list.
        List<TeamUserForTeam> users = SQLite.select().from(TeamUserForTeam.class)
                .where(TeamUserForTeam_Table.teamForeignKeyContainer_id.eq(TEAM))
                .and(ConditionGroup.clause().and(TeamUserForTeam_Table.id.eq(2)).or(TeamUserForTeam_Table.locked.eq(true)))
                .orderBy(TeamUserForTeam_Table.name, true)
                .queryList();
        // The OR is grouped inside the team condition. Di, though locked, belongs to team 8 and is
        // left out, which leaves Al and Cy.
        assertEquals(2, users.size());
        assertEquals("Al", users.get(0).getName());
        assertEquals("Cy", users.get(1).getName());

        // One-element arrays let the anonymous callback hand back its result.
        final Team[] result = new Team[1];
        final boolean[] delivered = {false};
        new AsyncObjectLoader<Team>().querySingleWhere(Team_Table.id.eq(TEAM), Team.class, new AsyncObjectLoader.SingleResultRunnable<Team>() {
            @Override
            public void run() {
                // The loader must deliver its result on the main thread.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result[0] = getResult();
                delivered[0] = true;
            }
        });
        // The loop polls for up to 500 rounds of 10 ms, about five seconds. It idles the main
        // looper each time so the posted callback can run.
        for (int i = 0; i < 500 && !delivered[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Blue", result[0].getName());
    }

    @Test
    public void upgradesFromVersion42ThroughAppDatabaseMigrations() throws JSONException {
        FlowManager.getWritableDatabase(AppDatabase.class);
        // The current creation statements are taken before the tables are rebuilt without their
        // newer columns.
        String[] creations = {FlowManager.getModelAdapter(TeamUser.class).getCreationQuery(),
                FlowManager.getModelAdapter(TeamUserForTeam.class).getCreationQuery()};
        // DBFlow is initialized again before the file is changed. The version 42 upgrade is
        // expected when the models next use the database.
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
        // Back to version 42: the team user tables lose the columns versions 44 to 47 add.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String creation : creations) {
            // The table name sits between the first two backticks of its creation statement.
            db.execSQL("DROP TABLE " + creation.split("`")[1]);
            // Removing the shoe brand and status columns rebuilds each table as it was before
            // those columns were added.
            db.execSQL(creation.replace(",`shoeBrand` TEXT", "").replace(",`status` null,`statusStartDate` INTEGER,`statusEndDate` INTEGER", ""));
        }
        // The team row is stored with an updateAppointmentDate of 1234 to see what the upgrade
        // does with it.
        db.execSQL("INSERT INTO Team (id, name, locked, updateAppointmentDate) VALUES (7, 'Blue', 0, 1234)");
        db.setVersion(42);
        db.close();

        // After the upgrade the stored 1234 reads as 0.
        assertEquals(0, Team.fromDb(TEAM).getUpdateAppointmentDate().getTime());
        // The re-added columns take new data. The state INJURED maps to TeamUserStatus.injured.
        TeamUserForTeam.teamUsersForTeamFromJSON(array("[{id: 1, locked: false, shoeBrand: 'Puma', state: 'INJURED'}]"), TEAM);
        TeamUserForTeam forTeam = TeamUserForTeam.getTeamUserForTeamById(1);
        assertEquals("Puma", forTeam.getShoeBrand());
        assertEquals(TeamUserStatus.injured, forTeam.getStatus());
        TeamUser user = new TeamUser();
        user.setId(9);
        user.setShoeBrand("Nike");
        user.setStatus(TeamUserStatus.ill);
        user.save();
        assertEquals("Nike", TeamUser.loadId(9).getShoeBrand());
        assertEquals(TeamUserStatus.ill, TeamUser.loadId(9).getStatus());
        // The file ends at version 47 again.
        assertEquals(47, SQLiteDatabase.openDatabase(path(), null, SQLiteDatabase.OPEN_READONLY).getVersion());
    }
}
