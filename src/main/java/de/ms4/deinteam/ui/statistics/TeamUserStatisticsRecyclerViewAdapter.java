/*
 * Displays a FlowCursorList of TeamUserStatistics as items with avatar, team user name and value.
 * When editing is allowed, tapping an item opens EditTeamUserStatisticsActivity for that entry.
 * Count and items are read straight from the cursor, which the owning fragment closes. refresh
 * re-runs the query, and the caller must then notify the adapter.
 */
package de.ms4.deinteam.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.ui.util.ImageHelper;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TeamUserStatistics}.
 */
class TeamUserStatisticsRecyclerViewAdapter extends RecyclerView.Adapter<TeamUserStatisticsRecyclerViewAdapter.ViewHolder> {

    /**
     * Not closed here; the fragment that created the adapter closes it.
     */
    private FlowCursorList<TeamUserStatistics> teamUserStatistics;
    private Context context;
    private boolean allowsEditing;

    TeamUserStatisticsRecyclerViewAdapter(Context context, FlowCursorList<TeamUserStatistics> teamUserStatistics, boolean allowsEditing) {
        this.teamUserStatistics = teamUserStatistics;
        this.context = context;
        this.allowsEditing = allowsEditing;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_team_user_statistics_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Guards against positions past the cursor's count.
        if (position < teamUserStatistics.getCount()) {

            final TeamUserStatistics statistics = teamUserStatistics.getItem(position);
            final TeamUserForTeam teamUserForTeam = statistics.getTeamUser();
            final String name = teamUserForTeam.getName();
            // The value is shown through string concatenation, with no formatting.
            final String amount = ""+statistics.getValue();

            ImageHelper.setImage(new Handler(), holder.view.getContext(), holder.imageView, teamUserForTeam, R.drawable.ic_avatar_placeholder_plain_dark);

            holder.textView.setText(name);
            holder.amountView.setText(amount);

            // The listener is set or cleared on every bind, so a recycled holder's click behaviour
            // always follows the flag.
            if (allowsEditing) {
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        // The entry's database id is passed under the key teamUserStatisticsId.
                        extras.putLong("teamUserStatisticsId", statistics.getId());
                        Intent editTeamUserStatistics = new Intent(context, EditTeamUserStatisticsActivity.class);
                        editTeamUserStatistics.putExtras(extras);
                        context.startActivity(editTeamUserStatistics);
                    }
                });
            } else {
                holder.view.setOnClickListener(null);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the cursor, so it changes after refresh.
        return teamUserStatistics.getCount();
    }

    /**
     * Re-runs the cursor's query without notifying; the fragment calls notifyDataSetChanged
     * afterwards.
     */
    public void refresh() {
        teamUserStatistics.refresh();
    }

    /**
     * Caches the item views so binding avoids repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView textView;
        final TextView amountView;

        final View view;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_user_icon);
            textView = (TextView) itemView.findViewById(R.id.textView_teamuser_name);
            amountView = (TextView) itemView.findViewById(R.id.textView_value);

            view = itemView;

        }
    }
}
