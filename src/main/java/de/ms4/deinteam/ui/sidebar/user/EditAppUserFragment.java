/*
 * Lets the user edit their own first name, last name, birthday and phone number. The user object
 * is loaded asynchronously through AppUserHolder, copied into the text fields, and the two name
 * fields get non-empty validation. A SaveUserDataEvent writes the fields back, stores the user
 * only if its hash changed, and answers with a UserDataSavedEvent. The birthday is picked in a
 * date dialog that writes straight into the loaded user. Event handling is active only between
 * onStart and onStop, and a LoadAppUserEvent or an ADD_CREDENTIALS credentials event reloads the
 * user.
 */
package de.ms4.deinteam.ui.sidebar.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.CredentialsEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.SaveUserDataEvent;
import de.ms4.deinteam.event.user.UserDataSavedEvent;
import de.ms4.deinteam.state.UserCredentials;
import de.ms4.deinteam.ui.util.DTDatePickerDialogWrapper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditAppUserFragment extends Fragment {
    private static final String TAG = EditAppUserFragment.class.getSimpleName();
    private EditText etFirstName;
    private EditText etLastName;
    private EditText etBirthDate;
    private EditText etPhone;
    private UserCredentials userCredentials;
    /**
     * The loaded user is edited in place: the save path and the date picker both write into this
     * object, so it stays null until the asynchronous load delivers a result.
     */
    private AppUser appUser;
    /**
     * Hash of the user at the last load or save; comparing it with the current hash is how a save
     * decides whether anything changed.
     */
    private int appUserHash;
    /**
     * Kept so that a second dialog is not opened while one is showing, and so that it can be
     * dismissed in onStop.
     */
    private DTDatePickerDialogWrapper datePickerDialog;

    private CheckValidityUtil appUserCheckValidityUtil;

    private TextInputLayout etFirstNameLayout;
    private TextInputLayout etLastNameLayout;
    private TextInputLayout etBirthDateLayout;
    private TextInputLayout etPhoneLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userCredentials = new UserCredentials(getContext());
        appUserCheckValidityUtil = new CheckValidityUtil();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_appuser, container, false);

        etFirstName = (EditText) view.findViewById(R.id.edit_appuser_firstname);
        etLastName = (EditText) view.findViewById(R.id.edit_appuser_last_name);
        etBirthDate = (EditText) view.findViewById(R.id.edit_appuser_birthdate);
        // Returning true consumes every touch, so the EditText never handles touches itself and
        // cannot be typed into; the dialog opens only when the finger lifts.
        etBirthDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDialog();
                }
                return true;
            }
        });
        // Covers focus that arrives without a touch, such as keyboard navigation, so the date can
        // still only be chosen through the dialog.
        etBirthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDialog();
                }
            }
        });
        etPhone = (EditText) view.findViewById(R.id.edit_appuser_phone);

        etFirstNameLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_firstname_layout);
        etLastNameLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_last_name_layout);
        etBirthDateLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_birthdate_layout);
        etPhoneLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_phone_layout);

        // Called after every view field is assigned, because the load callback fills these views.
        requestAppUser();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // While stopped the fragment is unregistered, so it gets no save, load or credentials
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // Dismissing here keeps the dialog from staying open after the fragment is no longer
        // visible.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
    }

    /**
     * saves all edited data
     *
     * @return true, if all data is successfully saved
     */
    private boolean saveAppUserData() {
        // Returns false if no user has loaded yet or the name fields are invalid. The birthday is
        // not read from its field here because the date picker has already set it on appUser.
        boolean result = true;

        if (appUser != null) {
            if (appUserCheckValidityUtil.isValid()) {
                appUser.setFirstName(etFirstName.getText().toString());
                appUser.setLastName(etLastName.getText().toString());
                appUser.setPhone(etPhone.getText().toString());


                // Update only if data is modified
                if (appUser.getHashCode() != appUserHash) {
                    // The baseline is updated before storing, so a repeated save event with no
                    // further edits does not store again.
                    appUserHash = appUser.getHashCode();
                    AppUserHolder.getInstance(getContext()).save(appUser, null, true);
                }
            } else {
                // On invalid input nothing is copied into appUser, so the object keeps its
                // previous values while the fields keep what the user typed.
                appUserCheckValidityUtil.setEnabled(true);
                SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_invalid_data);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Load the user data
     *
     * @param loadAppUserEvent LoadAppUserEvent
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        requestAppUser();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onSaveEvent(SaveUserDataEvent saveEvent) {
        // A UserDataSavedEvent is also posted when nothing changed, because saveAppUserData
        // returns true in that case too.
        if (saveAppUserData()) {
            EventBus.getDefault().post(new UserDataSavedEvent());
        }
    }

    private void showDialog() {
        // Tapping the field can fire both the focus listener and the touch-up listener; this check
        // means only the first of them opens a dialog.
        if (datePickerDialog == null || datePickerDialog.isHidden()) {
            Date date = appUser.getBirthday();
            if (date == null) { // appUser.getBirthday() might be null => take some date back in time
                date = DTDatePickerDialogWrapper.getTwentyYearsAgo();
            }

            datePickerDialog = new DTDatePickerDialogWrapper(getContext(), date, etBirthDate, null);
            datePickerDialog.setOnDateSetRunnable(new Runnable() {
                @Override
                public void run() {
                    // Only the in-memory user changes here. The new birthday reaches storage
                    // through the next saveAppUserData call.
                    appUser.setBirthday(datePickerDialog.getDate());
                }
            });
            datePickerDialog.show();
        }
    }

    private void requestAppUser() {
        // The result may be null; fillViews then changes nothing and the previous hash baseline
        // stays.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                appUser = getResult();

                if (appUser != null) {
                    // Sets the baseline that saveAppUserData compares against, so freshly loaded
                    // data counts as unmodified.
                    appUserHash = appUser.getHashCode();
                }
                fillViews();
            }
        });
    }

    private void fillViews() {
        if (appUser != null) {
            // Firstname
            if (!TextUtils.isEmpty(appUser.getFirstName())) {
                etFirstName.setText(appUser.getFirstName());
            }
            etFirstName.setEnabled(true);

            // Lastname
            if (!TextUtils.isEmpty(appUser.getLastName())) {
                etLastName.setText(appUser.getLastName());
            }
            etLastName.setEnabled(true);

            // Birthday
            if (appUser.getBirthday() != null) {
                etBirthDate.setText(UIUtil.toDateString(getContext(), appUser.getBirthday()));
            }
            etBirthDate.setEnabled(true);

            // Phone
            if (!TextUtils.isEmpty(appUser.getPhone())) {
                etPhone.setText(appUser.getPhone());
            }
            etPhone.setEnabled(true);

            // Only first and last name are validated, with a non-empty rule. Phone and birthday
            // have no rule and never block a save.
            appUserCheckValidityUtil.add(new CheckValidityTextWatcher(etFirstName, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));
            appUserCheckValidityUtil.add(new CheckValidityTextWatcher(etLastName, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));

            // The input layouts are shown only once user data has filled the fields.
            UIUtil.setVisible(etFirstNameLayout, etFirstName);
            UIUtil.setVisible(etLastNameLayout, etLastName);
            UIUtil.setVisible(etBirthDateLayout, etBirthDate);
            UIUtil.setVisible(etPhoneLayout, etPhone);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onCredentialsEvent(CredentialsEvent credentialsEvent) {
        // Only ADD_CREDENTIALS triggers a reload; every other action is ignored here.
        switch (credentialsEvent.action) {
            case ADD_CREDENTIALS:
                requestAppUser();
                break;
        }
    }

}
