package de.ms4.deinteam.ui.journal.defaultPenalty;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreateOrEditDefaultPenaltyFragment. The intent extras, which carry the catalogue entry's
 * id under "penaltyDescription", become its arguments; without extras the arguments stay null,
 * which opens the create screen (any bundle means edit mode).
 */
public class CreateOrEditDefaultPenaltyActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new CreateOrEditDefaultPenaltyFragment();
    }
}
