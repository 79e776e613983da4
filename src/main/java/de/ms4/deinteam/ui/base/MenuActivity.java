/*
 * Hosts the action-bar menu for fragments that talk to it over the default EventBus. Fragments
 * post request, enabled, visible and title events tagged with an activity name, and each handler
 * acts only when that name matches this activity's class name. A request stores the wanted actions
 * and invalidates the menu; the prepare step then inflates one menu resource per action and posts
 * MenuActionSetEvent. Item taps close the keyboard and go back out as MenuActionPressedEvent.
 * Registration lasts from onStart to onStop, so events posted while stopped are not received.
 */
package de.ms4.deinteam.ui.base;

import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.actionbar.ActionBarTitleRequestEvent;
import de.ms4.deinteam.event.actionbar.MenuActionEnabledEvent;
import de.ms4.deinteam.event.actionbar.MenuActionPressedEvent;
import de.ms4.deinteam.event.actionbar.MenuActionRequestEvent;
import de.ms4.deinteam.event.actionbar.MenuActionSetEvent;
import de.ms4.deinteam.event.actionbar.MenuActionVisibleEvent;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuActivity extends BaseActivity {

    private static final String TAG = MenuActivity.class.getSimpleName();

    /**
     * Last action list requested by a matching fragment; while it is null only the base menu is
     * shown.
     */
    private List<MenuFragment.MenuAction> myMenuActions;
    /**
     * Menu from the latest create or prepare call, kept so the enabled and visible events can
     * change its item outside those callbacks; null before the first call.
     */
    private Menu myMenu;

    @Override
    protected void onStart() {
        super.onStart();
        EventBus eventBus = EventBus.getDefault();
        // The check avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private boolean isMessageForActivity(String activityName) {
        // Example: for a subclass a.b.TeamActivity only events tagged "a.b.TeamActivity" pass,
        // while a fragment in a non-MenuActivity host tags with a hash-code string and does not
        // match.
        return getActivityName().equals(activityName);
    }

    /**
     * Receives a menu update request on the main thread.
     *
     * @param menuActionRequestEvent Event to update the MenuActivity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuActionRequestEvent(MenuActionRequestEvent menuActionRequestEvent) {
        if (isMessageForActivity(menuActionRequestEvent.activityName)) {
            // The list is applied later by onPrepareOptionsMenu, which invalidateOptionsMenu
            // triggers; the event's list reference is stored as is.
            myMenuActions = menuActionRequestEvent.menuActions;

            // Set menu actions
            invalidateOptionsMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuActionEnabledEvent(MenuActionEnabledEvent menuActionEnabledEvent) {
        if (isMessageForActivity(menuActionEnabledEvent.activityName)) {
            // Only a menu holding exactly one item is changed; with zero or several items the
            // event is ignored, and a null menu means none has been built yet.
            if ((myMenu != null) && (myMenu.size() == 1)) {
                MenuItem menuItem = myMenu.getItem(0);
                menuItem.setEnabled(menuActionEnabledEvent.isEnabled);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuActionVisibleEvent(MenuActionVisibleEvent menuActionVisibleEvent) {
        if (isMessageForActivity(menuActionVisibleEvent.activityName)) {
            // Same one-item rule as the enabled event: visibility changes only when the menu holds
            // a single item.
            if ((myMenu != null) && (myMenu.size() == 1)) {
                MenuItem menuItem = myMenu.getItem(0);
                menuItem.setVisible(menuActionVisibleEvent.isVisible);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBarTitleRequestEvent(ActionBarTitleRequestEvent actionBarTitleRequestEvent) {
        if (isMessageForActivity(actionBarTitleRequestEvent.activityName)) {
            ActionBar actionBar = getSupportActionBar();
            // A null title or missing action bar leaves the title unchanged; otherwise it is
            // upper-cased with the default locale, so "Team" shows as "TEAM".
            if ((actionBar != null) && (actionBarTitleRequestEvent.screenTitle != null)) {
                actionBar.setTitle(actionBarTitleRequestEvent.screenTitle.toString().toUpperCase());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        myMenu = menu;
        // The base resource is inflated each time the menu is built; action items are added
        // afterwards in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_single_action_none, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        myMenu = menu;
        // A null list inflates nothing, yet the set event below is still posted.
        if (myMenuActions != null) {
            // Actions are inflated in list order, one resource each; null entries are skipped, and
            // values with no case here, such as the sort sub-actions, only log a warning.
            for (MenuFragment.MenuAction action : myMenuActions) {
                if (action != null) {
                    switch (action) {
                        case ADD:
                            getMenuInflater().inflate(R.menu.menu_single_action_add, menu);
                            break;
                        case SAVE:
                            getMenuInflater().inflate(R.menu.menu_single_action_save, menu);
                            break;
                        case CONTINUE:
                            getMenuInflater().inflate(R.menu.menu_single_action_continue, menu);
                            break;
                        case EDIT:
                            getMenuInflater().inflate(R.menu.menu_single_action_edit, menu);
                            break;
                        case FILTER:
                            getMenuInflater().inflate(R.menu.menu_single_action_filter, menu);
                            break;
                        case SELECT_ALL:
                            getMenuInflater().inflate(R.menu.menu_single_action_select_all, menu);
                            break;
                        case SORT:
                            getMenuInflater().inflate(R.menu.menu_single_action_sort, menu);
                            break;
                        case REFRESH:
                            getMenuInflater().inflate(R.menu.menu_single_action_refresh, menu);
                            break;
                        case SEND:
                            getMenuInflater().inflate(R.menu.menu_single_action_send, menu);
                            break;
                        default:
                            Log.w(TAG, "Unknown menu action: " + action);
                            break;
                    }
                }
            }
        }
        // At this point the menu is initialised
        EventBus.getDefault().post(new MenuActionSetEvent());
        // Returning true shows the menu. MenuFragment answers the set event just posted with its
        // enabled state, which onMenuActionEnabledEvent then applies to the rebuilt menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is closed before any item is handled, unknown ids included.
        UIUtil.closeKeyboard(this);
        // Each known id is posted as a MenuActionPressedEvent tagged with this activity's name,
        // and fragments pick out the actions they list. Cases that return true stop here; the
        // others, after posting, also reach the superclass handler, as unknown ids do.
        switch (item.getItemId()) {
            case R.id.action_add:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.ADD));
                return true;
            case R.id.action_save:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SAVE));
                return true;
            case R.id.action_continue:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.CONTINUE));
                return true;
            case R.id.action_edit:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.EDIT));
                return true;
            case R.id.action_select_all:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SELECT_ALL));
                break;
            case R.id.action_filter:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.FILTER));
                return true;
            case R.id.action_sort:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SORT));
                break;
            case R.id.menuSortNameAscending:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SORT_BY_NAME_ASCENDING));
                break;
            case R.id.menuSortNameDescending:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SORT_BY_NAME_DESCENDING));
                break;
            case R.id.menuSortDateAscending:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SORT_BY_DATE_ASCENDING));
                break;
            case R.id.menuSortDateDescending:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SORT_BY_DATE_DESCENDING));
                break;
            case R.id.action_refresh:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.REFRESH));
                break;
            case R.id.action_send:
                EventBus.getDefault().post(new MenuActionPressedEvent(getActivityName(), MenuFragment.MenuAction.SEND));
                break;
            default:
                Log.d(TAG, "Unknown menu action id: " + item.getItemId());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The name under which this activity sends and receives its EventBus #MenuActions.
     *
     * @return The name / MenuFragment.MenuAction identification bundle for this Activity
     */
    public final String getActivityName() {
        // The full class name, so all instances of the same activity class share it.
        return this.getClass().getName();
    }

}
