/*
 * Shows the ranking of the current team's bet game for one match day, with two arrow buttons to
 * step between match days. On start it shows progress, stores the current user's team id in the
 * shared CurrentGameDataHolder and asks it for a ranking. Results arrive as sticky main-thread
 * CurrentRankingEvent and CurrentSelectedMatchDayEvent posts, which fill the
 * RankingsRecyclerViewAdapter, the match-day title and the arrow visibility. Failed loads arrive
 * as LoadBetGameEvent or POSTResultEvent with a false flag; they end the progress display and show
 * a dialog or snackbar. Switching team user resets the holder and requests the data again.
 */
package de.ms4.deinteam.ui.game;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.bet.MatchDay;
import de.ms4.deinteam.domain.bet.Rank;
import de.ms4.deinteam.domain.bet.Ranking;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.bet.CurrentRankingEvent;
import de.ms4.deinteam.event.bet.CurrentSelectedMatchDayEvent;
import de.ms4.deinteam.event.bet.LoadBetGameEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.NoMenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverviewFragment extends NoMenuFragment {

   private static final String TAG = OverviewFragment.class.getSimpleName();
   private TextView betGameChooser;
   private CurrentGameDataHolder gameDataHolder;
   private RecyclerView ranksListView;

   @Override
   public void onStart() {
      super.onStart();
      requestData();
   }

   /**
    * Shows progress before the request; the progress is removed only when a ranking arrives or a
    * failure event is handled.
    */
   protected void requestData() {
      showProgress();
      this.gameDataHolder = CurrentGameDataHolder.getInstance();
      // The team id is stored before requestRanking, so the holder has the current team when the
      // request runs.
      this.gameDataHolder.setTeamId(CurrentUserState.getInstance(getContext()).getTeamId());
      gameDataHolder.requestRanking(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      View view = inflater.inflate(R.layout.fragment_game_overview, container, false);
      betGameChooser = (TextView) view.findViewById(R.id.game_content_chooser);
      ImageButton nextButton = (ImageButton) view.findViewById(R.id.game_left);
      // prevousButton is the game_right view and steps to the next match day, while nextButton is
      // game_left and steps to the previous one. checkVisibilityPrevAndNextButton uses the same
      // pairing.
      ImageButton prevousButton = (ImageButton) view.findViewById(R.id.game_right);
      prevousButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showProgress();
            gameDataHolder.selectNextMatchDay();
         }
      });
      nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showProgress();
            gameDataHolder.selectPreviousMatchDay();
         }
      });

      ranksListView = (RecyclerView) view.findViewById(R.id.ranking_list);
      // Set the adapter
      OverviewLinearLayoutManager mLayoutManager = new OverviewLinearLayoutManager(getContext());
      ranksListView.setLayoutManager(mLayoutManager);
      // The adapter starts with a null list, so it reports zero rows until initializeList hands it
      // a ranking through setData.
      ranksListView.setAdapter(new RankingsRecyclerViewAdapter(null));
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Nulling these makes the match-day handler skip its updates once the view is gone;
      // ranksListView is kept.
      this.betGameChooser = null;
      this.gameDataHolder = null;
   }

   /**
    * Sticky delivery hands over a ranking posted before this fragment subscribed, and MAIN mode
    * lets the handler touch views directly.
    */
   @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
   public void onCurrentRankingEvent(CurrentRankingEvent currentRankingEvent) {
      Ranking ranking = currentRankingEvent.getRanking();
      initializeList(ranking);
   }

   /**
    * Needs onCreateView to have run, since it reads the adapter from ranksListView.
    */
   private void initializeList(Ranking ranking) {
      removeProgress();
      RankingsRecyclerViewAdapter adapter = (RankingsRecyclerViewAdapter) ranksListView.getAdapter();
      FlowCursorList<Rank> ranksFlowCursorList = ranking.getRanksFlowCursorList();
      adapter.setData(ranksFlowCursorList);

      View view = getView();
      if (view != null) {
         TextView emptyView = (TextView) view.findViewById(R.id.empty);
         // The empty placeholder is shown only when the ranking has zero ranks.
         if(ranksFlowCursorList.getCount() > 0){
            emptyView.setVisibility(View.GONE);
         }else{
            emptyView.setVisibility(View.VISIBLE);
         }

      }
      checkVisibilityPrevAndNextButton();
   }

   @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
   public void onCurrentSelectedMatchDayEvent(CurrentSelectedMatchDayEvent currentSelectedMatchDayEvent) {
      MatchDay matchDay = currentSelectedMatchDayEvent.getMatchDay();
      // Both fields are null before onCreateView or onStart and after onDestroyView, so each
      // update runs only while its field is set.
      if (betGameChooser != null) {
         betGameChooser.setText(matchDay.getMatchDayName());
      }
      if (gameDataHolder != null) {
         checkVisibilityPrevAndNextButton();
      }
   }

   @Subscribe
   public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
      // Drops the holder's cached state; requestData then reloads it using the team id of the now
      // current user.
      this.gameDataHolder.reset();
      requestData();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onLoadBetGameEvent(LoadBetGameEvent loadBetGameEvent) {
      // Only a failed load is handled here; on success this handler does nothing.
      if (!loadBetGameEvent.isSuccess()) {
         removeProgress();
         AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
         dialog.setTitle(R.string.LoadBetGameJobError_title)
               .setMessage(R.string.LoadBetGameJobError_Message)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     // Pressing OK pops the fragment manager's back stack, leaving the overview.
                     OverviewFragment.this.getFragmentManager().popBackStack();
                  }
               }).show();
      }
   }

   @Subscribe
   public void onPostResultEvent(POSTResultEvent postResultEvent) {
      // Unlike the load failure, a failed POST leaves the user on this screen and only shows a
      // snackbar.
      if (!postResultEvent.success) {
         removeProgress();
         SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
      }
   }

   @NonNull
   @Override
   protected CharSequence getScreenTitle() {
      return getText(R.string.menu_game_overview);
   }

   @Override
   public CharSequence getProgressMessage() {
      return getContext().getString(R.string.load_bet_data_message);
   }

   /**
    * Both arrows stay hidden unless the holder has a current bet game. Otherwise game_right is
    * hidden on the last match day and game_left on the first. INVISIBLE rather than GONE keeps the
    * buttons' layout space.
    */
   private void checkVisibilityPrevAndNextButton() {
      View view = getView();
      if (view != null) {
         ImageButton nextButton = (ImageButton) view.findViewById(R.id.game_left);
         ImageButton prevousButton = (ImageButton) view.findViewById(R.id.game_right);

         if (gameDataHolder != null && gameDataHolder.hasCurrentBetgame()) {
            if (gameDataHolder.isLastMatchDay()) {
               prevousButton.setVisibility(View.INVISIBLE);
            } else {
               prevousButton.setVisibility(View.VISIBLE);
            }
            if (gameDataHolder.isFirstMatchDay()) {
               nextButton.setVisibility(View.INVISIBLE);
            } else {
               nextButton.setVisibility(View.VISIBLE);
            }
         } else {
            prevousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
         }
      }
   }

   /**
    * A LinearLayoutManager that turns off predictive item animations; its vertical scrolling just
    * returns the base class's result.
    */
   class OverviewLinearLayoutManager extends LinearLayoutManager {

      public OverviewLinearLayoutManager(Context context) {
         super(context);
      }

      @Override
      public boolean supportsPredictiveItemAnimations() {
         return false;
      }

      @Override
      public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
         int scrollRange = super.scrollVerticallyBy(dy, recycler, state);
         return scrollRange;
      }
   }
}
