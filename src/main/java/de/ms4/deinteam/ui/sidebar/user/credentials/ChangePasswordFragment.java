/*
 * Shows a dialog for changing the password of an account whose email is already stored. The user
 * enters the old password and the new one twice, and validators with a shared text watcher decide
 * when confirm is enabled. Confirm reads the stored email from UserCredentials and sends it with
 * both passwords in a scheduled POSTJob. Progress then shows until a POSTResultEvent for the same
 * path arrives on the main thread. The email captured at click time is kept in a field so the
 * result handler can write it back on success; on failure the event's message is shown, and the
 * dialog closes either way.
 */
package de.ms4.deinteam.ui.sidebar.user.credentials;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import de.ms4.deinteam.ui.util.validation.CheckEqualityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;
import de.ms4.deinteam.util.body.BodyBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePasswordFragment extends ProgressDialogFragment {

    private static final String TAG = ChangePasswordFragment.class.getSimpleName();

    /**
     * Old password, new password and confirmation inputs. All three share one text watcher.
     */
    private EditText oldPasswortET;
    private EditText newPasswordET;
    private EditText newPasswordConfirmET;

    private Button confirm;
    private Button cancel;

    /**
     * validity covers the old password; newPasswordValidity covers the new password and its
     * confirmation. Confirm needs both to be valid.
     */
    private CheckValidityUtil validity;
    private CheckValidityUtil newPasswordValidity;
    /**
     * Set when confirm is clicked and read in onPOSTResultEvent; it stays null until a request has
     * been sent.
     */
    private String email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_password_change, container, false);

        getDialog().setTitle(getString(R.string.credentials_lbl_change_password).toUpperCase());

        oldPasswortET = (EditText) v.findViewById(R.id.edit_old_password);
        newPasswordET = (EditText) v.findViewById(R.id.edit_password);
        newPasswordConfirmET = (EditText) v.findViewById(R.id.edit_confirm_password);

        // A single watcher on all three fields re-runs updateUI and the new-password toggle on any
        // edit.
        TextWatcher textWatcher = new TextWatcher();
        oldPasswortET.addTextChangedListener(textWatcher);
        newPasswordET.addTextChangedListener(textWatcher);
        newPasswordConfirmET.addTextChangedListener(textWatcher);

        cancel = (Button) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordFragment.this.dismiss();
            }
        });

        confirm = (Button) v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.closeKeyboard(getActivity());

                // When offline, nothing is sent: the dialog closes and a snackbar shows the error.
                if (ConnectionHelper.isNetworkAvailable(getActivity())) {
                    // The email comes from stored credentials rather than a field, so the value
                    // sent is whatever UserCredentials holds at click time.
                    UserCredentials userCredentials = new UserCredentials(getContext());
                    email = userCredentials.getEmail();
                    final String oldPassword = oldPasswortET.getText().toString();
                    final String newPassword = newPasswordET.getText().toString();

                    BodyBuilder bodyBuilder = new BodyBuilder();
                    bodyBuilder.put("email", email);
                    bodyBuilder.put("password", oldPassword);
                    // The body has three keys: the account email, the old password under
                    // "password", and the replacement under "newPassword".
                    bodyBuilder.put("newPassword", newPassword);

                    PersistableBundleCompat extras = POSTJob.getExtras(HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path, bodyBuilder.toString());
                    // The window is 20 to 1000 ms with a linear backoff of 50 ms. No required
                    // network type is set here, unlike the other credential dialogs.
                    new JobRequest.Builder("POSTJob")
                            .setExecutionWindow(20, 1000)
                            .setBackoffCriteria(50, JobRequest.BackoffPolicy.LINEAR)
                            .setExtras(extras)
                            .build()
                            .schedule();

                    // Posted right after scheduling, before any result is known; onPOSTResultEvent
                    // posts ADD_CREDENTIALS again on success.
                    EventBus.getDefault().post(new CredentialsEvent(CredentialsEvent.Action.ADD_CREDENTIALS));

                    showProgress();
                } else {
                    ChangePasswordFragment.this.dismiss();
                    SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
                }
            }
        });

        validity = new CheckValidityUtil();
        // The old password only has to be non-empty.
        validity.add(new CheckValidityTextWatcher(oldPasswortET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));

        newPasswordValidity = new CheckValidityUtil();
        newPasswordValidity.add(new CheckValidityTextWatcher(newPasswordET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));
        // Requires the confirmation field to equal the new password field.
        newPasswordValidity.add(new CheckEqualityTextWatcher(newPasswordConfirmET, newPasswordET, R.string.warning_passwords_dont_match));

        cancel.setTextColor(UIUtil.getColor(getContext(), R.color.colorAccent));
        confirm.setTextColor(UIUtil.getColor(getContext(), R.color.colorAccent));

        // Sets confirm's state before any input.
        updateUI();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until onStop; a result posted after that does not reach this dialog.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on creation and on each text change.
     */
    private void updateUI() {
        confirm.setEnabled(validity.isValid() && newPasswordValidity.isValid());
    }

    @Override
    public CharSequence getProgressMessage() {
        // The progress text comes from a string resource.
        return getText(R.string.progess_change_password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Only results for the credentials endpoint path are handled; other POST results pass by.
        if (HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path.equals(postResultEvent.job.path)) {

            if (postResultEvent.success) {
                UserCredentials userCredentials = new UserCredentials(getContext());
                // Writes back the email captured at click time and marks credentials as present.
                userCredentials.setCredentials(true, email);
                EventBus.getDefault().post(new CredentialsEvent(CredentialsEvent.Action.ADD_CREDENTIALS));
                ChangePasswordFragment.this.dismiss();
            } else {
                // On failure, progress is removed, the dialog is dismissed and the server's
                // message is shown.
                removeProgress();
                ChangePasswordFragment.this.dismiss();
                SnackbarUtil.showSnackbar(getActivity(), postResultEvent.message);
            }
        }
    }

    class TextWatcher extends BaseTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUI();
            // The new-password group is enabled only while both the new password and its
            // confirmation are non-empty. For example, "x" with an empty confirmation keeps it
            // disabled.
            newPasswordValidity.setEnabled(!TextUtils.isEmpty(newPasswordET.getText()) && !TextUtils.isEmpty(newPasswordConfirmET.getText()));
        }
    }
}
