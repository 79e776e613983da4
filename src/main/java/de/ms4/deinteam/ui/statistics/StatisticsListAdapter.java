/*
 * Binds a list of StatisticsRow to list items showing a formatted name, the participation count
 * and the user's avatar. The row list is kept as passed in, and each position maps directly to an
 * index in it. getItemId reports a row's team user id, and 0 for a position past the end.
 */
package de.ms4.deinteam.ui.statistics;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.StatisticsRow;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.List;

public class StatisticsListAdapter extends RecyclerView.Adapter<StatisticsListAdapter.ViewHolder> {

    /**
     * Stored as passed, not copied, so changes the caller makes to the list show up after the
     * adapter is notified.
     */
    private final List<StatisticsRow> statistics;
    private final Context context;

    public StatisticsListAdapter(Context context, List<StatisticsRow> statistics) {
        this.statistics = statistics;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_team_statistics_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Guards against binding a position past the end of the list; such a holder keeps whatever
        // it showed before.
        if (statistics.size() > position) {
            StatisticsRow statisticsRow = statistics.get(position);
            holder.mItem = statisticsRow;

            holder.nameView.setText(UIUtil.printName(context, statisticsRow.getName()));

            // The participation count is shown as a plain decimal number.
            holder.participation.setText(String.valueOf(statisticsRow.getParticipation()));

            // The avatar is looked up as a TeamUserForTeam by the row's team user id, with the
            // dark placeholder as fallback; a new Handler is created for each bind.
            ImageHelper.setImage(new Handler(), holder.mView.getContext(),
                    holder.userIcon, TeamUserForTeam.getTeamUserForTeamById(statisticsRow.getTeamUserId()),
                    R.drawable.ic_avatar_placeholder_plain_dark);
        }
    }

    @Override
    public long getItemId(int position) {
        // The team user id serves as the item id; positions beyond the list get 0.
        return statistics.size() > position ? statistics.get(position).getTeamUserId() : 0;
    }

    @Override
    public int getItemCount() {
        return statistics.size();
    }

    /**
     * Caches the item's views; mItem records the row bound last.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView nameView;
        public final TextView participation;
        public final ImageView userIcon;
        public StatisticsRow mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            nameView = view.findViewById(R.id.textView_teamuser_name);
            participation = view.findViewById(R.id.textView_participations);
            userIcon = view.findViewById(R.id.imageView_user_icon);
            // Each new holder starts with the placeholder avatar, before any row is bound.
            ImageHelper.clearImage(new Handler(), view.getContext(), userIcon, R.drawable.ic_avatar_placeholder_plain_dark);
        }
    }
}
