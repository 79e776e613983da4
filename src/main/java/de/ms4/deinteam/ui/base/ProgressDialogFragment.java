/*
 * DialogFragment base that shows a non-cancelable, indeterminate ProgressDialog on demand. A
 * progress flag is saved in the instance state, read back in onCreate and used to re-show the
 * dialog on resume. onStop dismisses the dialog and clears the flag.
 */
package de.ms4.deinteam.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

/**
 * Parent class for DialogFragments that want to show progress indicators which show automatically up when the activity is recreated.
 * Overwrite #getProgressMessage to define your message.
 */
public abstract class ProgressDialogFragment extends DialogFragment implements IProgressDisplay {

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
    public void onResume() {
        super.onResume();
        if (isInProgress)
            showProgress();
    }

    @Override
    public void onStop() {
        removeProgress();
        super.onStop();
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
        // The dialog and its message are built once per fragment instance and then reused; the
        // isShowing check makes repeated calls show it only once.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setMessage(message);
        }

        if (!progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    public void removeProgress() {
        isInProgress = false;
        // The dialog object is kept after dismissal, so a later showProgress reuses it with its
        // first message.
        if ((progress != null) && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
