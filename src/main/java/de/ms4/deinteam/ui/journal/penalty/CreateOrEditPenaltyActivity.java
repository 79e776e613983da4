package de.ms4.deinteam.ui.journal.penalty;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreateOrEditPenaltyFragment. The intent extras, which carry the penalty id under
 * {@link CreateOrEditPenaltyFragment#KEY_PENALTY_ID}, become its arguments; without extras the
 * arguments stay null, which opens the create screen (any bundle means edit mode).
 */
public class CreateOrEditPenaltyActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new CreateOrEditPenaltyFragment();
    }
}
