/*
 * Collects an email address and schedules a background job that asks the server for a new
 * password. A progress indicator stays up until a NewPasswordRequestedEvent arrives on the main
 * thread. The click and the answer are linked only through the default EventBus, which this dialog
 * listens on between onStart and onStop. A validity watcher on the field decides whether confirm
 * can be pressed.
 */
package de.ms4.deinteam.ui.sidebar.user.credentials;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evernote.android.job.JobRequest;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.NewPasswordRequestedEvent;
import de.ms4.deinteam.job.RequestNewPasswordJob;
import de.ms4.deinteam.ui.base.ProgressDialogFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog that asks the server to send a new password to an email address, and shows the server's
 * answer once the dialog has closed.
 */
public class ForgotPasswordFragment extends ProgressDialogFragment {

    private static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    private EditText emailET;
    private Button confirm;
    private CheckValidityUtil emailValidity;

    @Override
    public void onStart() {
        super.onStart();
        // The dialog receives the result only while started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This balances the register in onStart, so the bus keeps no reference to a stopped
        // dialog.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        getDialog().setTitle(getString(R.string.credentials_reset_password).toUpperCase());

        emailET = (EditText) view.findViewById(R.id.edit_email);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm = (Button) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job may start between 20 ms and 1000 ms after scheduling, and runs only on a
                // connected network. Failed runs are retried with exponential backoff starting at
                // 200 ms. The address is trimmed, so surrounding spaces are not sent.
                new JobRequest.Builder(RequestNewPasswordJob.TAG)
                        .setExecutionWindow(20, 1000)
                        .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .setExtras(RequestNewPasswordJob.getParams(emailET.getText().toString().trim()))
                        .build()
                        .schedule();

                showProgress();
            }
        });

        // The confirm button is enabled only while the field holds an email address.
        emailValidity = new CheckValidityUtil();
        emailValidity.add(new CheckValidityTextWatcher(emailET, Patterns.EMAIL_ADDRESS, R.string.error_invalid_email,
                new Runnable() {
                    @Override
                    public void run() {
                        // This runs when the watcher reports. The button follows the combined
                        // validity of every check in emailValidity, which holds only the email
                        // check here.
                        confirm.setEnabled(emailValidity.isValid());
                    }
                }));
        // The button starts disabled, because an empty field holds no address; only the watcher's
        // callback enables it.
        confirm.setEnabled(false);

        return view;
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(R.string.progress_request_new_password);
    }

    /**
     * Success or not, the dialog closes and the server's message is shown on its activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPasswordRequestedEvent(NewPasswordRequestedEvent newPasswordRequestedEvent) {
        // The progress is removed before dismissing. The snackbar is shown on the activity because
        // the dialog itself is closing.
        removeProgress();
        dismiss();
        SnackbarUtil.showSnackbar(getActivity(), newPasswordRequestedEvent.message);
    }
}
