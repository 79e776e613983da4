/*
 * Offers deletion of the user's profile behind a confirmation dialog. Confirming shows a progress
 * dialog and schedules a background job by tag that needs a network connection, and the outcome
 * comes back as a DeleteAppUserEvent on the event bus. The fragment listens for that event only
 * between onStart and onStop. When the event arrives it removes the progress dialog and, on
 * success, restarts the app at the splash screen.
 */
package de.ms4.deinteam.ui.sidebar.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.android.job.JobRequest;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.DeleteAppUserEvent;
import de.ms4.deinteam.ui.SplashActivity;
import de.ms4.deinteam.ui.base.ProgressDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment which holds possibility to delete one's user data from server
 */
public class AdditionalOptionsFragment extends ProgressDialogFragment {

  public AdditionalOptionsFragment() {
    super();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_additional_options, container, false);

    View deleteProfileButton = view.findViewById(R.id.delete_profile);
    deleteProfileButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onDeleteProfileClicked();
      }
    });

    return view;
  }


  private void onDeleteProfileClicked() {
    new AlertDialog.Builder(getContext())
        .setMessage(R.string.delete_profile_confirmation)
        .setPositiveButton(R.string.delete_profile_succeed, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            deleteProfile();
          }
        })
        .setNegativeButton(R.string.delete_profile_cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        }).show();
  }

  /**
   * Once connected, the job runs 20 to 100 ms after scheduling and retries with exponential
   * backoff starting at 200 ms; the tag names the job to run.
   */
  private void deleteProfile() {
    showProgress();
    new JobRequest.Builder("DeleteAppUserJob")
        .setExecutionWindow(20L, 100L)
        .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
        .build()
        .schedule();
  }

  /**
   * Delivered on the main thread so that the progress dialog and the activity switch can touch the
   * UI; a failed result only removes the progress dialog.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeleteAppUserEvent(DeleteAppUserEvent deleteAppUserEvent) {
    removeProgress();
    if (deleteAppUserEvent.success) {
      FragmentActivity fragmentActivity = getActivity();
      Intent intent = new Intent(fragmentActivity, SplashActivity.class);
      // Clearing the task drops every activity of the current task, so back navigation cannot
      // return to screens of the deleted profile.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      fragmentActivity.finish();
    }
  }

  @Override
  public CharSequence getProgressMessage() {
    return getText(R.string.delete_profile_progress);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with unregister in onStop, so a stopped fragment receives no events.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
}
