/*
 * Journal menu screen: three arrays list an icon, a label and an action string for each of four
 * entries. onNavigationAction turns an action string into a child fragment placed in
 * fragment_journal_container. Each transaction uses the child fragment manager and is added to its
 * back stack under the new fragment's class simple name.
 */
package de.ms4.deinteam.ui.journal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.journal.defaultPenalty.DefaultPenaltyFragment;
import de.ms4.deinteam.ui.journal.penalty.PenaltyFragment;
import de.ms4.deinteam.ui.journal.sinnerRanking.SinnerRankingFragment;
import de.ms4.deinteam.ui.journal.transactions.JournalFragment;
import de.ms4.deinteam.ui.navigation.AbstractNavigationFragment;

/**
 * Lists the elements of the Journal.
 */
public class JournalBaseFragment extends AbstractNavigationFragment {

    private final static String TAG = JournalBaseFragment.class.getSimpleName();

    /**
     * These arrays line up by position: index 0 is the penalty catalogue, 1 the penalty journal, 2
     * the sinner ranking and 3 the journal, so a new entry must go at the same index in all three.
     */
    private static final int[] icons = new int[]{
            R.drawable.ic_menu_icon_catalog,
            R.drawable.ic_menu_icon_penalty,
            R.drawable.ic_menu_icon_penalty_rankgin,
            R.drawable.ic_menu_icon_journal
    };

    private static final int menuTexts[] = new int[]{
            R.string.menu_journal_penalty_catalogue,
            R.string.menu_journal_penalty_journal,
            R.string.menu_journal_penalty_ranking,
            R.string.menu_journal_journal
    };

    /**
     * Each string must match a case in onNavigationAction; a string with no matching case is
     * ignored, because the switch has no default branch.
     */
    private static final String[] menuActions = new String[]{"ACTION_PENALTY_CATALOGUE", "ACTION_PENALTY", "ACTION_SINNER_RANKING", "ACTION_JOURNAL"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journal, container, false);
    }

    @Override
    public void onNavigationAction(String action) {

        // Every case creates a new fragment, so the same action chosen twice stacks two entries on
        // the child back stack.
        switch (action) {
            case "ACTION_PENALTY_CATALOGUE":
                DefaultPenaltyFragment defaultPenaltyFragment = new DefaultPenaltyFragment();
                FragmentTransaction transaction =
                        getChildFragmentManager().beginTransaction();

                // replace removes whatever fragment is in the container and adds the new one under
                // the given tag.
                transaction.replace(R.id.fragment_journal_container, defaultPenaltyFragment,
                        DefaultPenaltyFragment.TAG);

                // The back-stack name is the class simple name, so Back returns to the previous
                // content of the container.
                transaction.addToBackStack(defaultPenaltyFragment.getClass().getSimpleName());
                transaction.commit();
                break;

            case "ACTION_PENALTY":
                PenaltyFragment penaltyFragment = new PenaltyFragment();
                FragmentTransaction fragmentTransaction =
                        getChildFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.fragment_journal_container, penaltyFragment,
                        PenaltyFragment.TAG);

                fragmentTransaction.addToBackStack(penaltyFragment.getClass().getSimpleName());
                fragmentTransaction.commit();
                break;

            case "ACTION_SINNER_RANKING":
                SinnerRankingFragment sinnerRankingFragment = new SinnerRankingFragment();
                FragmentTransaction sinnerRankinFragmentTransaction =
                        getChildFragmentManager().beginTransaction();

                sinnerRankinFragmentTransaction.replace(R.id.fragment_journal_container, sinnerRankingFragment,
                        DefaultPenaltyFragment.TAG);

                sinnerRankinFragmentTransaction.addToBackStack(sinnerRankingFragment.getClass().getSimpleName());
                sinnerRankinFragmentTransaction.commit();
                break;

            case "ACTION_JOURNAL":
                JournalFragment journalFragment = new JournalFragment();
                FragmentTransaction journalFragmentTransaction =
                        getChildFragmentManager().beginTransaction();

                journalFragmentTransaction.replace(R.id.fragment_journal_container, journalFragment,
                        JournalFragment.TAG);

                journalFragmentTransaction.addToBackStack(journalFragment.getClass().getSimpleName());
                journalFragmentTransaction.commit();
                break;
        }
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
        // Same container id that every transaction in onNavigationAction targets.
        return R.id.fragment_journal_container;
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_journal);
    }


}
