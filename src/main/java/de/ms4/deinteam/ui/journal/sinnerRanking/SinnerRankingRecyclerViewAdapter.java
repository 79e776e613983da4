/*
 * Displays one row per team member with a rank, display name, avatar and three euro totals: fined,
 * paid and still open. The list and its order come from the caller, so the rank is simply the
 * position plus one. Totals are computed on each bind through Penalty's balance queries. The view
 * holder sets the avatar to the placeholder when a row is created, and binding then loads the
 * member's image.
 */
package de.ms4.deinteam.ui.journal.sinnerRanking;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.util.Format;

import java.util.List;

public class SinnerRankingRecyclerViewAdapter extends RecyclerView.Adapter<SinnerRankingRecyclerViewAdapter.ViewHolder> {

    /**
     * Used in the order given; the adapter does not sort it.
     */
    private final List<TeamUserForTeam> teamUsers;
    private final Context context;


    public SinnerRankingRecyclerViewAdapter(Context context, List<TeamUserForTeam> teamUsers) {
        this.teamUsers = teamUsers;
        this.context = context;
    }

    @Override
    public SinnerRankingRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_sinner_ranking_list_item, parent, false);
        return new SinnerRankingRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SinnerRankingRecyclerViewAdapter.ViewHolder holder, final int position) {
        // Rows at positions at or beyond the list size are left as they are.
        if (teamUsers.size() > position) {
            final TeamUserForTeam teamUser = teamUsers.get(position);
            holder.mItem = teamUser;

            // Rank is 1-based, so position 0 shows Format.rank(1).
            holder.rankView.setText(
                    Format.rank(position + 1));

            String nick = UIUtil.printName(context, teamUser.getName());

            holder.nameView.setText(nick);

            // The open amount is the total minus the paid amount: a total of 12.50 with 5.00 paid
            // gives 7.50 owed. Both values are queried every time the row binds.
            float balance = Penalty.getTotalBalanceFromTeamUser(teamUser.getId());
            float balancePaid = Penalty.getPaidBalanceOfUser(teamUser.getId());
            float balanceOpen = balance - balancePaid;

            holder.moneyOwedView.setText(Format.euro(balanceOpen));
            holder.moneyPaidView.setText(Format.euro(balancePaid));
            holder.moneyFinedView.setText(Format.euro(balance));

            // A new Handler, created on the binding thread, is passed to the image loader on each
            // bind.
            ImageHelper.setImage(new Handler(), holder.mView.getContext(), holder.userIcon, teamUser, R.drawable.ic_avatar_placeholder_plain_dark);


        }
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end map to id 0.
        return teamUsers.size() > position ? teamUsers.get(position).getId() : 0;
    }

    @Override
    public int getItemCount() {
        return teamUsers.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView rankView;
        public final TextView nameView;
        public final TextView moneyOwedView;
        public final TextView moneyPaidView;
        public final TextView moneyFinedView;
        public final ImageView userIcon;

        public TeamUserForTeam mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            rankView = (TextView) view.findViewById(R.id.textView_sinner_rank);
            nameView = (TextView) view.findViewById(R.id.textView_teamuser_nick);
            moneyOwedView = (TextView) view.findViewById(R.id.textView_money_owed);
            moneyPaidView = (TextView) view.findViewById(R.id.textView_money_paid);
            moneyFinedView = (TextView) view.findViewById(R.id.textView_money_fined);
            userIcon = (ImageView) view.findViewById(R.id.imageView_user_icon);
            // Starts each new row with the placeholder avatar before any member is bound.
            ImageHelper.clearImage(new Handler(), view.getContext(), userIcon,  R.drawable.ic_avatar_placeholder_plain_dark);
        }
    }

}
