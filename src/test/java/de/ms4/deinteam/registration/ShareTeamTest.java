package de.ms4.deinteam.registration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.ui.sidebar.team.ShareTeamActivity;

import org.junit.Test;

/**
 * Job 2: the share screen sends the team's invitation link and the store link.
 */
public class ShareTeamTest extends RegistrationTestBase {

    @Test
    public void sharesTheStoredTeamWhenNoTeamIsNamed() {
        Team team = register("Lea", "SG Share");

        Activity share = open(new Intent(app(), ShareTeamActivity.class));
        assertEquals(View.GONE, share.findViewById(R.id.button_next).getVisibility());
        click(share, R.id.button_share);
        Intent send = next(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app().getString(R.string.template_share_message, team.getShareUrl(), team.getStoreUrl()),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
