/*
 * Hosts a five-page tab pager, building the pages and tab strip when its view is created. As pages
 * change it swaps each tab's icon for its selected version and posts menu-action and
 * screen-tracking updates. It listens on the default event bus between onStart and onStop, where a
 * dashboard event switches the user's current team asynchronously and jumps back to the first
 * page. Back presses go to the visible page's child back stack.
 */
package de.ms4.deinteam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.actionbar.MenuActionEnabledEvent;
import de.ms4.deinteam.event.actionbar.MenuActionVisibleEvent;
import de.ms4.deinteam.event.navigation.ShowDashboardEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.calendar.CalendarFragment;
import de.ms4.deinteam.ui.game.GameFragment;
import de.ms4.deinteam.ui.journal.JournalBaseFragment;
import de.ms4.deinteam.ui.news.NewsFragment;
import de.ms4.deinteam.ui.team.TeamFragment;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends Fragment {

    private static final int TAB_BAR_START_POSITION = 0;

    /**
     * Indexed by tab position, so both arrays must keep the same length and order as the pages
     * added in setupViewPager: news, calendar, journal, team, game.
     */
    private final int[] tabIconIds = new int[]{
            R.drawable.ic_tab_dashboard,
            R.drawable.ic_tab_calendar,
            R.drawable.ic_tab_journal,
            R.drawable.ic_tab_team,
            R.drawable.ic_tab_game
    };

    private final int[] tabSelectedIconIds = new int[]{
            R.drawable.ic_tab_selected_dashboard,
            R.drawable.ic_tab_selected_calendar,
            R.drawable.ic_tab_selected_journal,
            R.drawable.ic_tab_selected_team,
            R.drawable.ic_tab_selected_game
    };

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Set Adapter for tabbar and viewpager
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pager gets its adapter first, so the tab layout can create its tabs from it and
        // updateTabIcons below has tabs to style.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(TAB_BAR_START_POSITION);
        updateTabIcons(TAB_BAR_START_POSITION);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws when an already registered subscriber registers again, so this check
        // makes repeated onStart calls harmless.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the currently shown tab fragment as visible once the pager has been laid out
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                PagerAdapter adapter = viewPager.getAdapter();
                if (!(adapter instanceof ViewPagerAdapter)) return;

                ViewPagerAdapter pagerAdapter = (ViewPagerAdapter) adapter;
                Fragment tabFragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());

                // Only the currently selected page gets the hint here; the other pages keep
                // whatever hint they already had.
                tabFragment.setUserVisibleHint(true);
            }
        });
    }

    @Subscribe
    public void onShowDashboardEvent(ShowDashboardEvent showDashboardEvent) {
        final String teamId = showDashboardEvent.TEAM_ID;
        // The user loads asynchronously, so the team switch happens later in the callback, while
        // the jump to the first page below happens at once.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), true, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                changeTeam(appUser, teamId);
            }
        });

        viewPager.setCurrentItem(0);
    }

    private void changeTeam(AppUser appUser, String teamIdString) {
        // Long.decode accepts decimal, 0x-prefixed hex and leading-zero octal, so "42" gives 42
        // and "010" gives 8; a non-numeric id throws NumberFormatException.
        Long teamId = Long.decode(teamIdString);
        Collection<TeamUser> teamUsers = appUser.getTeamUsers();
        // Every team user whose team matches is checked, with no early exit. The switch and the
        // SelectCurrentTeamUserEvent happen only when the id is non-negative and differs from the
        // current one, so re-selecting the active team posts nothing.
        for (TeamUser teamUser : teamUsers) {
            if (teamUser.getTeam().getId() == teamId.longValue()) {
                long teamUserId = teamUser.getId();
                if (teamUserId > -1 && appUser.getCurrentTeamUserId() != teamUserId) {
                    appUser.setCurrentTeamUserId(teamUserId, true);
                    EventBus.getDefault().post(new SelectCurrentTeamUserEvent(teamUserId));
                }
            }
        }
    }

    public Boolean onBackPressed() {
        ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) viewPager.getAdapter();
        Fragment currentFragment = viewPagerAdapter.getFragmentAt(viewPager.getCurrentItem());

        // True if the visible page's child fragment manager popped an entry, false if its back
        // stack was empty, leaving the press to the caller.
        return currentFragment.getChildFragmentManager().popBackStackImmediate();
    }

    private void setupViewPager(final ViewPager viewPager) {
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new NewsFragment(), "");
        adapter.addFragment(new CalendarFragment(), "");
        adapter.addFragment(new JournalBaseFragment(), "");
        adapter.addFragment(new TeamFragment(), "");

        adapter.addFragment(new GameFragment(), "");

        viewPager.setAdapter(adapter);
        // The limit equals the page count, so all five pages stay alive offscreen and keep their
        // state across tab switches.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at the page set in onCreateView, so selecting that same page again counts as
            // no change.
            private int lastPosition = TAB_BAR_START_POSITION;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Icons refresh on every selection, but the menu-hide event and screen tracking
                // run only when the page differs from the last one. For example, moving from 0 to
                // 2 posts once and tracks the journal page's name if it is a MenuFragment with a
                // non-null tracking name.
                updateTabIcons(position);
                if (position != lastPosition) {
                    lastPosition = position;

                    EventBus.getDefault().post(new MenuActionVisibleEvent(getActivityName(), false));

                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        Fragment pagerFragment = adapter.getFragmentAt(position);

                        if (pagerFragment instanceof MenuFragment) {
                            String trackingName = ((MenuFragment) pagerFragment).getTrackingName();

                            if (trackingName != null) {
                                ((MainActivity) activity).trackScreenName(trackingName);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Menu actions are disabled while a drag is in progress and re-enabled once
                // scrolling is idle; the settling state leaves them unchanged.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), true));
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), false));
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Menu events name their target activity; an activity that is not a MenuActivity falls back to
     * its hash code as a string.
     */
    private String getActivityName() {
        String activityName;
        Activity activity = getActivity();
        if (activity instanceof MenuActivity) {
            activityName = ((MenuActivity) activity).getActivityName();
        } else {
            activityName = Integer.toString(activity.hashCode());
        }
        return activityName;
    }

    private void updateTabIcons(int activeIndex) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                // The active tab gets its selected icon and every other tab its normal one, so
                // only the active tab shows as selected.
                tabAt.setIcon(i == activeIndex ? tabSelectedIconIds[i] : tabIconIds[i]);
            }
        }
    }
}
