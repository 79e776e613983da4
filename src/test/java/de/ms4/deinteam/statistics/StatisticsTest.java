/*
 * Exercises the statistics tile against the backend. The helpers post and get JSON with Anna's
 * stored token to seed categories, values and trainings, and the tests then open the screens and
 * compare row texts. member() reads a team user's id from the app's local database, so the team
 * users must already be loaded there by the base's start. The last test walks the filter through
 * three activities by hand, handing each activity's result back to the one that started it.
 */
package de.ms4.deinteam.statistics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.util.Calendar;

import host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The statistics tile: categories, creating and deleting one, a category's values and changing
 * one, and the training statistics with their filter.
 */
public class StatisticsTest extends StatisticsTestBase {

    /**
     * The ids of the row text views that category names and member names are read from.
     */
    private static final int CATEGORY = R.id.statistic_category_list_item_text;
    private static final int NAME = R.id.textView_teamuser_name;

    /**
     * Creates a category on the server and returns the id the server assigned.
     */
    private long add(String name) throws Exception {
        return post("api/statistics/add", new JSONObject().put("name", name)).getLong("id");
    }

    /**
     * A GET signed with the token the app stored at registration, so it acts as the same app user;
     * query becomes the URL's query parameters.
     */
    private JSONObject get(String path, PersistableBundleCompat query) throws Exception {
        return new HttpClient.Builder(app).path(path).token(ApiRegistrationState.getInstance(app).getToken())
                .queryParameters(query).build().get();
    }

    /**
     * querySingle gives null for an unknown name, so getId then throws; the name must match a
     * stored team user exactly.
     */
    private static long member(String name) {
        return SQLite.select().from(TeamUserForTeam.class).where(TeamUserForTeam_Table.name.eq(name)).querySingle().getId();
    }

    /** Another phone of Anna's sets the member's value. */
    private void value(long category, String member, int value) throws Exception {
        // Loads the category's entries for each member and updates only the entry whose teamuserId
        // matches; a member without an entry is left unchanged.
        JSONArray values = get("api/statistics/load/" + category, new PersistableBundleCompat()).getJSONArray("teamUserStatistics");
        for (int i = 0; i < values.length(); i++) {
            // The String parameter member and the method member() share a name; Java resolves
            // member(member) to the method, called with the string.
            if (values.getJSONObject(i).getLong("teamuserId") == member(member)) {
                post("api/statistics/updateTeamUserStatistics/" + values.getJSONObject(i).getLong("id"), new JSONObject().put("value", value));
            }
        }
    }

    /** A training some days ago, invited members answering yes (from Anna's other phone). */
    private void training(int daysAgo, String... members) throws Exception {
        // daysAgo days of 86,400,000 ms each; for 9 days this is 777,600,000 ms before now.
        long start = System.currentTimeMillis() - daysAgo * 86_400_000L;
        JSONArray invited = new JSONArray();
        for (String member : members) {
            invited.put(member(member));
        }
        // The training lasts one hour (3,600,000 ms) and invites exactly the named members.
        long id = post("api/calendar/createAppointment", new JSONObject().put("eventType", "TRAINING").put("date", start)
                .put("start", start).put("end", start + 3_600_000L).put("summary", "Training").put("teamUserIds", invited)).getLong("appointmentId");
        PersistableBundleCompat query = new PersistableBundleCompat();
        query.putLong("team_id", teamId);
        // The new training's answer ids are only known by loading the team's appointments, so all
        // of them are fetched and matched by id.
        JSONArray appointments = get("api/appointment/load", query).getJSONArray("appointments");
        for (int i = 0; i < appointments.length(); i++) {
            JSONArray answers = appointments.getJSONObject(i).getJSONArray("appointmentAnswers");
            // The id check sits in the loop condition, so the answers of other appointments never
            // enter the body.
            for (int j = 0; appointments.getJSONObject(i).getLong("appointmentId") == id && j < answers.length(); j++) {
                // Each answer of the new training is accepted, which makes every invited member a
                // participant.
                post("api/calendar/sendAppointmentAnswer", new JSONObject().put("answerId", answers.getJSONObject(j).getLong("id")).put("answerType", "ACCEPTED"));
            }
        }
    }

    /**
     * Opens the statistics tile afresh on each call and returns its category list.
     */
    private RecyclerView categories() {
        return list(openTile(R.string.menu_team_statistics), R.id.statistics_category_list);
    }

    /** Taps the category row; returns the list the screen it opens shows. */
    private RecyclerView open(String category) {
        // The row is looked up in a list freshly opened by categories(), so open always starts
        // from the tile.
        row(categories(), CATEGORY, category).performClick();
        Host.settle();
        return list(shown(), R.id.statistics_list);
    }

    @Test
    public void categoriesFollowTheTrainingRow() throws Exception {
        add("Goals");
        add("Assists");
        // The training statistics row comes first, then the categories in alphabetical order:
        // Assists before Goals, although Goals was created first.
        assertEquals(asList("Training statistics", "Assists", "Goals"), texts(categories(), CATEGORY));
    }

    @Test
    public void adminCreatesACategoryOnceItHasAName() throws Exception {
        add("Goals");
        RecyclerView list = categories();
        press(main.get(), R.id.action_add);
        ActivityController<?> form = next();
        // No name yet: saving is refused.
        press(form.get(), R.id.action_save);
        // A form that is not finishing shows that saving without a name was refused.
        assertFalse(form.get().isFinishing());
        ((EditText) form.get().findViewById(R.id.category_name)).setText("Assists");
        press(form.get(), R.id.action_save);
        // After the form closes, the list held from before is expected to show the new category
        // without being reopened.
        close(form);
        assertEquals(asList("Training statistics", "Assists", "Goals"), texts(list, CATEGORY));
    }

    @Test
    public void adminDeletesACategoryByLongPress() throws Exception {
        add("Goals");
        add("Assists");
        RecyclerView list = categories();
        View goals = row(list, CATEGORY, "Goals");
        // The long press brings up the row's delete action, which is then tapped directly.
        goals.performLongClick();
        goals.findViewById(R.id.delete_action).performClick();
        Host.settle();
        assertEquals(asList("Training statistics", "Assists"), texts(list, CATEGORY));
    }

    @Test
    public void aCategoryShowsOneValuePerMemberAndKeepsThemWhenAnotherLoads() throws Exception {
        long goals = add("Goals");
        long assists = add("Assists");
        // Ben gets 3 and Anna 1; the expected order, Ben before Anna, follows these values rather
        // than the names.
        value(goals, "Ben Back", 3);
        value(goals, "Anna Admin", 1);
        RecyclerView values = open("Goals");
        assertEquals(asList("Ben Back", "Anna Admin"), texts(values, NAME));
        assertEquals(asList("3", "1"), texts(values, R.id.textView_value));
        // Refreshing a different category must leave the Goals entries in the database, one per
        // member, two in all.
        StatisticsCategory.loadId(assists).refreshEntriesFromBackend();
        Host.settle();
        assertEquals(2, TeamUserStatistics.getFlowCursorList(goals).getCount());
    }

    @Test
    public void adminChangesAMembersValueWithPlusAndMinus() throws Exception {
        // Ben starts at 3.
        value(add("Goals"), "Ben Back", 3);
        RecyclerView values = open("Goals");
        row(values, NAME, "Ben Back").performClick();
        ActivityController<?> form = next();
        // Nothing changed yet: nothing is sent.
        press(form.get(), R.id.action_save);
        assertFalse(form.get().isFinishing());
        // Plus, plus, minus, plus is a net +2, so Ben's 3 becomes 5.
        for (int button : new int[]{R.id.button_plus, R.id.button_plus, R.id.button_minus, R.id.button_plus}) {
            form.get().findViewById(button).performClick();
        }
        press(form.get(), R.id.action_save);
        close(form);
        assertEquals(asList("Ben Back", "Anna Admin"), texts(values, NAME));
        // Anna never got a value and shows 0.
        assertEquals(asList("5", "0"), texts(values, R.id.textView_value));
    }

    @Test
    public void trainingStatisticsCountYesAnswersAndFollowTheFilter() throws Exception {
        training(2, "Anna Admin", "Ben Back");
        training(9, "Anna Admin");
        training(40, "Ben Back");
        RecyclerView list = open("Training statistics");
        assertEquals(asList("Anna Admin", "Ben Back"), texts(list, NAME));
        // Without a filter Anna counts 2 and Ben 1, so the training 40 days ago lies outside what
        // the screen counts by default.
        assertEquals(asList("2", "1"), texts(list, R.id.textView_participations));

        press(main.get(), R.id.action_filter);
        // peekNextStartedActivity leaves the intent queued, so next() can still start the filter;
        // the same intent later delivers the filter's result.
        Intent request = shadowOf(app).peekNextStartedActivity();
        // The main screen is paused and stopped by hand, as it would be when covered by the filter
        // screen.
        main.pause().stop();
        ActivityController<?> filter = next();
        filter.get().findViewById(R.id.statistics_start_date).performClick();
        // Forty-five days back reaches the training 40 days ago.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -45);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Fragment users = ((FragmentActivity) filter.get()).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.fragment_display_users);
        // Clicking the users fragment's view opens the member chooser, whose intent is peeked the
        // same way.
        users.getView().performClick();
        Intent choose = shadowOf(app).peekNextStartedActivity();
        ActivityController<?> members = next();
        Fragment chooser = ((FragmentActivity) members.get()).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        row((RecyclerView) chooser.getView(), R.id.select_teamuser_nickname, "Anna Admin").performClick();
        // Going back from the chooser sets its result; receiveResult then hands that result to the
        // filter's activity, paired with the intent that started the chooser.
        members.get().onBackPressed();
        shadowOf(users.getActivity()).receiveResult(choose, shadowOf(members.get()).getResultCode(), shadowOf(members.get()).getResultIntent());
        close(members);
        filter.get().onBackPressed();
        // main is restarted before it receives the filter's result and resumed after it, the order
        // in which a returning activity gets onActivityResult.
        main.restart();
        shadowOf(main.get()).receiveResult(request, shadowOf(filter.get()).getResultCode(), shadowOf(filter.get()).getResultIntent());
        main.resume();
        close(filter);
        // After the filter only Ben remains, now with 2, because the start date covers his
        // training 40 days ago and the tap on Anna's row left her out.
        assertEquals(asList("Ben Back"), texts(list, NAME));
        assertEquals(asList("2"), texts(list, R.id.textView_participations));
    }
}
