/*
 * Shows a team's share link and hands a plain-text message built from the team's share URL and
 * store URL to any app that handles ACTION_SEND. onCreate resolves the team from the TEAM_ID
 * argument, falls back to the first stored team, and finishes the host activity when no team
 * exists at all; onCreateView then builds the screen from that team. When the host is not
 * ShareTeamActivity, the screen acts as the last registration step. In that case it also shows a
 * Next button and a headline, and asks AppUserHolder to reload the app user from the backend.
 */
package de.ms4.deinteam.ui.registration;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.sidebar.team.ShareTeamActivity;

import java.util.Collections;
import java.util.List;

public class ShareTeamFragment extends MenuFragment {

    private static final String TAG = ShareTeamFragment.class.getSimpleName();
    /**
     * Argument key for the team id, read with getLong; it is prefixed with the class name so it is
     * unlikely to collide with other bundle keys.
     */
    public static final String TEAM_ID = TAG + "_teamId";

    private Team team;

    /**
     * Enables the options menu so MenuFragment can build it; getMenuActions supplies no entries
     * for this screen.
     */
    public ShareTeamFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing does not stop the fragment lifecycle at once, so onCreateView can still run
        // with team null and has to check for it.
        if (!loadTeam()) {
            getActivity().finish();
        }

    }

    /**
     * Queries the team by the id from the arguments. If the key is absent or no row has that id
     * (for example id 42 with no such team), it runs an unfiltered query and takes whichever
     * single team that returns, logging a warning. It returns true only when one of the two
     * queries found a team.
     */
    private boolean loadTeam() {
        Bundle extras = getArguments();
        if (extras.containsKey(TEAM_ID)) {
            long teamId = extras.getLong(TEAM_ID);
            team = new Select().from(Team.class).where(Team_Table.id.eq(teamId)).querySingle();
        }

        if (team == null) {
            team = new Select().from(Team.class).querySingle();
            Log.w(TAG, "Using fallback team.");
        }

        return team != null;
    }

    /**
     * True when hosted by ShareTeamActivity, in which case only the share button is offered; any
     * other host gets the registration-flow extras.
     */
    private boolean isShowOnly() {
        return getActivity() instanceof ShareTeamActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_team, container, false);
        if (team == null) {
            // The hosting activity is already finishing; no share text can be built.
            return view;
        }

        if (!isShowOnly()) {

            Button buttonNext = (Button)view.findViewById(R.id.button_next);
            buttonNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mainActivityIntent = new Intent(getContext(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh
                    // task, so Back cannot return to the registration screens.
                    mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainActivityIntent);
                }
            });
            buttonNext.setVisibility(View.VISIBLE);

            View headline = view.findViewById(R.id.share_link_headline);
            headline.setVisibility(View.VISIBLE);

            AppUserHolder.getInstance(getContext()).reloadAppUserFromBackend();
        }

        // Built once per view creation; the template receives the share URL as its first argument
        // and the store URL as its second.
        final String shareMessage = getString(R.string.template_share_message, team.getShareUrl(), team.getStoreUrl());

        View button = view.findViewById(R.id.button_share);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plain ACTION_SEND intent with subject and text extras; the system resolves
                // which app handles it.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message_subject));
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // Returns no actions, so onMenuAction below never has anything to handle.
        return Collections.emptyList();
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_share_team);
    }

    @Override
    public CharSequence getProgressMessage() {
        // Null means this screen shows no progress message.
        return null;
    }
}
