/*
 * Base for fragments that drive their host MenuActivity's action bar over the default EventBus and
 * can show a blocking progress dialog. On resume, and when it becomes user-visible, the fragment
 * posts its action list and screen title tagged with the host's name; the host rebuilds the menu
 * and posts MenuActionSetEvent, which the fragment answers with its enabled state. Pressed actions
 * return as MenuActionPressedEvent and reach onMenuAction only in a visible fragment that lists
 * them. A progress flag saved as true re-shows the dialog on resume.
 */
package de.ms4.deinteam.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import de.ms4.deinteam.event.actionbar.ActionBarTitleRequestEvent;
import de.ms4.deinteam.event.actionbar.MenuActionEnabledEvent;
import de.ms4.deinteam.event.actionbar.MenuActionPressedEvent;
import de.ms4.deinteam.event.actionbar.MenuActionRequestEvent;
import de.ms4.deinteam.event.actionbar.MenuActionSetEvent;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Parent class for Fragments that want to use Menu Actions. Inherit from this class and overwrite #getMenuActions and
 * #getScreenTitle to define actions and the title of the Fragment, which will be shown in the MenuActivity.
 */
public abstract class MenuFragment extends Fragment implements IProgressDisplay {

    public enum MenuAction {
        ADD,
        SAVE,
        CONTINUE,
        EDIT,
        SELECT_ALL,
        FILTER,
        SORT,
        SORT_BY_NAME_ASCENDING,
        SORT_BY_NAME_DESCENDING,
        SORT_BY_DATE_ASCENDING,
        SORT_BY_DATE_DESCENDING,
        REFRESH,
        SEND
    };

    private static final String TAG = MenuFragment.class.getSimpleName();
    private ProgressDialog progress;
    private boolean isInProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            isInProgress = savedInstanceState.getBoolean("isInProgress", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setHasOptionsMenu(true);
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestMenuActionUpdate();
        requestActionBarTitleUpdate();
        // The flag is still true only after a pause without stop, or when onCreate restored it
        // from saved state, because onStop clears it.
        if (isInProgress)
            showProgress();
        if(isFragmentActive())
            trackActivity();
    }

    protected void trackActivity() {
        String screenName = getTrackingName();
        FragmentActivity activity = getActivity();
        // Hits go through the host's tracker, so nothing is sent when the host is not a
        // BaseActivity or the name is null.
        if(screenName != null && activity instanceof BaseActivity)
            ((BaseActivity) activity).trackScreenName(screenName);

    }

    public String getTrackingName() {
        return null;
    }

    @Override
    public void onStop() {
        removeProgress();
        super.onStop();
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    protected void requestMenuActionUpdate() {
        List<MenuAction> menuActions = getMenuActions();
        // Nothing is posted while detached, for a null list or while inactive, so only a resumed,
        // user-visible fragment sets the menu; an empty list is still posted and leaves just the
        // base menu.
        if (isAdded() && (menuActions != null) && isFragmentActive()) {
            EventBus.getDefault().post(new MenuActionRequestEvent(getActivityName(), menuActions));
        }
    }

    protected boolean isMenuActionEnabled() {
        return true;
    }

    protected void setMenuActionEnabled(boolean isEnabled) {
        if (isAdded()) {
            EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), isEnabled));
        }
    }

    protected void requestActionBarTitleUpdate() {
        if (isFragmentActive() && isAdded()) {
            EventBus.getDefault().post(new ActionBarTitleRequestEvent(getActivityName(), getScreenTitle()));
        }
    }

    private boolean isFragmentActive() {
        // A resumed fragment whose user-visible hint is false drives neither the menu nor the
        // title.
        return getUserVisibleHint() && isResumed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can arrive before the fragment is attached, so the host check guards the
        // posts; no update is requested while child fragments are on its back stack, and the
        // requests themselves still need the fragment to be resumed.
        if (getUserVisibleHint() && (getHost() != null) && (getChildFragmentManager().getBackStackEntryCount() == 0)) {
            // Fragment is now visible
            requestMenuActionUpdate();
            requestActionBarTitleUpdate();
        }
    }

    protected List<MenuAction> getSubMenuActions() {
        // Extra actions that onMenuActionPressedEvent accepts besides getMenuActions; the activity
        // inflates no item for them.
        return Collections.emptyList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuActionPressedEvent(MenuActionPressedEvent menuActionPressedEvent) {
        List<MenuAction> menuActions = getMenuActions();
        List<MenuAction> subMenuActions = getSubMenuActions();
        // No activity name is checked here: a fragment acts when the action is in either list and
        // it is visible with a true user-visible hint, so of two fragments listing ADD only the
        // shown one handles it.
        if ((menuActions != null)
            && (menuActions.contains(menuActionPressedEvent.menuAction) || subMenuActions.contains(menuActionPressedEvent.menuAction))) {
            if (isVisible() && getUserVisibleHint()) {
                onMenuAction(menuActionPressedEvent.menuAction);
            }
        }
    }

    /**
     * With no thread mode given, this runs on the posting thread, which is the main thread when
     * onPrepareOptionsMenu posts. Each registered MenuFragment answers, tagging its reply with its
     * own host's name.
     */
    @Subscribe
    public void onMenuActionSetEvent(MenuActionSetEvent menuActionSetEvent) {
        setMenuActionEnabled(isMenuActionEnabled());
    }

    protected abstract List<MenuAction> getMenuActions();

    /**
     * The title of this Fragment, shown in the ActionBar
     *
     * @return The String / CharSequence title for this Fragment
     */
    protected abstract CharSequence getScreenTitle();

    protected abstract void onMenuAction(MenuAction menuAction);

    /**
     * The name under which this fragment sends its EventBus #MenuActions: the name of the host MenuActivity,
     * otherwise the hash code of its host activity.
     *
     * @return The name / MenuFragment.MenuAction identification bundle for this Activity
     */
    protected final String getActivityName() {
        Activity activity = getActivity();
        // This matches the name MenuActivity filters on.
        if (activity instanceof MenuActivity) {
            return ((MenuActivity) activity).getActivityName();
        } else {
            // If this fragment was added to a activity that is no MenuActivity
            return Integer.toString(activity.hashCode());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isInProgress", isInProgress);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showProgress() {
        showProgress(getProgressMessage());
    }

    @Override
    public void showProgress(CharSequence message) {
        isInProgress = true;
        // Without an attached activity only the flag is set. The message is applied only when the
        // dialog is first built, so later calls reuse that first message.
        if (progress == null && getActivity() != null) {
            progress = new ProgressDialog(getActivity());
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setMessage(message);
        }

        if (progress != null) {
            progress.show();
        }
    }

    @Override
    public void removeProgress() {
        isInProgress = false;
        if (progress != null) {
            // The dialog is dismissed but kept, so the next showProgress shows the same instance.
            progress.dismiss();
        }
    }

}
