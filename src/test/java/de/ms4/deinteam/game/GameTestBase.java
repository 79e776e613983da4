package de.ms4.deinteam.game;

import android.app.Application;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobApi;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.CustomApplication;
import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.ViewPagerAdapter;
import de.ms4.deinteam.ui.game.CurrentGameDataHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import host.Host;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The bet game's tests: Anna registers and founds a team through the app's own jobs, Ben joins it
 * from his own phone, and the main screen is started against the backend stand-in, whose season
 * is on its 4th match day (its first match played yesterday, the others still to come).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = GameTestBase.FreshApp.class)
public abstract class GameTestBase {

    /** The app as a new process starts it: the last test's singletons are dropped first. */
    public static class FreshApp extends CustomApplication {
        @Override
        public void onCreate() {
            try {
                set(EventBus.class, null, "defaultInstance", null);
                set(JobManager.class, null, "instance", null);
                for (JobApi api : JobApi.values()) {
                    api.invalidateCachedProxy();
                }
                set(ApiRegistrationState.class, null, "instance", null);
                set(CurrentUserState.class, null, "instance", null);
                set(CurrentGameDataHolder.class, null, "instance", null);
                set(AppUserHolder.class, null, "myContext", null);
                AppUserHolder holder = AppUserHolder.getInstance(this);
                set(AppUserHolder.class, holder, "appUser", null);
                set(AppUserHolder.class, holder, "isInBackendRequest", false);
                set(AppUserHolder.class, holder, "lastUpdateTimestamp", 0L);
                ((List<?>) field(AppUserHolder.class, "pending").get(holder)).clear();
                if (!EventBus.getDefault().isRegistered(holder)) {
                    EventBus.getDefault().register(holder);
                }
                ((LongSparseArray<?>) field(ExpiryChecker.class, "LAST_CHECKED_COLLECTION").get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected long teamId;
    protected String ben;
    protected ActivityController<MainActivity> main;
    private Fragment game;

    @Before
    public void registerAndStart() throws Exception {
        Host.startBackend();
        BackendServer.reset();
        schedule(ApiRegistrationJob.TAG, "firstName", "Anna", "lastName", "Admin");
        schedule(SaveTeamJob.TAG, "name", "FC Tippspiel", "league", "Kreisliga");
        teamId = CurrentUserState.getInstance(app).getTeamId();
        String shareId = Uri.parse(Team.fromDb(teamId).getShareUrl()).getQueryParameter("shareID");
        ben = call("api/appUser/createNewAppUser", "REGISTRATION_TOKEN_PLACEHOLDER",
                new JSONObject().put("firstName", "Ben").put("lastName", "Back")).getString("authToken");
        call("api/team/createTeamUser", ben, new JSONObject().put("shareID", shareId));
        TeamUserForTeam.loadFromBackend(teamId);
        Host.settle();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
    }

    private static void schedule(String tag, String... extras) {
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        new JobRequest.Builder(tag).setExecutionWindow(20, 1000).setExtras(bundle).build().schedule();
        Host.settle();
    }

    private JSONObject call(String path, String token, JSONObject body) throws Exception {
        return new HttpClient.Builder(app).path(path).token(token).body(body).build().post();
    }

    /**
     * Bets from a phone of Anna's (token null) or Ben's: pairs of match id and "goals:goals".
     */
    protected JSONObject bet(String token, Object... bets) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < bets.length; i += 2) {
            String[] goals = ((String) bets[i + 1]).split(":");
            list.put(new JSONObject().put("matchId", bets[i])
                    .put("suggestedGoalsTeam1", Integer.parseInt(goals[0])).put("suggestedGoalsTeam2", Integer.parseInt(goals[1])));
        }
        return call("api/betGame/enterBet", token != null ? token : ApiRegistrationState.getInstance(app).getToken(),
                new JSONObject().put("teamId", teamId).put("bets", list));
    }

    /**
     * Anna and Ben bet on the 4th match day (results 402 3:3, 403 1:3, 404 3:1), then its matches
     * are played: Anna 3 + 2 = 5 points, Ben 2 + 0 = 2, and the 5th match day is the current one.
     */
    protected void playFourthMatchDay() throws Exception {
        bet(null, 402, "3:3", 403, "0:2");
        bet(ben, 402, "1:1", 404, "1:3");
        BackendServer.advanceClock(TimeUnit.DAYS.toMillis(4));
    }

    /** Opens the game tab and taps the tile with this text; returns the screen it opens. */
    protected Fragment openTile(int textId) {
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(4);
        game = ((ViewPagerAdapter) pager.getAdapter()).getFragmentAt(4);
        Host.settle();
        row(list(game, R.id.navigation_menu_list), R.id.navigation_menu_item_text, app.getString(textId)).performClick();
        Host.settle();
        return shown();
    }

    /** The screen the game tab shows now. */
    protected Fragment shown() {
        return game.getChildFragmentManager().findFragmentById(R.id.fragment_game_container);
    }

    /** Taps a view of the screen, then lets the app work. */
    protected void tap(int viewId) {
        shown().getView().findViewById(viewId).performClick();
        Host.settle();
    }

    protected String text(int viewId) {
        return ((TextView) shown().getView().findViewById(viewId)).getText().toString();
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

    /** The first row whose view shows the text. */
    protected static View row(RecyclerView list, int viewId, String text) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(viewId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(owner, value);
    }
}
