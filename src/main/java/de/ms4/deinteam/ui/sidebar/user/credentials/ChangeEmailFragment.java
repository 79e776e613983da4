/*
 * Shows a dialog for changing the account email, authorised by the current password. Both fields
 * feed validators, and a shared text watcher re-checks on each edit whether confirm may be
 * pressed. Confirm sends the new email and the password through a scheduled POSTJob and shows
 * progress. The result returns as a POSTResultEvent, handled on the main thread while the fragment
 * is registered between onStart and onStop. On success the new email is saved to UserCredentials
 * and a CHANGE_EMAIL CredentialsEvent is broadcast; in both outcomes the dialog is dismissed.
 */
package de.ms4.deinteam.ui.sidebar.user.credentials;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.CredentialsEvent;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.state.UserCredentials;
import de.ms4.deinteam.ui.base.ProgressDialogFragment;
import de.ms4.deinteam.ui.registration.BaseTextWatcher;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;
import de.ms4.deinteam.util.body.BodyBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeEmailFragment extends ProgressDialogFragment {

    /**
     * Declared as TextView, which is enough for getText and for adding watchers.
     */
    private TextView newEmailET;
    private TextView passwordET;

    private Button confirm;

    /**
     * Each group holds a single pattern check: one for email address format and one for a
     * non-empty password.
     */
    private CheckValidityUtil emailValidity;
    private CheckValidityUtil passwordValidity;

    @Override
    public void onStart() {
        super.onStart();
        // Registration pairs with the unregister in onStop, so results only arrive while the
        // dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_change_email, container,
                false);

        // The title comes from a string resource, upper-cased with the default locale.
        getDialog().setTitle(getString(R.string.credentials_lbl_change_email).toUpperCase());

        final Button cancel = (Button) view.findViewById(R.id.cancel);
        confirm = (Button) view.findViewById(R.id.confirm);
        newEmailET = (TextView) view.findViewById(R.id.edit_email_email);
        passwordET = (TextView) view.findViewById(R.id.edit_email_password);

        cancel.setTextColor(UIUtil.getColor(getContext(), R.color.colorAccent));
        confirm.setTextColor(UIUtil.getColor(getContext(), R.color.colorAccent));

        emailValidity = new CheckValidityUtil();
        emailValidity.add(new CheckValidityTextWatcher(newEmailET, Patterns.EMAIL_ADDRESS, R.string.error_invalid_email));
        emailValidity.setEnabled(false);

        passwordValidity = new CheckValidityUtil();
        passwordValidity.add(new CheckValidityTextWatcher(passwordET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));
        passwordValidity.setEnabled(false);

        // One watcher on both fields, so any edit re-evaluates the confirm button.
        TextWatcher textWatcher = new TextWatcher();
        passwordET.addTextChangedListener(textWatcher);
        newEmailET.addTextChangedListener(textWatcher);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeEmailFragment.this.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.closeKeyboard(getActivity());

                // When offline, the dialog closes at once and a snackbar reports the error; no job
                // is scheduled.
                if (ConnectionHelper.isNetworkAvailable(getActivity())) {
                    final String email = newEmailET.getText().toString();
                    // The current password authenticates the request and is sent under the key
                    // "password" alongside the new email.
                    final String oldPassword = passwordET.getText().toString();

                    BodyBuilder bodyBuilder = new BodyBuilder();
                    bodyBuilder.put("email", email);
                    bodyBuilder.put("password", oldPassword);

                    // The path is also the key onPOSTResultEvent uses to pick out this request's
                    // result.
                    PersistableBundleCompat extras = POSTJob.getExtras(HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path, bodyBuilder.toString());
                    // The job runs 20 to 1000 ms after scheduling and only on a connected network.
                    // No backoff criteria are set here, so the library's default backoff applies
                    // to retries.
                    new JobRequest.Builder("POSTJob")
                            .setExecutionWindow(20, 1000)
                            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                            .setExtras(extras)
                            .build()
                            .schedule();

                    showProgress();
                } else {
                    ChangeEmailFragment.this.dismiss();
                    SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
                }
            }
        });

        // Sets the initial enabled state of confirm before any input.
        updateUI();

        return view;
    }

    private void updateUI() {
        confirm.setEnabled(emailValidity.isValid() && passwordValidity.isValid());
    }

    @Override
    public CharSequence getProgressMessage() {
        // Returns a fixed literal rather than a string resource, so it is not localised.
        return "\u00c4ndere E-Mail";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Results for other endpoint paths are ignored.
        if (HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path.equals(postResultEvent.job.path)) {

            if (postResultEvent.success) {
                // The email is re-read from the field when the result arrives rather than captured
                // at click time.
                String email = newEmailET.getText().toString();
                UserCredentials userCredentials = new UserCredentials(getContext());
                userCredentials.setCredentials(true, email);
                EventBus.getDefault().post(new CredentialsEvent(CredentialsEvent.Action.CHANGE_EMAIL));
                ChangeEmailFragment.this.dismiss();
            } else {
                // On failure, progress is removed before dismissing, and the event's message is
                // shown in a snackbar.
                removeProgress();
                ChangeEmailFragment.this.dismiss();
                SnackbarUtil.showSnackbar(getActivity(), postResultEvent.message);
            }
        }
    }

    /**
     * Only re-evaluates the confirm button; unlike the other credential dialogs, it toggles no
     * validator group.
     */
    class TextWatcher extends BaseTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUI();
        }
    }
}
