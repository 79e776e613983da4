/*
 * Activity whose only change from its parent is that it hosts CalendarSelectTeamUsersFragment.
 */
package de.ms4.deinteam.ui.calendar;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.selectuser.SelectTeamUserActivity;

public class CalendarSelectTeamUserActivity extends SelectTeamUserActivity {

    public static final String TAG = CalendarSelectTeamUserActivity.class.getSimpleName();

    @Override
    public Fragment createFragment() {
        return new CalendarSelectTeamUsersFragment();
    }
}
