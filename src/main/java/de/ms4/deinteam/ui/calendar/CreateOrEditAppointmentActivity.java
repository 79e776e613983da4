package de.ms4.deinteam.ui.calendar;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreateOrEditAppointmentFragment. The intent extras, from getCreateIntent (team and team
 * user) or getEditIntent (appointment), become its arguments.
 */
public class CreateOrEditAppointmentActivity extends FragmentHostActivity {

    private static final String TAG = CreateOrEditAppointmentActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new CreateOrEditAppointmentFragment();
    }

    /**
     * Without extras there is no appointment to create or edit, so the activity closes.
     */
    @Override
    protected boolean closesWithoutExtras() {
        return true;
    }
}
