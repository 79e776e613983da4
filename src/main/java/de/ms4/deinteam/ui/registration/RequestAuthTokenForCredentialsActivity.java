package de.ms4.deinteam.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evernote.android.job.JobRequest;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.user.RequestAuthTokenForCredentialsEvent;
import de.ms4.deinteam.job.team.RequestAuthTokenForCredentialsJob;
import de.ms4.deinteam.state.UserCredentials;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.base.MenuActivity;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login form: exchanges email and password for an API token, records the credentials and
 * opens the main screen. No precondition is installed: the user has no token yet.
 */
public class RequestAuthTokenForCredentialsActivity extends MenuActivity {

    private static final String TAG = RequestAuthTokenForCredentialsActivity.class.getSimpleName();

    private EditText etEmail;
    private EditText etPassword;
    private Button buttonLogin;
    private CheckValidityUtil checkValidityUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_auth_token);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        etEmail = (EditText) findViewById(R.id.edit_email);
        etPassword = (EditText) findViewById(R.id.edit_password);
        buttonLogin = (Button) findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });

        // The errors show after the first failed attempt.
        checkValidityUtil = new CheckValidityUtil();
        checkValidityUtil.add(new CheckValidityTextWatcher(etEmail, Patterns.EMAIL_ADDRESS, R.string.error_invalid_email));
        checkValidityUtil.add(new CheckValidityTextWatcher(etPassword,
                CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));
    }

    private void logIn() {
        if (checkValidityUtil.isValid()) {
            // Disabled until the result arrives, so the job is not scheduled twice.
            buttonLogin.setEnabled(false);
            new JobRequest.Builder(RequestAuthTokenForCredentialsJob.TAG)
                    .setExecutionWindow(20, 1000)
                    .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(RequestAuthTokenForCredentialsJob.getExtras(
                            etEmail.getText().toString().trim(), etPassword.getText().toString()))
                    .build()
                    .schedule();
        } else {
            checkValidityUtil.setEnabled(true);
        }
    }

    /**
     * On success the token and app user are already stored by the job: the credentials are
     * recorded and the main screen replaces this flow. A failure, such as wrong credentials,
     * shows its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestAuthTokenForCredentialsEvent(RequestAuthTokenForCredentialsEvent event) {
        if (event.success) {
            new UserCredentials(this).setCredentials(true, event.email);

            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivityIntent);
            finish();
        } else {
            buttonLogin.setEnabled(true);
            SnackbarUtil.showSnackbar(this, event.message);
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
