/*
 * Shows a dialog that lets the user add an email and password login. onCreateView inflates the
 * form and attaches validators, and one shared text watcher decides on every keystroke whether
 * confirm may be pressed. Confirm builds a body with the email and password, schedules a
 * background POSTJob and shows progress. The outcome arrives later as a POSTResultEvent, which
 * reaches onPOSTResultEvent only while the fragment is registered on the EventBus, between onStart
 * and onStop. On success the email is stored in UserCredentials and a CredentialsEvent is
 * broadcast; in both outcomes the dialog closes.
 */
package de.ms4.deinteam.ui.sidebar.user.credentials;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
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

public class AddCredentialsFragment extends ProgressDialogFragment {

    private static final String TAG = AddCredentialsFragment.class.getSimpleName();

    /**
     * The three input fields are looked up in onCreateView and read again when confirm is clicked;
     * the email field is also read when the result arrives.
     */
    private EditText emailET;
    private EditText passwordET;
    private EditText passwordConfirmET;

    private Button confirm;
    private Button cancel;

    /**
     * There are two validator groups, one for the email alone and one for the password plus its
     * confirmation. Confirm is enabled only while both groups report valid.
     */
    private CheckValidityUtil emailValidity;
    private CheckValidityUtil passwordValidity;

    /**
     * Factory that sets an empty arguments Bundle, so no parameters reach the fragment this way.
     */
    public static AddCredentialsFragment newInstance() {
        AddCredentialsFragment fragment = new AddCredentialsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means a POSTResultEvent posted while the
        // dialog is stopped is not delivered to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_password_add, container, false);

        getDialog().setTitle(getString(R.string.credentials_add).toUpperCase());

        emailET = (EditText) view.findViewById(R.id.edit_email);
        passwordET = (EditText) view.findViewById(R.id.edit_password);
        passwordConfirmET = (EditText) view.findViewById(R.id.edit_confirm_password);

        // One watcher instance serves all three fields, so an edit to any of them re-runs updateUI
        // and the password-group toggle.
        TextWatcher textWatcher = new TextWatcher();
        emailET.addTextChangedListener(textWatcher);
        passwordET.addTextChangedListener(textWatcher);
        passwordConfirmET.addTextChangedListener(textWatcher);

        cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCredentialsFragment.this.dismiss();
            }
        });

        confirm = (Button) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.closeKeyboard(getActivity());

                // When offline, no job is scheduled: the dialog closes and a snackbar reports the
                // error instead.
                if (ConnectionHelper.isNetworkAvailable(getActivity())) {

                    final String email = emailET.getText().toString();
                    final String password = passwordET.getText().toString();

                    BodyBuilder bodyBuilder = new BodyBuilder();
                    bodyBuilder.put("email", email);
                    bodyBuilder.put("password", password);

                    // The extras carry the endpoint path and the serialized body. The same path is
                    // what onPOSTResultEvent compares against to recognise its own result.
                    PersistableBundleCompat extras = POSTJob.getExtras(HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path, bodyBuilder.toString());
                    // The job runs 20 to 1000 ms after scheduling and only while a network
                    // connection is present. Retries use exponential backoff starting at 200 ms.
                    new JobRequest.Builder("POSTJob")
                            .setExecutionWindow(20, 1000)
                            .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                            .setExtras(extras)
                            .build()
                            .schedule();

                    // Progress stays visible until onPOSTResultEvent handles the matching result.
                    showProgress();
                } else {
                    AddCredentialsFragment.this.dismiss();
                    SnackbarUtil.showSnackbar(getActivity(), R.string.error_in_backend_request_server);
                }
            }
        });

        emailValidity = new CheckValidityUtil();
        emailValidity.add(new CheckValidityTextWatcher(emailET, Patterns.EMAIL_ADDRESS, R.string.error_invalid_email));
        // Both groups start disabled. The watcher below enables the password group once both
        // password fields hold text.
        emailValidity.setEnabled(false);

        passwordValidity = new CheckValidityUtil();
        passwordValidity.add(new CheckValidityTextWatcher(passwordET, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));
        // Checks that the confirmation field matches the password field.
        passwordValidity.add(new CheckEqualityTextWatcher(passwordConfirmET, passwordET, R.string.warning_passwords_dont_match));
        passwordValidity.setEnabled(false);

        cancel.setTextColor(UIUtil.getColor(getContext(), R.color.colorAccent));
        confirm.setTextColor(UIUtil.getColor(getContext(), R.color.colorAccent));

        // Sets the confirm button's state before any text has been typed.
        updateUI();

        return view;
    }

    /**
     * Runs on every text change and on creation, combining both validator groups.
     */
    private void updateUI() {
        confirm.setEnabled(emailValidity.isValid() && passwordValidity.isValid());
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(R.string.progress_set_password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        // Every POST job reports through the same event type, so only results whose job path is
        // this credentials endpoint are handled and all others are ignored.
        if (HttpJob.ENABLE_EMAIL_PASSWORD_AUTH.path.equals(postResultEvent.job.path)) {

            if (postResultEvent.success) {

                UserCredentials userCredentials = new UserCredentials(getContext());
                // Reads the email from the field at result time and marks credentials as present.
                userCredentials.setCredentials(true, emailET.getText().toString());
                // Broadcasts an ADD_CREDENTIALS action to other EventBus subscribers.
                EventBus.getDefault().post(new CredentialsEvent(CredentialsEvent.Action.ADD_CREDENTIALS));

                AddCredentialsFragment.this.dismiss();
            } else {
                // On failure the progress is removed before dismissing, and the message carried by
                // the event is shown.
                removeProgress();
                AddCredentialsFragment.this.dismiss();

                SnackbarUtil.showSnackbar(getActivity(), postResultEvent.message);
            }
        }
    }

    /**
     * Only onTextChanged is overridden; the remaining callbacks come from BaseTextWatcher.
     */
    private class TextWatcher extends BaseTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUI();
            // The password group is enabled only while both the password and the confirmation are
            // non-empty. For example, password "a" with an empty confirmation keeps it disabled.
            // This runs after updateUI within the same callback.
            passwordValidity.setEnabled(!TextUtils.isEmpty(passwordET.getText()) && !TextUtils.isEmpty(passwordConfirmET.getText()));
        }
    }
}
