/*
 * Builds the settings navigation list and opens the screen or external view chosen from it. Three
 * parallel arrays describe the seven items in the same order (icon, label and action string), and
 * onNavigationAction maps each action string back to its handler. Most handlers start an activity
 * of this app. The social page handler opens a link either in its native app or in a browser, and
 * the app store entry is handed to MainActivity. The view also shows the installed version name.
 */
package de.ms4.deinteam.ui.sidebar.settings;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.navigation.AbstractNavigationFragment;
import de.ms4.deinteam.ui.sidebar.license.LicenseActivity;

/**
 * Resembles the modal dialog which provides access to settings
 */

public class SettingsDialogFragment extends AbstractNavigationFragment {

  public SettingsDialogFragment() {
    super();
  }

  @Override
  protected int[] getIconIds() {
    // Seven icons, in the same order as the labels and action strings below.
    return new int[]{
        R.drawable.ic_notifications_white_24dp,
        R.drawable.ic_email_white_24dp,
        R.drawable.ic_star_white_24dp,
        R.drawable.ic_share_white_24dp,
        R.drawable.ic_question_answer_white_24dp,
        R.drawable.ic_security_white_24dp,
        R.drawable.ic_code_white_24dp,
    };
  }

  @Override
  protected int[] getItemTextIds() {
    return new int[]{
        R.string.screen_title_push_settings,
        R.string.settings_contact,
        R.string.recomment_app,
        R.string.settings_facebook,
        R.string.settings_faq,
        R.string.title_data_protection,
        R.string.title_license
    };
  }


  @Override
  protected String[] getMenuActionStrings() {
    // Each string must equal a case label in onNavigationAction; a string without a matching case
    // does nothing when chosen.
    return new String[] {
        "ACTION_SETTINGS_PUSH",
        "ACTION_SETTINGS_CONTACT",
        "ACTION_SETTINGS_RECOMMENT_APP",
        "ACTION_SETTINGS_FACEBOOK",
        "ACTION_SETTINGS_FAQ",
        "ACTION_SETTINGS_PRIVACY_POLICY",
        "ACTION_SETTINGS_LICENSE",
    };
  }

  @Override
  protected int getContainerViewId() {
    return R.id.settings_nav_item_container;
  }

  @Override
  protected void onNavigationAction(String action) {
    // The string switch compares with equals, and unknown actions fall through without effect.
    switch (action) {
      case "ACTION_SETTINGS_CONTACT":
        showContactInformation();
        break;
      case "ACTION_SETTINGS_RECOMMENT_APP":
        MainActivity.showAppStore(getContext());
        break;
      case "ACTION_SETTINGS_FACEBOOK":
        showFacebook();
        break;
      case "ACTION_SETTINGS_FAQ":
        showFAQ();
        break;
      case "ACTION_SETTINGS_PRIVACY_POLICY":
        showPrivacyPolicy();
        break;
      case "ACTION_SETTINGS_LICENSE":
        showLicenses();
        break;
      case "ACTION_SETTINGS_PUSH":
        showPushSettings();
        break;
    }
  }

  private void showLicenses() {
    Intent intent = new Intent(getActivity(), LicenseActivity.class);
    startActivity(intent);
  }

  private void showContactInformation() {
    Intent intent = new Intent(getActivity(), ContactActivity.class);
    startActivity(intent);
  }

  private void showFAQ() {
    Intent intent = new Intent(getActivity(), FAQActivity.class);
    startActivity(intent);
  }

  private void showPushSettings() {
    Intent intent = new Intent(getActivity(), PushSettingsActivity.class);
    startActivity(intent);
  }

  private void showPrivacyPolicy() {
    Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
    startActivity(intent);
  }

  private void showFacebook() {
    // Picks the link form from the state of the native app package: if it is installed and
    // enabled, the link uses the app scheme wrapping the page address; in every other case it is
    // the plain web address.
    PackageManager pm = getContext().getPackageManager();
    Uri uri = null;
    String facebookUrl = "https://www.facebook.com/sampleclubpage";
    try {
      ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
      if (applicationInfo.enabled) {
        uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
      } else {
        // Installed but disabled app: fall back to the web page
        uri = Uri.parse(facebookUrl);
      }
    } catch (PackageManager.NameNotFoundException ignored) {
      // Package not installed: open the web page instead.
      uri = Uri.parse( facebookUrl );
    }
    // Both link forms go out as ACTION_VIEW, so any activity that handles the chosen URI can open
    // it.
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_settings_dialog, container, false);
    TextView tvVersion = (TextView) view.findViewById(R.id.version);
    tvVersion.setText(getVersionCode());
    return view;
  }

  /**
   * Fills the version_code string resource with this package's versionName; if the package lookup
   * fails, the version line shows empty text.
   */
  private CharSequence getVersionCode() {
    FragmentActivity activity = getActivity();
    PackageManager packageManager = activity.getPackageManager();
    PackageInfo pInfo = null;
    try {
      pInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return "";
    }
    return String.format(getResources().getString(R.string.version_code), pInfo.versionName);
  }

  @Override
  protected CharSequence getScreenTitle() {
    return getString(R.string.screen_title_settings);
  }
}
