/*
 * Shows a user list for one appointment and lets the user change it in a separate selection
 * screen. The caller sets the appointment, team user, edit and admin flags through the setters
 * before the selection is opened. startSelectUserActivity passes the current ids and these values
 * as extras under request code 7329. onActivityResult replaces the shown ids with the returned
 * array only when that same code comes back with RESULT_OK.
 */
package de.ms4.deinteam.ui.calendar;

import android.app.Activity;
import android.content.Intent;

import de.ms4.deinteam.ui.selectuser.DisplayUsersFragment;

public class CalendarDisplayUsersFragment extends DisplayUsersFragment {

    private long appointmentId;
    private long teamUserId;
    private boolean mayEdit;
    private boolean isAdmin;

    public void setAppointmentId(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setTeamUserId(long teamUserId) {
        this.teamUserId = teamUserId;
    }

    public void setMayEdit(boolean mayEdit) {
        this.mayEdit = mayEdit;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    @Override
    public void startSelectUserActivity() {
        Intent intent = new Intent(getContext(), CalendarSelectTeamUserActivity.class);
        // The key "selected_user_ids" must match the one CalendarSelectTeamUsersFragment reads for
        // preselection and the one read back in onActivityResult.
        intent.putExtra("selected_user_ids", getUserIds());
        intent.putExtra(CalendarSelectTeamUsersFragment.KEY_APPOINTMENT_ID, appointmentId);
        intent.putExtra(CalendarSelectTeamUsersFragment.KEY_TEAM_USER_ID, teamUserId);
        intent.putExtra(CalendarSelectTeamUsersFragment.KEY_MAY_EDIT, mayEdit);
        intent.putExtra(CalendarSelectTeamUsersFragment.KEY_IS_ADMIN, isAdmin);
        // 7329 pairs this launch with the check in onActivityResult; both places must change
        // together.
        startActivityForResult(intent, 7329);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen or a result for another request code leaves the current selection
        // untouched.
        if (requestCode == 7329 && resultCode == Activity.RESULT_OK) {
            setUserIds(data.getLongArrayExtra("selected_user_ids"));
        }
    }
}
