package de.ms4.deinteam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.BaseActivity;
import de.ms4.deinteam.ui.registration.StartActivity;

public class PreconditionActivityNavigatorFragment extends Fragment {

    private static final String TAG = PreconditionActivityNavigatorFragment.class.getSimpleName();

    /**
     * Looks the fragment up by tag so recreating the activity does not add a second view-less
     * instance.
     */
    public static void install(BaseActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment preconditionFragment = fragmentManager.findFragmentByTag(TAG);
        if (preconditionFragment == null) {
            fragmentManager.beginTransaction().add(new PreconditionActivityNavigatorFragment(), TAG).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testPrecondition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume, so preconditions lost while the activity was in the background,
        // e.g. an erased token, also redirect.
        testPrecondition();
    }

    /**
     * Checks if necessary precondition are present to run the Activity.
     * If not, the current Activity switches to a matching activity like the {@link StartActivity} for the api registration.
     */
    protected void testPrecondition() {
        FragmentActivity baseActivity = getActivity();
        Intent intent = getIntentForPrecondition(baseActivity);

        if (intent != null) {
            startActivity(intent);
            // Finishing removes the guarded activity, so going back from the target screen does
            // not return to it.
            baseActivity.finish();
        }
    }


    /**
     * Creates an Intent that navigates to the activity where the necessary precondition can be met.
     * Precondition means, that necessary steps for the app are done, like the api registration.
     */
    protected Intent getIntentForPrecondition(Context context) {
        Intent intent = getIntentForApiRegistration(context);
        if (intent == null) {
            intent = null;
        }

        return intent;
    }

    /**
     * Checks if the api registration is done.
     * Returns null if api registration is done. If not an intent for the {@link StartActivity} is returned.
     */
    @Nullable
    private Intent getIntentForApiRegistration(Context context) {
        ApiRegistrationState regState = ApiRegistrationState.getInstance(context);
        CurrentUserState currentUserState = CurrentUserState.getInstance(context);

        // Both an API token and a stored team id are required. Missing either one leads to
        // StartActivity.
        return regState.hasToken() && currentUserState.getTeamId() != CurrentUserState.NO_TEAM_ID ? null : new Intent(context, StartActivity.class);
    }
}
