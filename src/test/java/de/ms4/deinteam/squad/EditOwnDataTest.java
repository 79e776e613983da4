package de.ms4.deinteam.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUserForTeam;

import host.Host;

import org.junit.Test;

/**
 * Job 2: a member edits their own number and position in their profile; SAVE sends them and
 * the profile closes back to the squad.
 */
public class EditOwnDataTest extends SquadTestBase {

    @Test
    public void memberSavesOwnNumberAndPosition() {
        openSquad();
        openMember("Anna Admin");
        // Number and position are required: SAVE with them empty keeps the profile open.
        press(main, R.id.action_save);
        assertNotNull(main.findViewById(R.id.edit_teamuser_number));
        type(main, R.id.edit_teamuser_number, "10");
        type(main, R.id.edit_teamuser_position, "Striker");
        press(main, R.id.action_save);
        assertNull(main.findViewById(R.id.edit_teamuser_number));

        openMember("Anna Admin");
        assertEquals("10", text(main, R.id.edit_teamuser_number));
        type(main, R.id.edit_teamuser_number, "9");
        // The team loaded again meanwhile leaves what is being typed.
        TeamUserForTeam.loadFromBackend(teamId);
        Host.settle();
        assertEquals("9", text(main, R.id.edit_teamuser_number));
        press(main, R.id.action_save);
        TeamUserForTeam me = reloaded("Anna Admin");
        assertEquals("9 Striker", me.getNumber() + " " + me.getPosition());
    }
}
