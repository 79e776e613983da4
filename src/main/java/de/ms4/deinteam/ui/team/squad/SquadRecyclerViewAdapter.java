/*
 * Binds a database cursor of team members to list rows that show each member's name and avatar.
 * Tapping a row opens that member's detail screen. The cursor is created and closed by the
 * fragment that builds the adapter; the adapter only reads it by position. Bind and getItemId
 * check each position against the cursor's current count.
 */
package de.ms4.deinteam.ui.team.squad;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.UIUtil;

/**
 * Squad adapter.
 */
public class SquadRecyclerViewAdapter extends RecyclerView.Adapter<SquadRecyclerViewAdapter.ViewHolder> {

    /**
     * Host fragment, used for the context when binding and for the fragment manager on tap.
     */
    private final Fragment fragment;
    private FlowCursorList<TeamUserForTeam> teamUsers;

    /**
     * Constructor
     *
     * @param fragment  Parent fragment.
     * @param teamUsers Team users.
     */
    public SquadRecyclerViewAdapter(Fragment fragment, FlowCursorList<TeamUserForTeam> teamUsers) {
        this.fragment = fragment;
        // A null cursor leaves the field null, which getItemCount reports as zero rows.
        if (teamUsers != null) {
            this.teamUsers = teamUsers;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_team_squad_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A position at or past the cursor's current count is left unbound, so the holder keeps
        // its earlier content.
        if (teamUsers.getCount() > position) {
            final TeamUserForTeam teamUser = teamUsers.getItem(position);
            holder.mItem = teamUser;

            holder.tvTeamUserName.setText(UIUtil.printName(fragment.getContext(), teamUser.getName()));
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the team container with the member's detail fragment and adds it to
                    // the back stack under that fragment's class name, so back returns to the
                    // list.
                    SquadMemberFragment fragment = SquadMemberFragment.getInstance(teamUser.getId());
                    SquadRecyclerViewAdapter.this.fragment.getFragmentManager().beginTransaction()
                            .replace(R.id.fragment_team_container, fragment)
                            .addToBackStack(fragment.getClass().getSimpleName())
                            .commit();
                }
            });
            // Resets the avatar to the placeholder first, so a reused holder does not keep the
            // previous member's picture; ImageHelper gets the same placeholder.
            holder.ivAvatar.setImageResource(R.drawable.ic_avatar_placeholder_plain_dark);
            ImageHelper.setImage(new Handler(), fragment.getContext(), holder.ivAvatar, holder.mItem, R.drawable.ic_avatar_placeholder_plain_dark);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the cursor get id 0.
        return (teamUsers.getCount() > position)
                ? teamUsers.getItem(position).getId()
                : 0;
    }

    @Override
    public int getItemCount() {
        // A cursor never given to the constructor counts as an empty list.
        return (teamUsers != null) ? teamUsers.getCount() : 0;
    }

    /**
     * Custom view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvTeamUserName;
        public final ImageView ivAvatar;
        /**
         * Set on each bind and handed to ImageHelper for the avatar.
         */
        public TeamUserForTeam mItem;

        /**
         * Constructor.
         *
         * @param view Parent view.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvTeamUserName = (TextView) view.findViewById(R.id.squad_teamuser_name);
            ivAvatar = (ImageView) view.findViewById(R.id.squad_teamuser_avatar);
        }
    }
}
