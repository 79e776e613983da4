package de.ms4.deinteam.ui.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.navigation.NavigationMenuNavActionEvent;
import de.ms4.deinteam.ui.base.NoMenuFragment;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Helper class to offer navigation functionality.
 */

public abstract class AbstractNavigationFragment extends NoMenuFragment {

    private final String[] actions;
    private String childFragmentTrackingName;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * This runs inside the superclass constructor, so subclasses' getMenuActionStrings must not
     * rely on their own instance fields. The copy is sorted, which leaves the original order free
     * to give the menu order.
     */
    public AbstractNavigationFragment() {
        // Init actions.
        actions = Arrays.copyOf(getMenuActionStrings(), getMenuActionStrings().length);
        Arrays.sort(actions); // Needed for binary search.
    }

    /**
     * Registers a back stack listener that keeps the tracking name in sync
     * with the topmost child fragment.
     */
    @Override
    public void onStart() {
        super.onStart();

        // listen on back stack
        int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();

        if (backStackEntryCount == 0) {
            // only add the back stack listener while the back stack is empty
            if (backStackListener != null) {
                getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
            }
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Tracks the topmost child entry, which sits at index count - 1.
                    int backStackEntryCount1 = getChildFragmentManager().getBackStackEntryCount();
                    if (backStackEntryCount1 == 0) {
                        // no fragments on back stack, reset tracking name
                        childFragmentTrackingName = null;
                    } else {
                        FragmentManager.BackStackEntry backStackEntryAt = getChildFragmentManager().getBackStackEntryAt(backStackEntryCount1 - 1);
                        // An entry added without a name gives null here, and getTrackingName then
                        // falls back to the class name.
                        childFragmentTrackingName = backStackEntryAt.getName();
                    }
                    // update tracking
                    trackActivity();
                }
            };
            getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handle instantiation of the child fragment if necessary.
        Fragment navigationMenuFragment = getChildFragmentManager().findFragmentByTag("NavigationMenuFragment");
        if (navigationMenuFragment == null) {
            final NavigationContent navigationContent = createNavigationContent();
            navigationMenuFragment = NavigationMenuFragment.newInstance(navigationContent, getScreenTitle());

            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(getContainerViewId(), navigationMenuFragment, "NavigationMenuFragment").commit();
        }
    }

    private NavigationContent createNavigationContent() {
        final NavigationContent navigationContent = new NavigationContent();
        // Get content information from abstract methods.
        final int[] icons = getIconIds();
        final int[] menuTexts = getItemTextIds();
        final String[] menuActions = getMenuActionStrings();

        // Arrays are paired by index: icons[i], menuTexts[i] and menuActions[i] make up one item.
        // Lengths that differ are rejected here.
        if (!(icons.length == menuTexts.length && menuTexts.length == menuActions.length)) {
            throw new IllegalArgumentException("Number of icons, texts, and actions must match.");
        }

        for (int i = 0; i < icons.length; i++) {
            navigationContent.addNavigationItem(new NavigationMenuItem(
                    icons[i],
                    UIUtil.getColor(getContext(), R.color.colorAccent),
                    getString(menuTexts[i]),
                    menuActions[i]));
        }
        return navigationContent;
    }

    /**
     * Handle menu select event.
     *
     * @param event Event with action of the clicked menu item.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onNavigationMenuNavEvent(final NavigationMenuNavActionEvent event) {
        // Every subscribed navigation fragment receives the event, so only actions from this
        // fragment's own list are handled.
        if (isActionOurs(event)) {
            onNavigationAction(event.ACTION);
        }
    }

    /**
     * Perform navigation for the selected action.
     *
     * @param navigationAction Menu action selected.
     */
    protected abstract void onNavigationAction(final String navigationAction);

    /**
     * Icon ids used in navigation menu.
     *
     * @return Array with resource ids for icons of navigation items.
     */
    protected abstract int[] getIconIds();

    /**
     * Item text ids used in navigation menu.
     *
     * @return Array with string resource ids for text of navigation items.
     */
    protected abstract int[] getItemTextIds();

    /**
     * Strings for action of navigation items in menu.
     *
     * @return String for action of navigation items.
     */
    protected abstract String[] getMenuActionStrings();

    /**
     * Resource Id for view container in the
     * view of the target fragment.
     *
     * @return Container resource id.
     */
    protected abstract int getContainerViewId();

    @Override
    public String getTrackingName() {
        // if tracking name of child fragment is set, return it, otherwise return class name
        return childFragmentTrackingName != null ? childFragmentTrackingName : getClass().getSimpleName();
    }

    @Override
    protected void trackActivity() {
        // only if resumed
        if (isResumed()) {
            super.trackActivity();
        }
    }

    /**
     * Check if an action is our responsibility.
     *
     * @param event Action event.
     * @return True is it is our job. False if this screen does
     * not contain the necessary resources.
     */
    private boolean isActionOurs(NavigationMenuNavActionEvent event) {
        // binarySearch needs the sorted copy. A negative result means the action is not in this
        // menu.
        return Arrays.binarySearch(this.actions, event.ACTION) >= 0;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // pass the visibility on to the child fragments
        if (getHost() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();

            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.setUserVisibleHint(visible);
                    }
                }
            }
        }
    }
}
