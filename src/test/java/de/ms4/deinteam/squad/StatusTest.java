/*
 * Sets a squad member's status through the profile's spinner and date fields. It first shows that
 * a save without dates is refused, then reads the member back from the server to compare the
 * status and both dates.
 */
package de.ms4.deinteam.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserStatus;

import host.Host;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * Job 3: an admin sets a mate's status with its dates; the server keeps it.
 */
public class StatusTest extends SquadTestBase {

    @Test
    public void adminSetsAMatesStatus() throws Exception {
        openSquad();
        openMember("Alex Mate");
        ((Spinner) main.findViewById(R.id.edit_teamuser_status))
                .setSelection(TeamUserStatus.getStatusList(TeamUserStatus.available).indexOf(TeamUserStatus.ill));
        // The position came from indexOf in the list getStatusList builds from available, so the
        // spinner now shows ill; settling lets its selection listener run before SAVE.
        Host.settle();
        // An absence needs its dates: SAVE without them keeps the profile open.
        press(main, R.id.action_save);
        assertNotNull(main.findViewById(R.id.edit_teamuser_status));

        DateFormat format = android.text.format.DateFormat.getDateFormat(app);
        // Formatting and parsing back drops whatever the short date format does not keep, such as
        // the time of day, so these dates compare equal to what the app parses from the fields;
        // from is tomorrow (86,400,000 ms is one day), until is eight days from now.
        Date from = format.parse(format.format(new Date(System.currentTimeMillis() + 86_400_000L)));
        Date until = format.parse(format.format(new Date(System.currentTimeMillis() + 8 * 86_400_000L)));
        type(main, R.id.edit_teamuser_status_start_date, format.format(from));
        type(main, R.id.edit_teamuser_status_end_date, format.format(until));
        press(main, R.id.action_save);
        // The status field being gone means the profile closed after a successful save.
        assertNull(main.findViewById(R.id.edit_teamuser_status));
        TeamUserForTeam alex = reloaded("Alex Mate");
        assertEquals(TeamUserStatus.ill, alex.getStatus());
        assertEquals(from, alex.getStatusStartDate());
        assertEquals(until, alex.getStatusEndDate());
    }
}
