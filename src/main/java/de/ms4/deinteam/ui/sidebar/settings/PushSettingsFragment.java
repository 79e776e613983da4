/*
 * Lets the user turn push notifications on or off per category (news, calendar, cash, team, game)
 * and save these choices to the app user. The switches start disabled. On each resume the app user
 * is loaded asynchronously, its flags are copied onto the switches, and the switches are then
 * enabled, but only while the global push preference written by SettingsFragment is on. Changes to
 * that preference arrive through a shared-preference listener held from onCreate to onDestroy.
 * Saving reads the switches and hands them to AppUserHolder, whose result comes back as an
 * UpdatePushActivationEvent.
 */
package de.ms4.deinteam.ui.sidebar.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.UpdatePushActivationEvent;
import de.ms4.deinteam.event.actionbar.MenuActionEnabledEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Displays controls for user's push settings
 */
public class PushSettingsFragment extends MenuFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

  private Switch calendarSwitch;
  private Switch cashSwitch;
  private Switch newsSwitch;
  private Switch teamSwitch;
  private Switch gameSwitch;

  /**
   * Mirrors the global push preference and defaults to true when that preference was never
   * written.
   */
  private boolean pushEnabled = false;
  /**
   * Set once the app user's flags have been copied onto the switches, so enabling never exposes
   * unloaded values.
   */
  private boolean appUserSettingsLoaded = false;

  public PushSettingsFragment() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    pushEnabled = sharedPreferences.getBoolean(SettingsFragment.KEY_PREF_PUSH, true);
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_push_settings, container, false);

    newsSwitch = (Switch) view.findViewById(R.id.setting_push_news);
    calendarSwitch = (Switch) view.findViewById(R.id.setting_push_calendar);
    cashSwitch = (Switch) view.findViewById(R.id.setting_push_cash);
    teamSwitch = (Switch) view.findViewById(R.id.setting_push_team);
    gameSwitch = (Switch) view.findViewById(R.id.setting_push_game);
    // The switches stay disabled until enableCategories runs after the app user has loaded.
    newsSwitch.setEnabled(false);
    calendarSwitch.setEnabled(false);
    cashSwitch.setEnabled(false);
    teamSwitch.setEnabled(false);
    gameSwitch.setEnabled(false);

    return view;
  }


  @Override
  public void onResume() {
    super.onResume();
    // Disables the save action while the app user is loading; enableCategories turns it back on.
    EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), false));

    AppUserHolder appUserHolder = AppUserHolder.getInstance(getContext());
    appUserHolder.requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
      @Override
      public void run() {
        AppUser appUser = getResult();
        // A null result leaves both the switches and the save action disabled.
        if (appUser != null) {
          newsSwitch.setChecked(appUser.isNewsPushEnabled());
          calendarSwitch.setChecked(appUser.isCalendarPushEnabled());
          cashSwitch.setChecked(appUser.isCashPushEnabled());
          teamSwitch.setChecked(appUser.isTeamPushEnabled());
          gameSwitch.setChecked(appUser.isGamePushEnabled());
          appUserSettingsLoaded = true;
          enableCategories();
        }
      }
    });
  }

  private void enableCategories() {
    // Both conditions must hold: with push globally off, the switches stay disabled even after
    // loading, and turning push back on enables them only if loading has already finished.
    boolean enabled = pushEnabled && appUserSettingsLoaded;
    newsSwitch.setEnabled(enabled);
    calendarSwitch.setEnabled(enabled);
    cashSwitch.setEnabled(enabled);
    teamSwitch.setEnabled(enabled);
    gameSwitch.setEnabled(enabled);

    // The save action follows the same enabled state as the switches whenever the fragment is
    // attached.
    if (isAdded()) {
      EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), enabled));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  @Override
  protected List<MenuAction> getMenuActions() {
    return Collections.singletonList(MenuAction.SAVE);
  }

  @Override
  protected void onMenuAction(MenuAction menuAction) {
    save();
  }

  private void save() {
    // The progress dialog stays until onUpdatePushActivationsEvent reports the result.
    showProgress();
    AppUserHolder appUserHolder = AppUserHolder.getInstance(getContext());
    boolean newsEnabled = newsSwitch.isChecked();
    boolean calendarEnabled = calendarSwitch.isChecked();
    boolean cashEnabled = cashSwitch.isChecked();
    boolean teamEnabled = teamSwitch.isChecked();
    boolean gameEnabled = gameSwitch.isChecked();
    appUserHolder.savePushActivations(newsEnabled, calendarEnabled, cashEnabled, teamEnabled, gameEnabled);
  }

  @Subscribe
  public void onUpdatePushActivationsEvent(UpdatePushActivationEvent updatePushActivationEvent) {
    removeProgress();
    // On failure the event's message is shown in a snackbar; on success nothing more is shown.
    if (!updatePushActivationEvent.success) {
      SnackbarUtil.showSnackbar(getActivity(), updatePushActivationEvent.message);
    }
  }

  @Override
  protected CharSequence getScreenTitle() {
    return getString(R.string.push_settings_title);
  }

  @Override
  public CharSequence getProgressMessage() {
    return getString(R.string.settings_push_progress_message);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Other preference keys are ignored.
    if(key.equals(SettingsFragment.KEY_PREF_PUSH)){
      pushEnabled = sharedPreferences.getBoolean(key, true);
      enableCategories();
    }
  }
}
