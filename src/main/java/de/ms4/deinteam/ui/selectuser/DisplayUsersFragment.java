/*
 * Shows a compact row of the currently selected team users and lets the user change the selection.
 * When clickable, a tap on the root view opens SelectTeamUserActivity with the current ids. The
 * RESULT_OK reply replaces those ids and redraws the row. The container reports how many children
 * it had to hide, and the last visible entry then shows a hint with that count. updateUi,
 * setEnabled and setUserIds use views found in onCreateView, so they need the view to exist first.
 */
package de.ms4.deinteam.ui.selectuser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.TruncatingLinearLayout;

import java.util.List;
import java.util.Locale;

public class DisplayUsersFragment extends Fragment {

    /**
     * Matches the selection screen's reply in onActivityResult.
     */
    protected static final int REQUEST_CODE = 7329;
    /**
     * Starts empty rather than null, so length checks and hasUserIds work before any ids are set.
     */
    private long[] selectedUserIds = new long[0];
    private TruncatingLinearLayout selectedUsersContainer;
    private View teamSquadHint;
    private boolean isClickable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display_users, container, false);

        teamSquadHint = view.findViewById(R.id.team_squad_hint);

        selectedUsersContainer = (TruncatingLinearLayout) view.findViewById(R.id.selected_users);
        selectedUsersContainer.setOnTruncatedChildrenListener(new TruncatingLinearLayout.OnTruncatedChildrenListener() {
            @Override
            public void onTruncatedChildren(TruncatingLinearLayout view, int truncatedChildren) {
                final int visibleItems = selectedUsersContainer.getVisibleChildCount();
                final int childCount = selectedUsersContainer.getChildCount();
                // Shows the hint only when something is hidden and at least one entry is visible.
                // Example: seven users with four visible gives truncatedChildren 3, and the fourth
                // entry shows the template formatted with 3.
                if (truncatedChildren > 0 && visibleItems > 0 && childCount > 0) {
                    View lastChild = selectedUsersContainer.getChildAt(visibleItems - 1);
                    TextView moreView = (TextView)lastChild.findViewById(R.id.wait_there_is_more_hint);
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setText(String.format(Locale.getDefault(), getString(R.string.template_more_than_one_user), truncatedChildren));
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The whole fragment view is the tap target; isClickable defaults to false, so taps do
        // nothing until setClickable(true).
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable) {
                    startSelectUserActivity();
                }
            }
        });
        updateUi();
    }

    @SuppressLint("RtlHardcoded")
    private void updateUi() {
        // Each call rebuilds the row from scratch, clearing old entries in both branches.
        int idCount = selectedUserIds.length;
        if (idCount == 0) {
            selectedUsersContainer.removeAllViews();
            teamSquadHint.setVisibility(View.VISIBLE);
        } else {
            teamSquadHint.setVisibility(View.GONE);
            selectedUsersContainer.removeAllViews();
            // Ids are resolved from the database and locked users are skipped. The row can
            // therefore show fewer entries than there are ids, while hasUserIds still counts every
            // id.
            List<TeamUserForTeam> users = TeamUserForTeam.getTeamUsersForTeamByIds(selectedUserIds);
            LayoutInflater inflater = LayoutInflater.from(selectedUsersContainer.getContext());
            for (TeamUserForTeam user: users) {
                if (!user.isLocked()) {
                    View view = inflater.inflate(R.layout.fragment_display_users_item, selectedUsersContainer, false);
                    TextView userName = (TextView)view.findViewById(R.id.user_name_view);
                    ImageView avatar = (ImageView)view.findViewById(R.id.user_icon_view);
                    userName.setText(user.getName(getContext()));
                    ImageHelper.setImage(new Handler(), getContext(), avatar, user, R.drawable.ic_avatar_placeholder_plain_dark);
                    selectedUsersContainer.addView(view);
                }
            }
        }
    }

    public void setEnabled(boolean isEnabled) {
        selectedUsersContainer.setEnabled(isEnabled);
    }

    public void setClickable(boolean clickable) {
        this.isClickable = clickable;
    }

    /**
     * Returns the held array itself, not a copy.
     */
    public long[] getUserIds() {
        return selectedUserIds;
    }

    public void setUserIds(long[] selectedUserIds) {
        this.selectedUserIds = selectedUserIds;
        updateUi();
    }

    public boolean hasUserIds() {
        return selectedUserIds.length > 0;
    }

    public void startSelectUserActivity() {
        Intent intent = new Intent(getContext(), SelectTeamUserActivity.class);
        // Passing the current ids lets the selection screen start with them preselected.
        intent.putExtra(SelectTeamUsersFragment.KEY_SELECTED_USER_IDS, getUserIds());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies apply; a cancelled selection leaves the previous ids and row
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            long[] selectedIds = data.getLongArrayExtra(SelectTeamUsersFragment.KEY_SELECTED_USER_IDS);
            setUserIds(selectedIds);
        }
    }
}
