/*
 * Walks a new user through registration as a person would. The walkthrough's create-team button
 * leads to the user form, where an empty last name is refused, then to the team form and then to
 * the share screen that leads on to the main screen. Each step takes the intent the current screen
 * started with next() and opens it with open(). pickPicture() feeds both forms a picture as if the
 * picture screen had returned one. At the end the user is reloaded from the backend, so the names,
 * team, league and both image URLs come from what the server stored.
 */
package de.ms4.deinteam.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.registration.CreateUserActivity;
import de.ms4.deinteam.ui.registration.TeamCreatedActivity;
import de.ms4.deinteam.ui.sidebar.team.CreateTeamActivity;
import de.ms4.deinteam.ui.util.ImageHolder;

import host.Host;

import org.junit.Test;

/**
 * Job 1: the walkthrough's "create team" registers a new user with an avatar and creates a team
 * with a logo; the user then lands on the team's share screen.
 */
public class CreateUserAndTeamTest extends RegistrationTestBase {

    @Test
    public void registersAndCreatesTeamWithLogoAndAvatar() {
        Activity start = launch();
        // Five children in the page indicator, one dot per walkthrough page.
        assertEquals("one dot per page", 5, ((ViewGroup) start.findViewById(R.id.walkthrough_page_indicator)).getChildCount());
        start.findViewById(R.id.walkthrough_button_create_team).performClick();
        // next() hands back the intent the activity started, and open() runs it as the next
        // screen.
        Activity createUser = open(next(start));
        assertEquals(CreateUserActivity.class.getName(), createUser.getComponentName().getClassName());

        // The picture is picked before the names are typed, so the avatar is already held when the
        // form is submitted.
        pickPicture(createUser);
        type(createUser, R.id.first_name, "Erika");
        press(createUser, R.id.action_continue);
        // An empty last name is refused on the spot: nothing is registered.
        assertNotNull(((EditText) createUser.findViewById(R.id.last_name)).getError());
        // No started intent means the continue press did not move on and nothing was sent to
        // register.
        assertNull(next(createUser));

        type(createUser, R.id.last_name, "Muster");
        press(createUser, R.id.action_continue);
        Activity createTeam = open(next(createUser));
        assertEquals(CreateTeamActivity.class.getName(), createTeam.getComponentName().getClassName());

        pickPicture(createTeam);
        type(createTeam, R.id.team_name, "FC Muster");
        type(createTeam, R.id.league, "Kreisliga A");
        press(createTeam, R.id.action_save);
        Intent created = next(createTeam);
        assertEquals(TeamCreatedActivity.class.getName(), created.getComponent().getClassName());
        // Once next() has returned an intent, a second call returns null unless another screen was
        // started, so null here proves the save opened TeamCreatedActivity only once.
        assertNull("opened once", next(createTeam));

        Activity share = open(created);
        // The headline shows on the share screen reached after creating a team, and button_next
        // leads on to the main screen.
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_link_headline).getVisibility());
        click(share, R.id.button_next);
        assertEquals(MainActivity.class.getName(), next(share).getComponent().getClassName());

        // Read back from the backend through the app's own load: names, team, logo and avatar.
        AppUserHolder.getInstance(app()).reloadAppUserFromBackend();
        // Host.settle() lets the reload finish before the user is read from the database.
        Host.settle();
        AppUser user = AppUserHolder.getInstance(app()).getAppUserFromDb();
        TeamUser teamUser = user.getCurrentTeamUser();
        assertEquals("Erika Muster", user.getFirstName() + " " + user.getLastName());
        assertEquals("FC Muster / Kreisliga A", teamUser.getTeam().getName() + " / " + teamUser.getTeam().getLeague());
        assertNotNull("logo", teamUser.getTeam().getImageUrl());
        // Non-null image URLs on the team and the team user show that both pictures were uploaded
        // and recorded by the server.
        assertNotNull("avatar", teamUser.getImageUrl());
    }

    /** The picture screen hands back a picture kept for later, as SelectImageForLaterActivity does. */
    private static void pickPicture(Activity activity) {
        // Both forms use the same edit_avatar id, so this helper serves the user's avatar and the
        // team's logo alike.
        activity.findViewById(R.id.edit_avatar).performClick();
        Intent request = next(activity);
        // ImageHolder.set stores an 8×8 bitmap and returns the UUID key that is passed back under
        // KEY_IMAGE_UUID, as the picture screen would return it.
        Intent result = new Intent().putExtra(EditImageFragment.KEY_IMAGE_UUID,
                ImageHolder.getInstance().set(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The result is delivered against the captured request, so the form's onActivityResult
        // sees the request it made, with RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }
}
