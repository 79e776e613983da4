/*
 * Lists one row per team user for a single match, with bets first in cursor order and then users
 * without a bet. The constructor reads the team's users once into a list and closes their cursor.
 * Both the constructor and `setData` compute the betless users by comparing each user id with
 * every bet's team user id. Rows with a bet show the suggested score and its points, while betless
 * rows show "-:-" and 0. Names come from the `GameDataHolder`, and the count is the team size
 * whenever bets are set, otherwise zero.
 */
package de.ms4.deinteam.ui.game;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.team.TeamUserForTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing all bets for a bet match in a list view.
 */
public class BetsRecyclerViewAdapter extends RecyclerView.Adapter<BetsRecyclerViewAdapter.ViewHolder> {

    private final String TAG = getClass().getSimpleName();
    /**
     * May be `null` until `setData` is called, and then `getItemCount` returns 0 so no row is
     * bound.
     */
    private FlowCursorList<Bet> bets;
    /**
     * Team users absent from the current bets, rebuilt whenever the bets change.
     */
    private List<TeamUserForTeam> betlessTeamUsers;
    /**
     * Loaded once at construction; a different team needs a new adapter.
     */
    private final List<TeamUserForTeam> teamUserList;
    private final GameDataHolder gameDataHolder;

    public BetsRecyclerViewAdapter(FlowCursorList<Bet> bets, GameDataHolder gameDataHolder, long teamId) {

        this.bets = bets;
        this.gameDataHolder = gameDataHolder;

        FlowCursorList<TeamUserForTeam> teamUsers = TeamUserForTeam.getTeamUserForTeam(teamId);

        List<Bet> betList = bets != null ? this.bets.getAll() : null;
        teamUserList = teamUsers != null ? teamUsers.getAll() : null;
        if (teamUsers != null) {
            // Closed right after reading, since only the list copy is used afterwards.
            teamUsers.close();
        }
        betlessTeamUsers = getTeamUsersWithoutBet(teamUserList, betList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_game_ranking_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(ViewHolder holder, int position) {

        Bet bet = bets.getCount() > position ? bets.getItem(position) : null;
        // Positions past the bets index the betless list; with 3 bets and 5 users, positions 3 and
        // 4 map to betless entries 0 and 1.
        Long teamUserId = bet != null ? bet.getTeamUserId() : betlessTeamUsers.get(position - bets.getCount()).getId();

        // Rank is simply position + 1, so it follows cursor order and then the betless list, not
        // points.
        holder.rankTextView.setText(String.format("#%d", position + 1));

        if (teamUserId != null) {
            holder.nameTextView.setText(gameDataHolder.getTeamUserStringForId(teamUserId));
        }

        if (bet != null) {
            holder.betTextView.setText(String.format("%d:%d", bet.getSuggestedGoalTeam1(), bet.getSuggestedGoalTeam2()));
            holder.pointTextView.setText(String.format("%d", bet.getPoints()));
        } else {
            holder.betTextView.setText("-:-");
            holder.pointTextView.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        // Requires both bets and holder to be non-null; the row count is the whole team, not the
        // number of bets.
        return bets != null && gameDataHolder != null ? teamUserList.size() : 0;
    }

    /**
     * A `null` list makes every team user betless, but the count stays 0 until bets are set again.
     */
    public void setData(FlowCursorList<Bet> betsFlowList) {

        bets = betsFlowList;

        List<Bet> betList = bets != null ? this.bets.getAll() : null;
        betlessTeamUsers = getTeamUsersWithoutBet(teamUserList, betList);

        notifyDataSetChanged();
    }

    /**
     * Compares every user with every bet; `null` users give an empty list, and `null` bets return
     * the given user list itself rather than a copy.
     */
    private List<TeamUserForTeam> getTeamUsersWithoutBet(List<TeamUserForTeam> teamUsers, List<Bet> bets) {

        List<TeamUserForTeam> betlessUsers = new ArrayList<>();
        if (teamUsers != null) {
            if (bets == null) {
                betlessUsers = teamUsers;
            } else {
                for (TeamUserForTeam user : teamUsers) {
                    boolean containsBet = false;
                    for (Bet bet : bets) {
                        // Unboxes the bet's `Long` so ids are compared by value, not by object
                        // identity.
                        if (bet.getTeamUserId().longValue() == user.getId()) {
                            containsBet = true;
                            break;
                        }
                    }
                    if (!containsBet)
                        betlessUsers.add(user);
                }
            }
        }
        return betlessUsers;
    }

    /**
     * Holds the four text views of one ranking row; `baseView` is the row's root view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View baseView;
        public final TextView rankTextView;
        public final TextView nameTextView;
        public final TextView betTextView;
        public final TextView pointTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.baseView = itemView;

            rankTextView = (TextView) itemView.findViewById(R.id.game_overview_ranking);
            nameTextView = (TextView) itemView.findViewById(R.id.game_overview_name);

            betTextView = (TextView) itemView.findViewById(R.id.game_overview_points_of_matchday);
            pointTextView = (TextView) itemView.findViewById(R.id.game_overview_total_points);
        }
    }
}
