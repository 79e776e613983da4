/*
 * Shows the preference screen from the settings XML and turns changes to the push preference into
 * a registration request when the screen pauses. The listener records only the push key. In
 * onPause, the fragment then starts the registration intent service either plainly, to register,
 * or with the DELETE_INSTANCEID action, to remove the token.
 */
package de.ms4.deinteam.ui.sidebar.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import de.ms4.deinteam.R;
import de.ms4.deinteam.gcm.GCMRegistrationIntentService;

/**
 * Displays settings view for push and other user settings
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Also read by PushSettingsFragment to gate its category switches.
   */
  public static final String KEY_PREF_PUSH = "pref_push";
  private static final String TAG = SettingsFragment.class.getSimpleName();
  /**
   * Null until the push preference changes while this fragment exists, and null means onPause
   * sends nothing; because the value is never reset, each later pause repeats the last request.
   */
  private Boolean pushEnabled;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.settings);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onPause() {
    super.onPause();

    if (pushEnabled != null && pushEnabled == false) {
      deleteToken();
    } else if (pushEnabled != null && pushEnabled == true) {
      registerForPushes();
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (key.equals(KEY_PREF_PUSH)) {
      // Defaults to true if the preference is absent, matching PushSettingsFragment.
      pushEnabled = sharedPreferences.getBoolean(key, true);
    }
  }

  private void registerForPushes() {
    Intent intent = new Intent(getActivity(), GCMRegistrationIntentService.class);
    getActivity().startService(intent);
  }

  private void deleteToken() {
    Intent intent = new Intent(getActivity(), GCMRegistrationIntentService.class);
    intent.setAction("DELETE_INSTANCEID");
    getActivity().startService(intent);
  }

  @Override
  public void onDestroy() {
    PreferenceManager.getDefaultSharedPreferences(getActivity())
        .unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

}
