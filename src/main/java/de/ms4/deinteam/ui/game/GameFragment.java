/*
 * Runs the bet-game screen as a navigation fragment with three menu entries. Each entry, and each
 * event-bus event that opens a bets view, swaps a child fragment into the game container and
 * pushes it on the child back stack. All of them share the CurrentGameDataHolder singleton, which
 * is fetched in onStart and cleared only when no child screen is stacked. The handlers for opening
 * a match's bets or a user's bets first store the chosen match or team user id in that holder,
 * then show the fragment.
 */
package de.ms4.deinteam.ui.game;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.MatchDay;
import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.event.bet.CurrentSelectedMatchDayEvent;
import de.ms4.deinteam.event.bet.OpenAllMatchBatsEvent;
import de.ms4.deinteam.event.bet.OpenUserBetsEvent;
import de.ms4.deinteam.ui.navigation.AbstractNavigationFragment;

import org.greenrobot.eventbus.Subscribe;

public class GameFragment extends AbstractNavigationFragment {

   private static final String TAG = GameFragment.class.getSimpleName();
   /**
    * The three arrays are parallel: index i of icons, menuTexts and menuActions describes the same
    * menu entry. They must keep the same length and order, and each action string must match a
    * case in onNavigationAction.
    */
   private static final int[] icons = {R.drawable.ic_menu_icon_game_overview, R.drawable.ic_menu_icon_submit_game, R.drawable.ic_menu_icon_game_description};
   private static final int[] menuTexts = {R.string.menu_game_overview, R.string.menu_game_play, R.string.menu_game_rules};
   private static final String[] menuActions = {"ACTION_GAME_OVERVIEW", "ACTION_GAME_PLAY", "ACTION_GAME_RULES"};
   private CurrentGameDataHolder currentGameDataHolder;
   /**
    * Holds the last match day from the sticky CurrentSelectedMatchDayEvent; being sticky, the
    * latest posted value is delivered as soon as the subscriber is registered.
    */
   private MatchDay currentSelectedMatch;

   @Override
   public void onStart() {
      super.onStart();
      // The holder is fetched here, so the event handlers below rely on onStart having run before
      // they use currentGameDataHolder.
      this.currentGameDataHolder = CurrentGameDataHolder.getInstance();
      // An empty child back stack means no game screen is open yet, so state from an earlier visit
      // is cleared. With children stacked, the current match and team user survive a stop and
      // restart.
      if (getChildFragmentManager().getBackStackEntryCount() == 0) {
         currentGameDataHolder.reset();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_game, container, false);
   }

   @Override
   public void onNavigationAction(String action) {
      switch (action) {
         case "ACTION_GAME_OVERVIEW":
            OverviewFragment overviewFragment = new OverviewFragment();
            // The entry is tagged with the child class's simple name, so Back pops to the previous
            // child screen rather than leaving this fragment.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_game_container, overviewFragment).addToBackStack(overviewFragment.getClass().getSimpleName()).commit();
            break;
         case "ACTION_GAME_PLAY":
            EnterUserBetsFragment enterUserBetsFragment = new EnterUserBetsFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_game_container, enterUserBetsFragment).addToBackStack(enterUserBetsFragment.getClass().getSimpleName()).commit();
            break;
         case "ACTION_GAME_RULES":
            RulesFragment rulesFragment = new RulesFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_game_container, rulesFragment).addToBackStack(rulesFragment.getClass().getSimpleName()).commit();
            break;
         default:
            // An unknown action is only logged; the container keeps its current child.
            Log.d(TAG, "Unknown Event action: " + action);
            break;
      }
   }

   @Subscribe(sticky = true)
   public void onCurrentSelectedMatchDayEvent(CurrentSelectedMatchDayEvent currentSelectedMatchDayEvent) {
      this.currentSelectedMatch = currentSelectedMatchDayEvent.getMatchDay();
   }

   @Subscribe
   public void onOpenAllMatchBatsEvent(OpenAllMatchBatsEvent openAllMatchBatsEvent) {
      // AllBetsForMatchFragment gets no arguments here, so this method passes the match on only
      // through the holder, and that must happen before the commit.
      currentGameDataHolder.setCurrentMatch(openAllMatchBatsEvent.getMatch());
      AllBetsForMatchFragment allBetsForMatchFragment = new AllBetsForMatchFragment();
      getChildFragmentManager().beginTransaction().replace(R.id.fragment_game_container, allBetsForMatchFragment).addToBackStack(allBetsForMatchFragment.getClass().getSimpleName()).commit();
   }

   @Subscribe
   public void onOpenUserBetsEvent(OpenUserBetsEvent openUserBetsEvent) {
      Rank rank = openUserBetsEvent.getRank();
      long teamUserId = rank.getTeamUserId();
      // The id is kept in the holder and also passed to newInstance, together with the rank's
      // total points, match-day points and match-day wins.
      currentGameDataHolder.setTeamUserId(teamUserId);
      Fragment fragment = UserBetsFragment.newInstance(teamUserId, rank.getTotalPoints(), rank.getMatchDayPoints(), rank.getMatchDayWins());
      getChildFragmentManager().beginTransaction().replace(R.id.fragment_game_container, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();

   }

   @Override
   protected int[] getIconIds() {
      return icons;
   }

   @Override
   protected int[] getItemTextIds() {
      return menuTexts;
   }

   @Override
   protected String[] getMenuActionStrings() {
      return menuActions;
   }

   @Override
   protected int getContainerViewId() {
      // The same container id that every transaction in this class replaces.
      return R.id.fragment_game_container;
   }

   @NonNull
   @Override
   protected CharSequence getScreenTitle() {
      return getString(R.string.title_game);
   }
}
