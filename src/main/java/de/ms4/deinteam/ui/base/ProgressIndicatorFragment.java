package de.ms4.deinteam.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Parent class for Fragments that want to show progress indicators and use them by a method call #showProgress(). Overwrite
 * #getProgressMessage to define your message.
 */
public abstract class ProgressIndicatorFragment extends Fragment {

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
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isInProgress", isInProgress);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInProgress) {
            showProgress();
        }
    }

    @Override
    public void onPause() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        super.onPause();
    }

    /**
     * The dialog is built on the first call with getProgressMessage and reused until the fragment pauses; further
     * calls while it is shown change nothing. An attached activity is required.
     */
    protected void showProgress() {
        isInProgress = true;
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setMessage(getProgressMessage());
        }

        if (!progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * Clears the flag; the dialog is dismissed only if one was built and is shown.
     */
    protected void removeProgress() {
        isInProgress = false;
        if ((progress != null) && progress.isShowing()) {
            progress.dismiss();
        }
    }

    protected abstract CharSequence getProgressMessage();
}
