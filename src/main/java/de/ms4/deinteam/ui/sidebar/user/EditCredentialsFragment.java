/*
 * Shows the user's credential status and offers dialog fragments for adding credentials, changing
 * the email, changing the password or resetting the password. The label and button visibility are
 * set from the stored UserCredentials when the view is created. While the fragment is started,
 * CredentialsEvents update them again. The dialogs are only launched from here, so later changes
 * reach this fragment only through those events.
 */
package de.ms4.deinteam.ui.sidebar.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.CredentialsEvent;
import de.ms4.deinteam.state.UserCredentials;
import de.ms4.deinteam.ui.sidebar.user.credentials.AddCredentialsFragment;
import de.ms4.deinteam.ui.sidebar.user.credentials.ChangeEmailFragment;
import de.ms4.deinteam.ui.sidebar.user.credentials.ChangePasswordFragment;
import de.ms4.deinteam.ui.sidebar.user.credentials.ForgotPasswordFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditCredentialsFragment extends Fragment {
    private TextView tvPasswordInfo;
    private Button setCreds;
    private Button changeEmail;
    private Button changePassword;
    private Button resetPassword;

    /**
     * Read when the view is built and again on every setCredentialUIState call, which takes the
     * email shown in the label from it.
     */
    private UserCredentials userCredentials;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userCredentials = new UserCredentials(getContext());
    }

    @Override public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credentials_edit, container, false);

        tvPasswordInfo = (TextView) view.findViewById(R.id.text_password_info);

        setCreds = (Button) view.findViewById(R.id.addUserData);
        changeEmail = (Button) view.findViewById(R.id.changeEmail);
        changePassword = (Button) view.findViewById(R.id.changePassword);
        resetPassword = (Button) view.findViewById(R.id.resetPassword);

        setCreds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog is shown through the fragment manager under its own tag; this
                // fragment keeps no reference to it.
                AddCredentialsFragment.newInstance().show(getFragmentManager(), "fragment_add_creds");
            }
        });

        changeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeEmailFragment().show(getFragmentManager(), "fragment_change_email");
            }
        });

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangePasswordFragment().show(getFragmentManager(), "fragment_change_password");
            }
        });

        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgotPasswordFragment().show(getFragmentManager(), "fragment_forgot_password");
            }
        });

        // The initial state comes from the stored credentials, because events posted before
        // onStart are not received.
        setCredentialUIState(userCredentials.hasCredentials());

        return view;
    }

    /**
     * Changes the visibility of ui elements depending on the current credential state
     *
     * @param credentialsExist true when user has any credentials
     */
    private void setCredentialUIState(boolean credentialsExist) {
        //Text: Set Password info
        if (userCredentials.hasCredentials()) {
            // The label checks the stored credentials rather than the parameter and reads the
            // email on every call. A CHANGE_EMAIL event therefore shows whatever address
            // UserCredentials holds at that moment.
            String tvPasswordInfoFormat = getString(R.string.lbl_appuser_email_address);
            tvPasswordInfo.setText(String.format(tvPasswordInfoFormat, userCredentials.getEmail()));
        }
        else {
            tvPasswordInfo.setText(R.string.title_enter_credentials);

        }

        //Buttons: Set Credentials visible depending on current state
        if (credentialsExist) {
            setCreds.setVisibility(View.GONE);
            changePassword.setVisibility(View.VISIBLE);
            changeEmail.setVisibility(View.VISIBLE);
            resetPassword.setVisibility(View.VISIBLE);
        }
        else {
            setCreds.setVisibility(View.VISIBLE);
            changePassword.setVisibility(View.GONE);
            changeEmail.setVisibility(View.GONE);
            resetPassword.setVisibility(View.GONE);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onCredentialsEvent(CredentialsEvent credentialsEvent) {
        // Both handled actions show the credentials-present state. Any other action leaves the UI
        // unchanged.
        switch (credentialsEvent.action) {
            case ADD_CREDENTIALS:
                setCredentialUIState(true);
                break;
            case CHANGE_EMAIL:
                setCredentialUIState(true);
                break;
        }
    }
}
