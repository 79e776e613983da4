/*
 * Binds ranks from an untyped DBFlow cursor list to rows that show the 1-based place, the name,
 * the match-day points and the total points. Clicking a row posts OpenUserBetsEvent with that
 * Rank, which GameFragment turns into the user's bets screen. The list may be null until setData
 * supplies one.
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
import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.event.bet.OpenUserBetsEvent;

import org.greenrobot.eventbus.EventBus;

public class RankingsRecyclerViewAdapter extends RecyclerView.Adapter<RankingsRecyclerViewAdapter.ViewHolder>{


   /**
    * Raw FlowCursorList, so items are cast to Rank when bound; it must hold only Rank rows.
    */
   private FlowCursorList rankings;

   public RankingsRecyclerViewAdapter(FlowCursorList items) {
      rankings = items;
   }

   /**
    * Swaps in a whole new list and triggers a full rebind through notifyDataSetChanged.
    */
   public void setData(FlowCursorList ranks) {
      rankings = ranks;
      notifyDataSetChanged();
   }

   @Override
   public RankingsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_game_ranking_list_item, parent, false);
      return new RankingsRecyclerViewAdapter.ViewHolder(view);
   }

   @Override
   @SuppressLint("SetTextI18n")
   public void onBindViewHolder(final RankingsRecyclerViewAdapter.ViewHolder holder, final int position) {
      // Positions at or past the count are skipped, leaving the recycled row's old content in
      // place.
      if (rankings.getCount() > position) {
         final Rank rank = (Rank) rankings.getItem(position);
         holder.nameTextView.setText(rank.getName());
         // The place comes from the row position, not from the Rank: position 0 shows "#1". This
         // relies on the cursor already being in ranking order.
         holder.rankTextView.setText("#" + (position+1));
         holder.pointsOfMatchDayTextView.setText(rank.getMatchDayPoints() + "");
         holder.totalPointTextView.setText(rank.getTotalPoints() + "");

         // The listener is reset on each bind so a recycled row opens the rank it now shows.
         holder.baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openUserBets(rank);
            }
         });

      }
   }

   private void openUserBets(Rank rank) {
      EventBus.getDefault().post(new OpenUserBetsEvent(rank));
   }

   @Override
   public int getItemCount() {
      // A null list yields zero rows, which also keeps onBindViewHolder from reading a null list.
      return rankings != null ? rankings.getCount() : 0;
   }

   public static class ViewHolder extends RecyclerView.ViewHolder {
      public final View baseView;
      public final TextView rankTextView;
      public final TextView nameTextView;
      public final TextView pointsOfMatchDayTextView;
      public final TextView totalPointTextView;


      public ViewHolder(View itemView) {
         super(itemView);
         baseView = itemView;
         rankTextView = (TextView) itemView.findViewById(R.id.game_overview_ranking);
         nameTextView = (TextView) itemView.findViewById(R.id.game_overview_name);
         pointsOfMatchDayTextView = (TextView) itemView.findViewById(R.id.game_overview_points_of_matchday);
         totalPointTextView = (TextView) itemView.findViewById(R.id.game_overview_total_points);
      }
   }
}
