/*
 * Edits one team user's profile (avatar, number, position, name, team name and clothing sizes) as
 * a child screen of the user profile editor. Each time the fragment starts, it registers on the
 * EventBus and asks AppUserHolder for the AppUser. It picks the team user by the ID in its
 * arguments, remembers that user's hash and fills the fields. When a SaveUserDataEvent arrives, it
 * copies the fields back into the TeamUser and persists it only if the hash has changed. It then
 * posts UserDataSavedEvent so that the parent can count finished children.
 */
package de.ms4.deinteam.ui.sidebar.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.SaveUserDataEvent;
import de.ms4.deinteam.event.user.UploadTeamUserImageEvent;
import de.ms4.deinteam.event.user.UserDataSavedEvent;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;

import java.text.NumberFormat;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditTeamUserFragment extends Fragment {

    /**
     * Shoe sizes run from 25 to 60 in half steps, which the picker maps to indexes 0 to 70.
     */
    public static final int MIN_SHOE_SIZE = 25;
    public static final int MAX_SHOE_SIZE = 60;
    public static final double SHOE_SIZE_INTERVAL = 0.5;

    private static final String TAG = EditTeamUserFragment.class.getSimpleName();
    /**
     * Argument key for the team user ID; onCreate refuses to run without it.
     */
    public static final String KEY_TEAMUSER_ID = TAG + "_teamuser_id";

    /**
     * A negative ID selects the AppUser's current team user instead of a lookup by ID.
     */
    private long teamUserId = -1;

    private View ivCameraIcon;
    private View ivAvatarBackground;
    private ImageView ivAvatar;
    private EditText etNumber;
    private EditText etPosition;
    private TextView tvTeamname;
    private EditText etUsername;
    private EditText etShoeBrand;
    private EditText etShoeModel;
    private EditText etShoeSize;
    private EditText etJerseySize;
    private EditText etTrousersSize;

    private TextInputLayout etNumberLayout;
    private TextInputLayout etPositionLayout;
    private TextInputLayout etNameLayout;
    private TextInputLayout etShoeBrandLayout;
    private TextInputLayout etShoeModelLayout;
    private TextInputLayout etShoeSizeLayout;
    private TextInputLayout etJerseySizeLayout;
    private TextInputLayout etTrousersSizeLayout;

    /**
     * Hash of the team user as last loaded or saved; saveTeamUserData compares against it to skip
     * unchanged saves.
     */
    private int teamUserHash;

    private TeamUser teamUser;
    /**
     * True when the edited team user is the AppUser's current one; a changed save then also posts
     * UpdatedCurrentUserEvent.
     */
    private boolean isCurrentTeamUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // The bundle is checked before reading, so the -1 default passed to getLong only applies
        // if the key maps to a non-long value.
        if (bundle == null || !bundle.containsKey(KEY_TEAMUSER_ID)) {
            throw new IllegalArgumentException("Fragment created without Bundle which contains team user ID.");
        } else {
            teamUserId = bundle.getLong(KEY_TEAMUSER_ID, -1);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_teamuser, container, false);

        ivCameraIcon = v.findViewById(R.id.edit_teamuser_camera);
        ivAvatarBackground = v.findViewById(R.id.edit_teamuser_avatar_background);

        ivAvatar = (ImageView) v.findViewById(R.id.edit_teamuser_avatar);
        // Tapping the avatar opens the avatar editor for this same team user ID.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditTeamUserAvatarActivity.class);
                intent.putExtra(EditImageFragment.KEY_TEAM_USER_ID, teamUserId);
                startActivity(intent);
            }
        });
        etNumber = (EditText) v.findViewById(R.id.edit_teamuser_number);
        etPosition = (EditText) v.findViewById(R.id.edit_teamuser_position);
        tvTeamname = (TextView) v.findViewById(R.id.edit_teamuser_teamname);
        etUsername = (EditText) v.findViewById(R.id.edit_teamuser_name);
        etShoeBrand = (EditText) v.findViewById(R.id.edit_teamuser_shoe_brand);
        etShoeModel = (EditText) v.findViewById(R.id.edit_teamuser_shoe_model);
        etShoeSize = (EditText) v.findViewById(R.id.edit_teamuser_shoe_size);
        etJerseySize = (EditText) v.findViewById(R.id.edit_teamuser_jersey_size);
        etTrousersSize = (EditText) v.findViewById(R.id.edit_teamuser_trousers_size);

        etNumberLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_number_layout);
        etPositionLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_position_layout);
        etNameLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_name_layout);
        etShoeBrandLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_shoe_brand_layout);
        etShoeModelLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_shoe_model_layout);
        etShoeSizeLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_shoe_size_layout);
        etJerseySizeLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_jersey_size_layout);
        etTrousersSizeLayout = (TextInputLayout) v.findViewById(R.id.edit_teamuser_trousers_size_layout);


        // The shoe size field is filled through a picker dialog rather than typed input.
        etShoeSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showShoeSizePicker();

            }
        });

        return v;

    }

    /**
     * Builds a NumberPicker whose integer index i stands for size 25 + i × 0.5, with labels
     * formatted for the default locale. It uses teamUser, so it relies on requestAppUser having
     * loaded it first.
     */
    private void showShoeSizePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final RelativeLayout relativeLayout = new RelativeLayout(getContext());
        final NumberPicker firstNumberPicker = new NumberPicker(getContext());

        // Converts the stored size back to an index: size 42.5 gives (42.5 − 25) / 0.5 = 35.
        int initialPickerValue = (int) ((teamUser.getShoeSize() - EditTeamUserFragment.MIN_SHOE_SIZE) / EditTeamUserFragment.SHOE_SIZE_INTERVAL);

        // 35 / 0.5 = 70, so the picker holds 71 values, indexes 0 to 70 inclusive.
        int numberValues = (int) ((EditTeamUserFragment.MAX_SHOE_SIZE - EditTeamUserFragment.MIN_SHOE_SIZE) / EditTeamUserFragment.SHOE_SIZE_INTERVAL);
        firstNumberPicker.setMaxValue(numberValues);
        firstNumberPicker.setMinValue(0);
        firstNumberPicker.setValue(initialPickerValue);

        // The same locale format is used for labels and for the text written to the field, so
        // saveTeamUserData can parse it back. In a German locale, for example, it writes "42,5".
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();

        String[] displayedShoeSizeValues = new String[numberValues + 1];

        for (int i = 0; i <= numberValues; i++) {
            double value = MIN_SHOE_SIZE + (i * SHOE_SIZE_INTERVAL);
            displayedShoeSizeValues[i] = numberFormat.format(value);
        }

        firstNumberPicker.setDisplayedValues(displayedShoeSizeValues);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams numPicerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        relativeLayout.setLayoutParams(param);
        relativeLayout.addView(firstNumberPicker, numPicerParam);
        builder.setTitle("Schuhgröße");
        builder.setView(relativeLayout);
        builder.setPositiveButton("Übernehmen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Inverse of the index mapping: index 35 gives 35 × 0.5 + 25 = 42.5.
                double pickerValue = firstNumberPicker.getValue() * SHOE_SIZE_INTERVAL + MIN_SHOE_SIZE;
                String valueString = numberFormat.format(pickerValue);

                // Only the text field changes here; the TeamUser itself is updated when the save
                // event arrives.
                etShoeSize.setText(valueString);
            }
        });
        // The neutral button has no listener, so it just closes the dialog and leaves the field
        // unchanged.
        builder.setNeutralButton("Abbrechen", null);
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events are only received while the
        // fragment is started.
        EventBus.getDefault().register(this);
        // The AppUser is reloaded on every start, and fillViews then rewrites every field that has
        // a stored value.
        requestAppUser();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        // A reload request from elsewhere refreshes this user's fields.
        requestAppUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadTeamUserImageEvent(UploadTeamUserImageEvent uploadTeamUserImageEvent) {
        // After an avatar upload the user is reloaded, so the new image and camera icon state are
        // shown.
        requestAppUser();
    }

    /**
     * Called from {@link EditUserProfileFragment}
     *
     * @param saveEvent Event for precondition, that all subfragments have same task
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveEvent(SaveUserDataEvent saveEvent) {

        saveTeamUserData();

    }

    /**
     * Copies every field into the TeamUser, persists it if anything changed and always reports
     * completion. The only exception is when no team user has loaded yet: then a snackbar is shown
     * and no UserDataSavedEvent is posted, so the parent's count never reaches its target.
     */
    private void saveTeamUserData() {

        if (teamUser != null) {

            teamUser.setPosition(etPosition.getText().toString());
            teamUser.setNumber(etNumber.getText().toString());
            teamUser.setName(etUsername.getText().toString());

            try {
                // The text is parsed with the default locale to match how it was formatted. Empty
                // or unparseable text throws ParseException, which is swallowed, so the previous
                // shoe size is kept.
                Number shoeSize = NumberFormat.getNumberInstance().parse(etShoeSize.getText().toString());
                teamUser.setShoeSize(shoeSize.doubleValue());
            } catch (ParseException ignored) {
            }

            teamUser.setShoeBrand(etShoeBrand.getText().toString());
            teamUser.setShoes(etShoeModel.getText().toString());
            teamUser.setJerseySize(etJerseySize.getText().toString());
            teamUser.setTrousersSize(etTrousersSize.getText().toString());

            // The hash is refreshed before saving, so a second save without edits does nothing.
            if (teamUser.getHashCode() != teamUserHash) {
                teamUserHash = teamUser.getHashCode();
                AppUserHolder.getInstance(getContext()).save(teamUser, true);

                if (isCurrentTeamUser) {
                    EventBus.getDefault().post(new UpdatedCurrentUserEvent());
                }
            }

            // This is posted whether or not data changed, because the parent waits for one such
            // event per child fragment.
            EventBus.getDefault().post(new UserDataSavedEvent());

        } else {
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_invalid_data);
        }

    }

    /**
     * Pushes the loaded team user into the views. Text fields are only overwritten when the stored
     * value is non-empty, so an empty stored value leaves whatever text is already in the field.
     */
    private void fillViews() {

        ImageHelper.setImage(new Handler(), getContext(), ivAvatar, teamUser, R.drawable.ic_avatar_placeholder_add);

        // With an image URL the camera overlay is shown; without one the avatar background is
        // shown instead.
        if (teamUser.getImageUrl() != null) {
            ivCameraIcon.setVisibility(View.VISIBLE);
            ivAvatarBackground.setVisibility(View.GONE);
        } else {
            ivCameraIcon.setVisibility(View.GONE);
            ivAvatarBackground.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(teamUser.getPosition())) {
            etPosition.setText(teamUser.getPosition());
        }
        etPosition.setEnabled(true);

        if (!TextUtils.isEmpty(teamUser.getNumber())) {
            etNumber.setText(teamUser.getNumber());
        }
        etNumber.setEnabled(true);

        if (!TextUtils.isEmpty(teamUser.getName())) {
            etUsername.setText(teamUser.getName());
        }
        etUsername.setEnabled(true);

        if (teamUser.getTeam() != null && !TextUtils.isEmpty(teamUser.getTeam().getName())) {
            tvTeamname.setText(teamUser.getTeam().getName());
        }
        // Sizes below 25, such as an unset 0, leave the field blank rather than showing an
        // out-of-range number.
        if (teamUser.getShoeSize() >= MIN_SHOE_SIZE) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            String valueString = numberFormat.format(teamUser.getShoeSize());
            etShoeSize.setText(valueString);
        }
        if (!TextUtils.isEmpty(teamUser.getJerseySize())) {
            etJerseySize.setText(teamUser.getJerseySize());
        }
        if (!TextUtils.isEmpty(teamUser.getTrousersSize())) {
            etTrousersSize.setText(teamUser.getTrousersSize());
        }
        if (!TextUtils.isEmpty(teamUser.getShoeBrand())) {
            etShoeBrand.setText(teamUser.getShoeBrand());
        }
        if (!TextUtils.isEmpty(teamUser.getShoes())) {
            etShoeModel.setText(teamUser.getShoes());
        }

        UIUtil.setVisible(etNumberLayout, etNumber);
        UIUtil.setVisible(etPositionLayout, etPosition);
        UIUtil.setVisible(etNameLayout, etUsername);
        UIUtil.setVisible(etShoeBrandLayout, etShoeBrand);
        UIUtil.setVisible(etShoeModelLayout, etShoeModel);
        UIUtil.setVisible(etShoeSizeLayout, etShoeSize);
        UIUtil.setVisible(etJerseySizeLayout, etJerseySize);
        UIUtil.setVisible(etTrousersSizeLayout, etTrousersSize);

    }

    private void requestAppUser() {
        // get an AppUser instance, provided asynchronously when ready
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(),
                new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                    @Override
                    public void run() {
                        AppUser appUser = getResult();
                        // A null AppUser, or an ID with no matching team user, leaves the fields
                        // and the cached teamUser unchanged.
                        if (appUser != null) {

                            if (teamUserId < 0) {
                                teamUser = appUser.getCurrentTeamUser();
                            } else {
                                teamUser = appUser.getTeamUserById(teamUserId);
                            }

                            if (teamUser != null) {
                                teamUserHash = teamUser.getHashCode();
                                // The user counts as current when the current one was requested
                                // (negative ID) or when the requested ID equals the AppUser's
                                // current team user ID.
                                isCurrentTeamUser = teamUserId < 0 || teamUserId == appUser.getCurrentTeamUserId();
                                fillViews();
                            }
                        }
                    }
                });
    }

}
