/*
 * Binds one row per Match from a DBFlow cursor list. Each row shows the two team names, the latest
 * result, and the given team user's own bet and points for that match. The bet is found by
 * scanning the match's bets for one whose team-user data has a matching id. A row click posts
 * OpenAllMatchBatsEvent on the default EventBus, which GameFragment handles by opening every
 * user's bets for that match.
 */
package de.ms4.deinteam.ui.game;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.Bet;
import de.ms4.deinteam.domain.bet.Match;
import de.ms4.deinteam.domain.bet.Result;
import de.ms4.deinteam.event.bet.OpenAllMatchBatsEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MatchesRecyclerViewAdapter extends RecyclerView.Adapter<MatchesRecyclerViewAdapter.ViewHolder> {

   private final FlowCursorList<Match> matches;
   /**
    * Id of the team user whose bets are shown; it is compared against each bet's team-user "id"
    * entry.
    */
   private final Long teamUserId;
   private final Context context;

   public MatchesRecyclerViewAdapter(FlowCursorList<Match> matches, Long teamUserId, Context context) {
      this.matches = matches;
      this.teamUserId = teamUserId;
      this.context = context;
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, final int position) {
      // Positions at or past the cursor count are skipped, leaving the recycled holder's old
      // content in place.
      if (position < matches.getCount()) {
         final Match match = matches.getItem(position);

         Bet bet = getBetsForMatchAndUser(match, teamUserId);

         holder.teamOneTextView.setText(match.getTeam1().getName());
         holder.teamTwoTextView.setText(match.getTeam2().getName());
         holder.pointsTextView.setText(getPointsString(bet));
         holder.betScoreTextView.setText(getScoreString(bet));

         String resultString = getResultString(match.getResults());
         holder.scoreTextView.setText(resultString);

         // A finished match, or one with no score yet ("-:-"), is drawn in darkest gray. Only an
         // unfinished match that has a score, such as "1:0", gets dark gray.
         if(match.isMatchIsFinished() || resultString.startsWith("-")){
            holder.scoreTextView.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.darkest_gray)));
         }else{
            holder.scoreTextView.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_gray)));
         }

         // The listener is reset on every bind because holders are recycled; it captures this
         // position's match.
         holder.baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openAllMatchBets(match);
            }
         });

      }
   }

   private void openAllMatchBets(Match match) {
      EventBus.getDefault().post(new OpenAllMatchBatsEvent(match));
   }

   /**
    * Returns the first bet whose foreign-key container has non-null data, read as a Map, whose
    * "id" equals teamUserId; returns null when no bet matches or the list is empty. The comparison
    * uses equals, so the stored id must be a Long of the same value to match.
    */
   private Bet getBetsForMatchAndUser(Match match, Long teamUserId) {
      List<Bet> bets = match.getBets();
      for (Bet bet : bets) {
         if (bet.getTeamUserForTeamForeignKeyContainer() != null && bet.getTeamUserForTeamForeignKeyContainer().getData() != null &&  ((Map) bet.getTeamUserForTeamForeignKeyContainer().getData()).get("id").equals(teamUserId)) {
            return bet;
         }
      }
      return null;
   }

   private String getPointsString(Bet acutalBet) {
      // A user without a bet shows "0" points; otherwise it shows the bet's points as text.
      return acutalBet != null ? "" + acutalBet.getPoints() : "0";
   }

   private String getScoreString(Bet actualBet) {
      // With a bet the text is "2 : 1" style with spaces; without one it is "-:-", the same text
      // used for a missing result.
      return actualBet != null ? actualBet.getSuggestedGoalTeam1() + " : " + actualBet.getSuggestedGoalTeam2() : "-:-";
   }

   /**
    * Only the last Result in the list counts: for results [1:0, 2:1] the row shows "2:1". An empty
    * list, or a null score for either team in the last entry, gives "-:-".
    */
   private String getResultString(List<Result> actualMatchResults) {
      String result = "-:-";
      if (actualMatchResults.size() > 0) {
         int lastItemIndex = actualMatchResults.size() - 1;
         Integer pointsTeam1 = actualMatchResults.get(lastItemIndex).getPointsTeam1();
         Integer pointsTeam2 = actualMatchResults.get(lastItemIndex).getPointsTeam2();
         if (pointsTeam1 != null && pointsTeam2 != null) {
            result = pointsTeam1 + ":" + pointsTeam2;
         }
      }
      return result;
   }

   @Override
   public int getItemCount() {
      // A null cursor list yields zero rows, so onBindViewHolder is never reached with a null
      // list.
      return matches != null ? matches.getCount() : 0;
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Rows reuse the user-bets list item layout, whose five view ids the ViewHolder looks up.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_bets_list_item, parent, false);
      return new ViewHolder(view);
   }

   /**
    * Looks up the row's views once, so binding does not repeat findViewById.
    */
   public static class ViewHolder extends RecyclerView.ViewHolder {
      public final View baseView;
      public final TextView teamOneTextView;
      public final TextView teamTwoTextView;
      public final TextView scoreTextView;
      public final TextView betScoreTextView;
      public final TextView pointsTextView;

      public ViewHolder(View itemView) {
         super(itemView);
         baseView = itemView;
         teamOneTextView = (TextView) itemView.findViewById(R.id.user_bet_list_item_team_one_text);
         teamTwoTextView = (TextView) itemView.findViewById(R.id.user_bet_list_item_team_two_text);
         scoreTextView = (TextView) itemView.findViewById(R.id.user_bet_list_item_score);
         betScoreTextView = (TextView) itemView.findViewById(R.id.user_bet_list_item_bet_score);
         pointsTextView = (TextView) itemView.findViewById(R.id.user_bet_list_item_points);
      }
   }
}
