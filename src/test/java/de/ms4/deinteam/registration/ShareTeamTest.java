package de.ms4.deinteam.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.ui.sidebar.team.ShareTeamActivity;

import org.junit.Test;

/**
 * Job 2: the share screen sends the team's invitation link and the store link: from the drawer,
 * the current team's.
 */
public class ShareTeamTest extends RegistrationTestBase {

    @Test
    public void sharesTheCurrentTeamFromTheDrawerAndTheFirstStoredTeamWhenNoTeamIsNamed() {
        Team current = register("Lea", "SG Share", "Alte Herren Elbe");

        Activity share = open(new Intent(app(), ShareTeamActivity.class));
        assertEquals(View.GONE, share.findViewById(R.id.button_next).getVisibility());
        assertTrue(shared(share).contains("teamName=SG+Share"));

        // The second team, now current, as the app loads it.
        AppUserHolder.getInstance(app()).reloadAppUserFromBackend();
        share = drawer(startMain().get(), R.id.nav_share_team);
        assertEquals(app().getString(R.string.template_share_message, current.getShareUrl(), current.getStoreUrl()),
                shared(share));
    }

    /** The text the share button hands Android. */
    private static String shared(Activity share) {
        click(share, R.id.button_share);
        Intent send = next(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
