package de.ms4.deinteam.squad;

import static org.junit.Assert.assertEquals;

import android.view.View;

import de.ms4.deinteam.R;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 1: the squad tile lists the team's members by name, with the hint for admins.
 */
public class SquadListTest extends SquadTestBase {

    @Test
    public void squadListsEveryMemberByName() {
        assertEquals(Arrays.asList("Alex Mate", "Anna Admin"), texts(openSquad(), R.id.squad_teamuser_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.hint_squad_roles).getVisibility());
    }
}
