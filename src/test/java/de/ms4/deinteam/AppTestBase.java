package de.ms4.deinteam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;

import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.SplashActivity;
import de.ms4.deinteam.ui.ViewPagerAdapter;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the app's tests: the backend stand-in, fresh for each test (each app starts as a new
 * process would, host.FreshApplication), users and teams made through the app's own jobs, the
 * screens opened as Android opens them, and a user's taps. Jobs and started IntentServices run
 * through the host (Host.settle()).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    /** The team Anna founded (registerTeamWithBen). */
    protected long teamId;
    /** Ben's token on his own phone and his team user id (registerTeamWithBen). */
    protected String benToken;
    protected long ben;
    private Fragment tileTab;
    private int tileContainer;

    @Before
    public void startBackend() {
        Host.startBackend();
        BackendServer.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Schedules a job with these extras and lets the host run it. */
    protected static void schedule(String tag, PersistableBundleCompat extras) {
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(extras).build().schedule();
        Host.settle();
    }

    /** Schedules a job with string extras, given as pairs of key and value. */
    protected static void schedule(String tag, String... extras) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        schedule(tag, bundle);
    }

    /**
     * Registers "firstName Admin" and creates the teams (league "Kreisliga") through the app's own
     * jobs; returns the current team, the last one created.
     */
    protected static Team register(String firstName, String... teams) {
        schedule(ApiRegistrationJob.TAG, "firstName", firstName, "lastName", "Admin");
        for (String team : teams) {
            createTeam(team);
        }
        return Team.fromDb(CurrentUserState.getInstance(app()).getTeamId());
    }

    /** Creates a team through the app's job; the creator becomes its admin. */
    protected static void createTeam(String name) {
        schedule(SaveTeamJob.TAG, "name", name, "league", "Kreisliga");
    }

    /**
     * Anna registers and founds the team through the app's own jobs, Ben Back joins it from his
     * own phone, and the app loads the team's members.
     */
    protected void registerTeamWithBen(String teamName) throws Exception {
        teamId = register("Anna", teamName).getId();
        benToken = newUser("Ben", "Back");
        ben = joinTeam(benToken);
        TeamUserForTeam.loadFromBackend(teamId);
        Host.settle();
    }

    /** A new user registers on their own phone; returns their token. */
    protected String newUser(String firstName, String lastName) throws Exception {
        return call("api/appUser/createNewAppUser", "REGISTRATION_TOKEN_PLACEHOLDER",
                new JSONObject().put("firstName", firstName).put("lastName", lastName)).getString("authToken");
    }

    /** The user joins the team by its share link from their own phone; returns their team user id. */
    protected long joinTeam(String token) throws Exception {
        String shareId = Uri.parse(Team.fromDb(teamId).getShareUrl()).getQueryParameter("shareID");
        return call("api/team/createTeamUser", token, new JSONObject().put("shareID", shareId)).getLong("teamUserId");
    }

    /** Anna's team with Ben (registerTeamWithBen), and the main screen started. */
    protected ActivityController<MainActivity> startWithBen(String teamName) throws Exception {
        registerTeamWithBen(teamName);
        return startMain();
    }

    /** A call to the backend as another phone makes it. */
    protected JSONObject call(String path, String token, JSONObject body) throws Exception {
        return new HttpClient.Builder(app).path(path).token(token).body(body).build().post();
    }

    /** What another phone of Anna's sends to the backend for her team (data the app then loads). */
    protected JSONObject post(String path, JSONObject body) throws Exception {
        return call(path, ApiRegistrationState.getInstance(app).getToken(), body.put("teamId", teamId));
    }

    /** Starts the main screen and lets the app work. */
    protected static ActivityController<MainActivity> startMain() {
        return start(new Intent(app(), MainActivity.class));
    }

    /** The app from its launcher, the splash, and the screen the splash opens. */
    protected static <A extends Activity> A startApp() {
        return follow(open(new Intent(app(), SplashActivity.class)));
    }

    /** Builds the activity the intent names, as Android would, and lets the app work. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> ActivityController<A> start(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            Host.settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <A extends Activity> A open(Intent intent) {
        return AppTestBase.<A>start(intent).get();
    }

    /** The screen the app started last, opened as Android would. */
    protected <A extends Activity> ActivityController<A> next() {
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** The intent of the screen the activity started last. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen the given one started last, opened as Android would. */
    protected static <A extends Activity> A follow(Activity from) {
        return open(next(from));
    }

    /** A finished screen goes the way Android takes it. */
    protected static void close(ActivityController<?> screen) {
        if (screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
        Host.settle();
    }

    /** Opens a screen of the main screen's drawer. */
    protected static <A extends Activity> A drawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return follow(main);
    }

    /** Shows the main screen's tab at the position; returns its fragment. */
    protected static Fragment tab(Activity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        Host.settle();
        return ((ViewPagerAdapter) pager.getAdapter()).getFragmentAt(position);
    }

    /** Shows the tab and taps its tile with this text; returns the tab. */
    protected Fragment tile(Activity main, int position, int textId) {
        Fragment tab = tab(main, position);
        row(list(tab, R.id.navigation_menu_list), R.id.navigation_menu_item_text, app.getString(textId)).performClick();
        Host.settle();
        return tab;
    }

    /** Shows the tab and taps its tile with this text; returns the screen the tab's container shows. */
    protected Fragment openTile(Activity main, int position, int containerId, int textId) {
        tileTab = tile(main, position, textId);
        tileContainer = containerId;
        return shown();
    }

    /** The screen the tab of the last openTile shows now. */
    protected Fragment shown() {
        return tileTab.getChildFragmentManager().findFragmentById(tileContainer);
    }

    /** Presses a menu action of the screen, then lets the app work. */
    protected static void press(Activity activity, int actionId) {
        shadowOf(activity).clickMenuItem(actionId);
        Host.settle();
    }

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE, ...). */
    protected static void press(int button) {
        Dialog shown = ShadowDialog.getLatestDialog();
        click(shown instanceof AlertDialog ? ((AlertDialog) shown).getButton(button)
                : ((android.app.AlertDialog) shown).getButton(button));
    }

    /** Clicks the view, then lets the app work. */
    protected static void click(View view) {
        view.performClick();
        Host.settle();
    }

    protected static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** All texts shown in the view and below it, one a line. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    protected static RecyclerView list(Fragment screen, int listId) {
        return (RecyclerView) screen.getView().findViewById(listId);
    }

    /** Lays the list out in full and returns its rows. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each row's texts of these views, joined by " | ", in list order. */
    protected static List<String> texts(RecyclerView list, int... viewIds) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            StringBuilder text = new StringBuilder();
            for (int viewId : viewIds) {
                text.append(text.length() > 0 ? " | " : "").append(((TextView) row.findViewById(viewId)).getText());
            }
            texts.add(text.toString());
        }
        return texts;
    }

    /** The first view of the type in the view or below it, or null. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picks a place with this name in the screen's place field (below the parent view): the place
     * picker opens, the name is typed and the place handed back to the screen.
     */
    protected static void pickPlace(Activity screen, View parent, String name) {
        click(parent, R.id.place_autocomplete_search_input);
        ShadowActivity.IntentForResult place = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PlaceAutocompleteActivity.class, place.intent).setup().get();
        first(picker.getWindow().getDecorView(), EditText.class).setText(name);
        click(first(picker.getWindow().getDecorView(), Button.class));
        shadowOf(screen).receiveResult(place.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.settle();
    }

    /** The first row whose view shows the text. */
    protected static View row(RecyclerView list, int viewId, String text) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(viewId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("No row shows " + text);
    }
}
