/*
 * Shows one squad member's profile in a form, and lets the viewer edit the parts they may change.
 * It loads the signed-in app user and then the member record with the id from the arguments. Two
 * flags control what can be edited: isCurrentUserMe unlocks the personal fields and the avatar,
 * and isAdmin unlocks roles, status, status dates and removal. Saving from the menu sends up to
 * three asynchronous saves and counts them in saveCount. The EventBus result handlers count
 * saveCount down, hide the progress at zero and pop the back stack when the last save succeeds.
 * Validation switches between two CheckValidityUtil sets, depending on whether the selected status
 * needs start and end dates.
 */
package de.ms4.deinteam.ui.team.squad;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.team.TeamUserForTeam_Table;
import de.ms4.deinteam.domain.team.TeamUserStatus;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.actionbar.MenuActionEnabledEvent;
import de.ms4.deinteam.event.team.LoadTeamUserForTeamEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.RemoveTeamUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.event.user.UpdateAppUserEvent;
import de.ms4.deinteam.event.user.UpdateTeamUserEvent;
import de.ms4.deinteam.event.user.UpdateTeamUserRolesEvent;
import de.ms4.deinteam.event.user.UpdateTeamUserStatusEvent;
import de.ms4.deinteam.event.user.UploadTeamUserImageEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.team.RemoveTeamUserJob;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.sidebar.user.EditTeamUserAvatarActivity;
import de.ms4.deinteam.ui.util.BadgeVisualizer;
import de.ms4.deinteam.ui.util.DTDatePickerDialogWrapper;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The MenuFragment hooks overridden here supply the menu actions, the screen title and the
 * progress text; the loaders and event handlers keep the fields below current.
 */
public class SquadMemberFragment extends MenuFragment {

    private static final String TAG = SquadMemberFragment.class.getSimpleName();
    /**
     * A single space written into a field that has no stored value. For position, number, birth
     * date and phone this happens only when viewing another member. For shoe brand, model, size,
     * jersey and trousers it happens in every case.
     */
    private static final String DUMMY = " ";

    private TextView tvHeader;
    private AppUser appUser;
    private TeamUserForTeam teamUserForTeam;
    /**
     * Holds -1 until onViewCreated reads the argument. The sticky upload handler skips any id that
     * is not positive.
     */
    private long teamUserId = -1;
    /**
     * Screen title; it stays empty until the member record has loaded.
     */
    private CharSequence name = "";
    private TextInputLayout etRolesLayout;
    private TextInputLayout etStatusStartDateLayout;
    private TextInputLayout etStatusEndDateLayout;
    private TextInputLayout etNumberLayout;
    private TextInputLayout etPositionLayout;
    private TextInputLayout etBirthDateLayout;
    private TextInputLayout etPhoneLayout;
    private TextInputLayout etShoeBrandLayout;
    private TextInputLayout etShoeModelLayout;
    private TextInputLayout etShoeSizeLayout;
    private TextInputLayout etJerseySizeLayout;
    private TextInputLayout etTrousersSizeLayout;
    private EditText etRoles;
    /**
     * Statuses offered by the spinner, built from the member's current status. Spinner positions
     * index into this list, so adapter, listener and save code all depend on the same order.
     */
    private List<TeamUserStatus> statusList;
    private Spinner statusSpinner;
    private EditText etStatusStartDate;
    private EditText etStatusEndDate;
    private EditText etNumber;
    private EditText etPosition;
    private EditText etBirthDate;
    private EditText etPhone;
    private EditText etShoeBrand;
    private EditText etShoeModel;
    private EditText etShoeSize;
    private EditText etJerseySize;
    private EditText etTrousersSize;
    private ImageView ivAvatar;
    private DTDatePickerDialogWrapper datePickerDialog;
    /**
     * True when the viewed member is the signed-in user's member in the current team; it unlocks
     * the personal fields, the avatar and the profile save.
     */
    private boolean isCurrentUserMe;
    private View ivCameraIcon;
    private View ivAvatarBackground;
    private View badgeSectionView;
    private View vAdminHeader;
    private View vRemoveUserSeparator;
    private View vRemoveUser;
    /**
     * Hash of the last member record drawn by fillViews. It starts at 0, so the first loaded
     * record is drawn unless its own hash is 0.
     */
    private int teamUserForTeamHash;
    /**
     * Returned by getProgressMessage; it is set just before each showProgress call, so the
     * progress view shows the text for the running operation.
     */
    private String progressMessage;
    /**
     * Admin rights of the signed-in user in the current team; they unlock roles, status, status
     * dates and removal.
     */
    private boolean isAdmin;
    private long teamId;
    private TextView statusHeader;
    /**
     * The validator set in use. setDateValidityUtil points it at dateValidityUtil or
     * noDateValidityUtil; until then it is the separate instance made in onCreateView.
     */
    private CheckValidityUtil checkValidityUtil;
    private CheckValidityUtil dateValidityUtil;
    private CheckValidityUtil noDateValidityUtil;
    private View warning;
    /**
     * Number of save requests sent by saveData whose result event has not yet arrived. Each
     * handler decrements it, and reaching zero ends the progress display.
     */
    private int saveCount;

    /**
     * Builds the fragment with the member id stored under the key "teamUserId"; onViewCreated
     * reads it back.
     */
    public static SquadMemberFragment getInstance(long teamUserId) {
        SquadMemberFragment fragment = new SquadMemberFragment();
        fragment.setArguments(getExtras(teamUserId));
        return fragment;
    }

    private static Bundle getExtras(long teamUserId) {
        Bundle bundle = new Bundle();
        bundle.putLong("teamUserId", teamUserId);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the views and creates the three validator sets; data is filled later by
        // fillViews, once the async loads finish. The roles and status date fields are looked up
        // inside their TextInputLayouts.
        View view = inflater.inflate(R.layout.fragment_team_squad_member, container, false);
        ivAvatar = (ImageView) view.findViewById(R.id.edit_teamuser_avatar);
        tvHeader = (TextView) view.findViewById(R.id.header_team_user_name);
        vAdminHeader = view.findViewById(R.id.squad_admin_title);
        vRemoveUserSeparator = view.findViewById(R.id.edit_teamuser_remove_separator);

        etRolesLayout = (TextInputLayout) view.findViewById(R.id.edit_teamuser_roles_layout);
        etStatusStartDateLayout = (TextInputLayout) view.findViewById(R.id.edit_teamuser_status_start_date_layout);
        etStatusEndDateLayout = (TextInputLayout) view.findViewById(R.id.edit_teamuser_status_end_date_layout);
        etNumberLayout = (TextInputLayout) view.findViewById(R.id.edit_teamuser_number_layout);
        etPositionLayout = (TextInputLayout) view.findViewById(R.id.edit_teamuser_position_layout);
        etBirthDateLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_birthdate_layout);
        etPhoneLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_phone_layout);
        etShoeBrandLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_shoe_brand_layout);
        etShoeModelLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_shoe_model_layout);
        etShoeSizeLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_shoeSize_layout);
        etJerseySizeLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_jerseySize_layout);
        etTrousersSizeLayout = (TextInputLayout) view.findViewById(R.id.edit_appuser_trousersSize_layout);
        vRemoveUser = view.findViewById(R.id.edit_teamuser_remove);
        vRemoveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveUser();
            }
        });
        etRoles = (EditText) etRolesLayout.findViewById(R.id.edit_teamuser_roles);
        statusSpinner = (Spinner) view.findViewById(R.id.edit_teamuser_status);
        etStatusStartDate = (EditText) etStatusStartDateLayout.findViewById(R.id.edit_teamuser_status_start_date);
        etStatusEndDate = (EditText) etStatusEndDateLayout.findViewById(R.id.edit_teamuser_status_end_date);
        etNumber = (EditText) view.findViewById(R.id.edit_teamuser_number);
        etPosition = (EditText) view.findViewById(R.id.edit_teamuser_position);
        etBirthDate = (EditText) view.findViewById(R.id.edit_appuser_birthdate);
        etPhone = (EditText) view.findViewById(R.id.edit_appuser_phone);
        etShoeBrand = (EditText) view.findViewById(R.id.edit_appuser_shoe_brand);
        etShoeModel = (EditText) view.findViewById(R.id.edit_appuser_shoe_model);
        etShoeSize = (EditText) view.findViewById(R.id.edit_appuser_shoeSize);
        etJerseySize = (EditText) view.findViewById(R.id.edit_appuser_jerseySize);
        etTrousersSize = (EditText) view.findViewById(R.id.edit_appuser_trousersSize);
        ivCameraIcon = view.findViewById(R.id.edit_teamuser_camera);
        ivAvatarBackground = view.findViewById(R.id.edit_teamuser_avatar_background);
        badgeSectionView = view.findViewById(R.id.badge_section);
        warning = view.findViewById(R.id.tv_warning_no_user_data);
        statusHeader = (TextView) view.findViewById(R.id.status_type_headline);
        checkValidityUtil = new CheckValidityUtil();
        dateValidityUtil = new CheckValidityUtil();
        noDateValidityUtil = new CheckValidityUtil();
        return view;
    }

    /**
     * Blocks removal of a team's last admin. It counts the admins among the current team's members
     * and looks up the target locally. A target that is an admin, or is not found, together with
     * fewer than two admins gives an info dialog only. Example: a team with one admin, viewing
     * that admin, gives nAdmins = 1 < 2, so the info dialog appears. With two admins the
     * confirmation dialog is shown instead.
     */
    private void onRemoveUser() {
        FlowCursorList<TeamUserForTeam> teamUsers = appUser.getCurrentTeam().getTeamUsers();
        int nAdmins = 0;
        for (TeamUserForTeam teamUser : teamUsers.getAll()) {
            if (teamUser.isAdmin())
                ++nAdmins;
        }
        TeamUserForTeam teamUser = TeamUserForTeam.getTeamUserForTeamById(teamUserId);
        // A null lookup is treated like an admin, so an unknown member cannot be removed from a
        // team with a single admin.
        if ((teamUser == null || teamUser.isAdmin()) && nAdmins < 2) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.squad_member_delete_admin_title)
                    .setMessage(R.string.squad_member_delete_admin_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.remove_squad_member_verification)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress stays visible until onRemoveTeamUserEvent calls
                            // removeProgress.
                            progressMessage = getString(R.string.progress_remove_user);
                            showProgress();
                            // Schedules the removal as a background job: it starts within 20 to
                            // 100 ms, retries with exponential backoff from 200 ms and waits for a
                            // connected network. The team and member ids travel in the job extras.
                            new JobRequest.Builder("RemoveTeamUserJob")
                                    .setExecutionWindow(20L, 100L)
                                    .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                                    .setExtras(RemoveTeamUserJob.createExtras(teamId, teamUserId))
                                    .build()
                                    .schedule();
                        }
                    }).setNegativeButton(R.string.delete_profile_cancel, null)
                    .show();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getLong returns 0 when the key is missing; fragments built by getInstance
            // always carry it.
            teamUserId = arguments.getLong("teamUserId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the roles or avatar screens show when the
        // user comes back.
        getAppUser();
    }

    /**
     * Runs two async loads in a chain: the app user first, then the member record by teamUserId.
     * Both callbacks touch the activity and context, so each step returns early when the fragment
     * is no longer attached.
     */
    private void getAppUser() {
        if (!isAdded())
            return;
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                appUser = getResult();
                if (appUser != null) {
                    // Compares the member id the user has selected in the current team with the
                    // viewed id.
                    isCurrentUserMe = (appUser.getCurrentTeamUserId() == teamUserId);
                    Team team = appUser.getCurrentTeam();
                    // Without a current team, teamId and isAdmin stay unchanged and the member
                    // record is not loaded.
                    if (team != null) {
                        teamId = team.getId();
                        isAdmin = appUser.isAdmin(team);
                        // Asks for a menu refresh once both flags are known, because
                        // getMenuActions reads them.
                        requestMenuActionUpdate();
                        getTeamUser();
                    }
                }
            }

            private void getTeamUser() {
                // Checked again because the fragment may have been detached while the app user was
                // loading.
                if (!isAdded())
                    return;
                new AsyncObjectLoader<TeamUserForTeam>(getActivity()).
                        querySingleWhere(TeamUserForTeam_Table.id.eq(teamUserId),
                                TeamUserForTeam.class,
                                new AsyncObjectLoader.SingleResultRunnable<TeamUserForTeam>() {
                                    @Override
                                    public void run() {
                                        teamUserForTeam = getResult();
                                        if (teamUserForTeam != null) {
                                            statusList = TeamUserStatus.getStatusList(teamUserForTeam.getStatus());
                                            name = teamUserForTeam.getName();
                                            requestActionBarTitleUpdate();
                                            // fillViews sets text and attaches listeners and
                                            // validity watchers each time it runs. Skipping an
                                            // unchanged record keeps the user's unsaved edits and
                                            // avoids adding the watchers again on every resume or
                                            // reload event.
                                            if (teamUserForTeamHash != teamUserForTeam.getHashCode()) {
                                                teamUserForTeamHash = teamUserForTeam.getHashCode();
                                                fillViews();
                                            }
                                        }
                                    }
                                }
                        );
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any open date picker when the fragment stops, so it does not outlive the
        // screen.
        if (datePickerDialog != null)
            datePickerDialog.dismiss();
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // Only the member or an admin gets the SAVE action; everyone else gets an empty menu and
        // cannot trigger saveData.
        return  (isCurrentUserMe || isAdmin) ?
                Collections.singletonList(MenuFragment.MenuAction.SAVE) :
                Collections.<MenuAction>emptyList();
    }

    private boolean isValid() {
        // Checks only the set in use, so the date fields count only while the selected status
        // needs dates.
        return checkValidityUtil.isValid();
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Ignores which action was chosen, since SAVE is the only one ever offered.
        saveData();
    }

    /**
     * Saves after the active validator set passes. Each save step bumps saveCount for every
     * request it sends. An admin editing their own profile can send up to three: status, team user
     * and app user. If no step sent anything, no result event will arrive, so the progress is
     * removed here. saveCount is not reset before saving and relies on the handlers having counted
     * it back to zero.
     */
    private void saveData() {
        UIUtil.closeKeyboard(getActivity());
        if (isValid()) {
            progressMessage = getString(R.string.progess_update_user_data);
            showProgress();

            if (isAdmin)
                saveTeamUserStatus();

            if (isCurrentUserMe)
                saveTeamUser();

            // nothing was saved, so no result events will arrive
            if (saveCount == 0)
                removeProgress();
        } else {
            // show validation warnings from now on
            checkValidityUtil.setEnabled(true);
            SnackbarUtil.showSnackbar(getActivity(), R.string.snackbar_invalid_data);
        }
    }

    /**
     * A spinner position of -1 (nothing selected) gives no status. Dates are parsed with the
     * device's short date format. A parse failure drops the whole status change. Example: a status
     * with dates and an empty end field makes parse throw, so nothing is sent and saveCount is
     * unchanged.
     */
    private void saveTeamUserStatus() {
        int position = statusSpinner.getSelectedItemPosition();
        TeamUserStatus status = position >= 0 ? statusList.get(position) : null;
        Date startDate = null;
        Date endDate = null;
        if (status != null && status.hasStartEndDate) {
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
            String startDateString = etStatusStartDate.getText().toString();
            String endDateString = etStatusEndDate.getText().toString();
            try {
                startDate = dateFormat.parse(startDateString);
                endDate = dateFormat.parse(endDateString);
            } catch (ParseException e) {
                status = null;
            }
        }
        if (status != null) {
            teamUserForTeam.saveTeamUserStatus(status, startDate, endDate);
            ++saveCount;
        }
    }

    private void saveTeamUser() {
        // Saves only when the setters changed something, by comparing the hash before and after.
        // Example: opening the own profile and tapping save without edits leaves both hashes
        // equal, so nothing is sent; if nothing else is sent either, saveCount stays 0 and
        // saveData removes the progress.
        TeamUser teamUser = appUser.getTeamUserById(teamUserId);
        if (teamUser != null) {
            int teamUserHash = teamUser.getHashCode();
            teamUser.setPosition(etPosition.getText().toString());
            teamUser.setNumber(etNumber.getText().toString());
            teamUser.setShoeBrand(etShoeBrand.getText().toString());
            teamUser.setShoes(etShoeModel.getText().toString());
            teamUser.setJerseySize(etJerseySize.getText().toString());
            teamUser.setTrousersSize(etTrousersSize.getText().toString());
            // Status and dates follow the same parse rule as saveTeamUserStatus. On failure the
            // status fields keep their old values, while the other fields are still saved.
            TeamUserStatus status = statusList.get(statusSpinner.getSelectedItemPosition());
            Date startDate = null;
            Date endDate = null;
            if (status != null && status.hasStartEndDate) {
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
                String startDateString = etStatusStartDate.getText().toString();
                String endDateString = etStatusEndDate.getText().toString();
                try {
                    startDate = dateFormat.parse(startDateString);
                    endDate = dateFormat.parse(endDateString);
                } catch (ParseException e) {
                    status = null;
                }
            }
            if (status != null) {
                teamUser.setStatus(status);
                teamUser.setStatusStartDate(startDate);
                teamUser.setStatusEndDate(endDate);
            }
            // Parses with the default locale, so "42,5" is read as 42.5 under a German locale. A
            // parse failure, such as the placeholder space, leaves the stored shoe size unchanged.
            String shoeSizeString = etShoeSize.getText().toString();
            Number number = null;
            try {
                number = NumberFormat.getNumberInstance().parse(shoeSizeString);
            } catch (ParseException e) { }
            if (number != null)
                teamUser.setShoeSize(number.doubleValue());
            if (teamUser.getHashCode() != teamUserHash) {
                AppUserHolder.getInstance(getContext()).save(teamUser, true);
                ++saveCount;
            }
        }
        // Runs even when the team user lookup returned null. The birthday comes from the member
        // record, where the birthday picker writes it, not from the etBirthDate text. The phone
        // comes from its field. The app user is saved and counted only if its hash changed.
        int appUserHash = appUser.getHashCode();
        appUser.setBirthday(teamUserForTeam.getBirthday());
        appUser.setPhone(etPhone.getText().toString());
        if (appUser.getHashCode() != appUserHash) {
            AppUserHolder.getInstance(getContext()).save(appUser, null, true);
            ++saveCount;
        }
    }

    @Override
    @NonNull
    protected CharSequence getScreenTitle() {
        return name;
    }

    /**
     * Read by the base class while progress is showing; it is null until the first save or
     * removal.
     */
    @Override
    public CharSequence getProgressMessage() {
        return progressMessage;
    }

    /**
     * Writes the loaded member record into the views and sets what may be edited. Admins get
     * roles, status and the status date fields. The member gets position, number, birth date,
     * phone, shoe, size and avatar fields. Tap listeners and validity watchers are attached here,
     * so getTeamUser only calls this when the record hash changed.
     */
    private void fillViews() {
        tvHeader.setText(teamUserForTeam.getName());
        // With the hint animation off, the floating label jumps into place instead of animating
        // when the roles text is set from code.
        etRolesLayout.setHintAnimationEnabled(false);
        etRoles.setText(UIUtil.printRoles(getContext(), teamUserForTeam));
        // The spinner is only set up when the member has a status; without one it keeps no
        // adapter.
        if (teamUserForTeam.getStatus() != null) {
            List<String> statusDescriptionList = new ArrayList<>();
            Resources resources = getResources();
            for (TeamUserStatus status: statusList) {
                statusDescriptionList.add(resources.getString(status.resourceId));
            }
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(
                            getContext(),
                            R.layout.support_simple_spinner_dropdown_item,
                            statusDescriptionList) {
                        // Entries equal to TeamUserStatus.unknown cannot be chosen.
                        // getDropDownView draws them gray and the rest black; the explicit black
                        // resets recycled views that were gray before.
                        @Override
                        public boolean isEnabled(int position){
                            TeamUserStatus status = statusList.get(position);
                            return status != TeamUserStatus.unknown;
                        }

                        @Override
                        public View getDropDownView(
                                int position, View convertView, @NonNull ViewGroup parent) {
                            View mView = super.getDropDownView(position, convertView, parent);
                            TextView mTextView = (TextView) mView;
                            if(!isEnabled(position)){
                                mTextView.setTextColor(Color.GRAY);
                            }
                            else {
                                mTextView.setTextColor(Color.BLACK);
                            }
                            return mView;
                        }
                    };
            AdapterView.OnItemSelectedListener onItemSelectedListener =
                    new AdapterView.OnItemSelectedListener() {
                        // Shows the date fields only for statuses with start and end dates, and
                        // switches to the matching validator set.
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            TeamUserStatus status = statusList.get(position);
                            int visibility = status.hasStartEndDate? View.VISIBLE : View.GONE;
                            etStatusStartDateLayout.setVisibility(visibility);
                            etStatusEndDateLayout.setVisibility(visibility);
                            setDateValidityUtil(status.hasStartEndDate);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    };
            statusSpinner.setAdapter(adapter);
            statusSpinner.setOnItemSelectedListener(onItemSelectedListener);
            // Selects the member's current status; onItemSelected then sets the date field
            // visibility and the validator set.
            statusSpinner.setSelection(statusList.indexOf(teamUserForTeam.getStatus()));
        }
        if (teamUserForTeam.getStatusStartDate() != null)
            etStatusStartDate.setText(UIUtil.toDateString(getContext(), teamUserForTeam.getStatusStartDate()));
        if (teamUserForTeam.getStatusEndDate() != null)
            etStatusEndDate.setText(UIUtil.toDateString(getContext(), teamUserForTeam.getStatusEndDate()));
        // For admins the roles and date fields take every touch (returning true), so no keyboard
        // opens. A finger lift opens the roles screen or a date picker instead of editing the
        // text.
        if (isAdmin) {
            vAdminHeader.setVisibility(View.VISIBLE);
            vRemoveUser.setVisibility(View.VISIBLE);
            vRemoveUserSeparator.setVisibility(View.VISIBLE);
            etRoles.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        setRoles();
                    return true;
                }
            });
            etStatusStartDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        // The start date field passes the end date field as its later bound, so
                        // picking a start after the current end clears the end.
                        showDatePicker(etStatusStartDate, null, etStatusEndDate);
                    }
                    return true;
                }
            });
            etStatusEndDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        // The end date field passes the start date field as its earlier bound,
                        // which also becomes the picker's minimum date.
                        showDatePicker(etStatusEndDate, etStatusStartDate, null);
                    }
                    return true;
                }
            });
            // Both status dates must be non-empty, but only in dateValidityUtil, which is active
            // only while the selected status needs dates.
            dateValidityUtil.add(new CheckValidityTextWatcher(
                    etStatusStartDate,
                    CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                    R.string.warning_date_not_set));
            dateValidityUtil.add(new CheckValidityTextWatcher(
                    etStatusEndDate,
                    CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                    R.string.warning_date_not_set));
            // Selects the validator set for the stored status once the date watchers exist.
            if (teamUserForTeam.getStatus() != null)
                setDateValidityUtil(teamUserForTeam.getStatus().hasStartEndDate);
            else
                setDateValidityUtil(false);
        }
        // Keeps roles, status and date views disabled for non-admins, whatever the listeners above
        // would do.
        etRoles.setEnabled(isAdmin);
        statusSpinner.setEnabled(isAdmin);
        statusHeader.setEnabled(isAdmin);
        etStatusStartDate.setEnabled(isAdmin);
        etStatusEndDate.setEnabled(isAdmin);
        if (isCurrentUserMe) {
            // When ImageHelper.isNewImage reports true for this member id, the add-avatar
            // placeholder is shown and the tag cleared; setImage below then draws the member's
            // image.
            if (ImageHelper.isNewImage(ivAvatar, teamUserForTeam.getId())) {
                ivAvatar.setImageResource(R.drawable.ic_avatar_placeholder_add);
                ivAvatar.setTag(null);
            }
            ivAvatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the avatar editor for this member; the upload result comes
                            // back through onUploadTeamUserImageEvent and the POSTResultEvent
                            // handler.
                            Intent intent = new Intent(getActivity(), EditTeamUserAvatarActivity.class);
                            intent.putExtra(EditImageFragment.KEY_TEAM_USER_ID, teamUserId);
                            startActivity(intent);
                        }
                    });
            TeamUser teamUser = appUser.getTeamUserById(teamUserId);
            if (teamUser != null) {
                // Shows the camera icon over an existing image, and the background when the member
                // has no image yet.
                if (teamUser.getImageUrl() != null) {
                    ivCameraIcon.setVisibility(View.VISIBLE);
                    ivAvatarBackground.setVisibility(View.GONE);
                } else {
                    ivCameraIcon.setVisibility(View.GONE);
                    ivAvatarBackground.setVisibility(View.VISIBLE);
                }
            }
        }
        ImageHelper.setImage(new Handler(), getContext(), ivAvatar, teamUserForTeam, R.drawable.ic_avatar_placeholder_plain);
        // For the member's own profile an empty position stays empty, so the not-empty validator
        // below can flag it. For other members the placeholder space fills the read-only field.
        if (!TextUtils.isEmpty(teamUserForTeam.getPosition())) {
            etPosition.setText(teamUserForTeam.getPosition());
        } else if (!isCurrentUserMe) {
            etPosition.setText(DUMMY);
        }
        etPosition.setEnabled(isCurrentUserMe);
        if (!TextUtils.isEmpty(teamUserForTeam.getNumber())) {
            etNumber.setText(teamUserForTeam.getNumber());
        } else if (!isCurrentUserMe) {
            etNumber.setText(DUMMY);
        }
        etNumber.setEnabled(isCurrentUserMe);
        if (teamUserForTeam.getBirthday() != null) {
            etBirthDate.setText(UIUtil.toDateString(getContext(), teamUserForTeam.getBirthday()));
        }
        else if (!isCurrentUserMe) {
            etBirthDate.setText(DUMMY);
        }
        // The birth date field opens the date dialog on a finger lift or on gaining focus, and
        // consumes touches so the keyboard never opens.
        if (isCurrentUserMe) {
            etBirthDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        showDialog();
                    return true;
                }
            });

            etBirthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showDialog();
                    }
                }
            });
        }
        etBirthDate.setEnabled(isCurrentUserMe);
        if (!TextUtils.isEmpty(teamUserForTeam.getShoeBrand())) {
            etShoeBrand.setText(teamUserForTeam.getShoeBrand());
        } else {
            etShoeBrand.setText(DUMMY);
        }
        etShoeBrand.setEnabled(isCurrentUserMe);
        if (!TextUtils.isEmpty(teamUserForTeam.getShoes())) {
            etShoeModel.setText(teamUserForTeam.getShoes());
        } else {
            etShoeModel.setText(DUMMY);
        }
        etShoeModel.setEnabled(isCurrentUserMe);
        // Sizes below 25, the picker's lowest value, count as unset. Example: a stored 0 shows the
        // placeholder space instead of "0".
        if (teamUserForTeam.getShoeSize() >= 25.0) {
            String sizeString = NumberFormat.getNumberInstance().format(teamUserForTeam.getShoeSize());
            etShoeSize.setText(sizeString);
        } else {
            etShoeSize.setText(DUMMY);
        }
        if (isCurrentUserMe) {
            // Same touch and focus handling as the birth date, opening the shoe size picker
            // instead.
            etShoeSize.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showShoeSizePicker(etShoeSize);
                    }
                    return true;
                }
            });
            etShoeSize.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus)
                        showShoeSizePicker(etShoeSize);
                }
            });
        }
        etShoeSize.setEnabled(isCurrentUserMe);
        if (!TextUtils.isEmpty(teamUserForTeam.getJerseySize())) {
            etJerseySize.setText(teamUserForTeam.getJerseySize());
        } else {
            etJerseySize.setText(DUMMY);
        }
        etJerseySize.setEnabled(isCurrentUserMe);
        if (!TextUtils.isEmpty(teamUserForTeam.getTrousersSize())) {
            etTrousersSize.setText(teamUserForTeam.getTrousersSize());
        } else {
            etTrousersSize.setText(DUMMY);
        }
        etTrousersSize.setEnabled(isCurrentUserMe);

        if (!TextUtils.isEmpty(teamUserForTeam.getPhone())) {
            etPhone.setText(teamUserForTeam.getPhone());
        } else if (!isCurrentUserMe) {
            etPhone.setText(DUMMY);
        }
        etPhone.setEnabled(isCurrentUserMe);

        BadgeVisualizer badgeVisualizer =  new BadgeVisualizer(teamUserForTeam);
        badgeVisualizer.bind(getContext(), badgeSectionView);

        // Position and number are required in both validator sets, so they are checked whichever
        // status is selected; the date set also holds the two status date watchers added for
        // admins.
        if (isCurrentUserMe) {
            dateValidityUtil.add(
                    new CheckValidityTextWatcher(
                            etPosition,
                            CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                            R.string.warning_empty_field));
            dateValidityUtil.add(
                    new CheckValidityTextWatcher(
                            etNumber,
                            CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                            R.string.warning_empty_field));
            noDateValidityUtil.add(
                    new CheckValidityTextWatcher(
                            etPosition,
                            CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                            R.string.warning_empty_field));
            noDateValidityUtil.add(
                    new CheckValidityTextWatcher(
                            etNumber,
                            CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                            R.string.warning_empty_field));
        }

        // Moves focus to the header so no edit text starts with focus; otherwise the focus
        // listeners could open the birthday or shoe size picker at once.
        tvHeader.requestFocus();
        UIUtil.setVisible(etRolesLayout, etRoles);
        UIUtil.setVisible(etStatusStartDateLayout, etStatusStartDate);
        UIUtil.setVisible(etStatusEndDateLayout, etStatusEndDate);
        UIUtil.setVisible(etNumberLayout, etNumber);
        UIUtil.setVisible(etPositionLayout, etPosition);
        UIUtil.setVisible(etBirthDateLayout, etBirthDate);
        UIUtil.setVisible(etPhoneLayout, etPhone);
        UIUtil.setVisible(etShoeBrandLayout, etShoeBrand);
        UIUtil.setVisible(etShoeModelLayout, etShoeModel);
        UIUtil.setVisible(etShoeSizeLayout, etShoeSize);
        UIUtil.setVisible(etJerseySizeLayout, etJerseySize);
        UIUtil.setVisible(etTrousersSizeLayout, etTrousersSize);
        // Sets removal visibility again for every viewer, because the admin block above only ever
        // makes it visible.
        vRemoveUser.setVisibility(isAdmin? View.VISIBLE : View.GONE);
        vRemoveUserSeparator.setVisibility(vRemoveUser.getVisibility());
        // The warning shows when the active validator set fails on the freshly filled fields.
        warning.setVisibility(isValid()? View.GONE : View.VISIBLE);
    }

    /**
     * Turns off the old active set and calls clear on it, then activates the chosen set. Warnings
     * stay off until saveData enables them after a failed save, so switching statuses never flags
     * fields the user has not tried to save yet.
     */
    private void setDateValidityUtil(boolean withDate) {
        if (checkValidityUtil != null) {
            checkValidityUtil.setActive(false);
            checkValidityUtil.clear();
        }
        if (withDate)
            checkValidityUtil = dateValidityUtil;
        else
            checkValidityUtil = noDateValidityUtil;
        checkValidityUtil.setActive(true);
        checkValidityUtil.setEnabled(false);
    }

    /**
     * Opens the roles screen for this member; the roles update event then reloads the data.
     */
    private void setRoles() {
        Intent intent = new Intent(getActivity(), RolesActivity.class);
        intent.putExtra("teamUserId", teamUserId);
        startActivity(intent);
    }

    /**
     * Opens a birthday picker only when none is open. It starts at the stored birthday, or twenty
     * years back when there is none. A chosen date is stored on the member record, and
     * saveTeamUser copies it into the app user.
     */
    private void showDialog() {
        if (datePickerDialog == null || datePickerDialog.isHidden()) {
            Date date = teamUserForTeam.getBirthday();
            if (date == null) {
                date = DTDatePickerDialogWrapper.getTwentyYearsAgo();
            }
            datePickerDialog = new DTDatePickerDialogWrapper(getContext(), date, etBirthDate, etPhone);
            datePickerDialog.setOnDateSetRunnable(new Runnable() {
                @Override
                public void run() {
                    teamUserForTeam.setBirthday(datePickerDialog.getDate());
                }
            });
            datePickerDialog.show();
        }
    }

    /**
     * Opens a picker for a status date field; etBefore is the field that must hold an earlier date
     * and etAfter the one that must hold a later one. The minimum date is the earlier bound if
     * set, otherwise today. After a pick, any bound now out of order is cleared. Example: start
     * 10th and end 12th; picking a start of 15th leaves the end before 15th, so the end field is
     * cleared.
     */
    private void showDatePicker(final EditText editText, final EditText etBefore, final EditText etAfter) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        final Date date = getDate(editText, dateFormat, DTDatePickerDialogWrapper.getToday());
        final Date dateBefore = getDate(etBefore, dateFormat, null);
        final Date dateAfter = getDate(etAfter, dateFormat, null);
        if (datePickerDialog == null || datePickerDialog.isHidden()) {
            datePickerDialog = new DTDatePickerDialogWrapper(getContext(), date, editText, null);
            datePickerDialog.setOnDateSetRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            Date datePickerDialogDate = datePickerDialog.getDate();
                            // The bounds were read when the picker opened, so edits made to the
                            // other field while the dialog was open are not seen.
                            if (dateAfter != null && dateAfter.before(datePickerDialogDate)) {
                                etAfter.setText(null);
                            }
                            if (dateBefore != null && dateBefore.after(datePickerDialogDate)) {
                                etBefore.setText(null);
                            }
                        }
                    });
            DatePicker datePicker = datePickerDialog.getDatePickerDialog().getDatePicker();
            long today = DTDatePickerDialogWrapper.getToday().getTime();
            if (dateBefore != null) {
                datePicker.setMinDate(dateBefore.getTime());
            }
            else if (dateAfter != null) {
                datePicker.setMinDate(today);
            } else {
                datePicker.setMinDate(today);
            }
            datePickerDialog.show();
        }
    }

    @SuppressWarnings("all")
    private Date getDate(EditText editText, DateFormat dateFormat, Date defaultDate) {
        Date date = null;
        if (editText != null) {
            String dateString = editText.getText().toString();
            try {
                date = dateFormat.parse(dateString);
            } catch (ParseException e) {
                date = defaultDate;
            }
        }
        return date;
    }

    /**
     * Offers 71 sizes in half steps: index i stands for 25 + 0.5 * i, from 25.0 to 60.0. The start
     * index comes from the stored size; for example 42.5 gives (42.5 - 25) / 0.5 = 35. Confirming
     * writes the formatted size into the field and onto the member record; saveTeamUser later
     * parses the field text.
     */
    private void showShoeSizePicker(final EditText etShoeSize) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        final NumberPicker firstNumberPicker = new NumberPicker(getContext());
        int nValues = 70;
        int currentSize = (int)((teamUserForTeam.getShoeSize() - 25.0) / 0.5);
        firstNumberPicker.setMaxValue(nValues);
        firstNumberPicker.setMinValue(0);
        firstNumberPicker.setValue(currentSize);
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Labels use the locale number format, so 25.5 shows as "25,5" under a German locale,
        // matching the parse in saveTeamUser.
        String[] displayValues = new String[nValues + 1];
        for (int i = 0; i <= nValues; ++i) {
            double value = 25.0 + (0.5 * i);
            displayValues[i] = numberFormat.format(value);
        }
        firstNumberPicker.setDisplayedValues( displayValues );
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams numPicerParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(params);
        relativeLayout.addView(firstNumberPicker, numPicerParams);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Schuhgröße");
        builder.setView(relativeLayout);
        builder.setPositiveButton("Übernehmen",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        double newValue = 25.0 + (0.5 * firstNumberPicker.getValue());
                        String formattedSize = numberFormat.format(newValue);
                        etShoeSize.setText(formattedSize);
                        teamUserForTeam.setShoeSize(newValue);
                    }
                });
        builder.setNeutralButton("Abbrechen", null);
        builder.show();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
        if (isCurrentUserMe && isAdded())
            EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), selectCurrentTeamUserEvent.selectedTeamUserId != teamUserId));
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUploadTeamUserImageEvent(UploadTeamUserImageEvent uploadTeamUserImageEvent) {
        // Sticky, so an upload finished before registration is still applied. The positive id
        // check skips the unset -1; before the app user has loaded, fillViews shows the image.
        if (teamUserId > 0 && teamUserId == uploadTeamUserImageEvent.teamUserId && appUser != null) {
            ImageHelper.setImage(new Handler(), getContext(), ivAvatar, appUser.getTeamUserById(teamUserId), R.drawable.ic_avatar_placeholder_plain);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadTeamUserForTeamEvent(LoadTeamUserForTeamEvent loadTeamUserForTeamEvent) {
        // Reloads only when members of the team shown here were loaded.
        if (loadTeamUserForTeamEvent.teamId == teamId)
            getAppUser();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        // Any app user reload runs both loads again; fillViews then reruns only if the member
        // record hash changed.
        getAppUser();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamUserRolesEvent(UpdateTeamUserRolesEvent updateTeamUserRolesEvent) {
        getAppUser();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveTeamUserEvent(RemoveTeamUserEvent removeTeamUserEvent) {
        // Ends the removal progress. On success the parent's child back stack is popped to leave
        // this screen; on failure the message is shown and the screen stays.
        removeProgress();
        if (removeTeamUserEvent.success) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            SnackbarUtil.showSnackbar(getActivity(), removeTeamUserEvent.message);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppUserEvent(UpdateAppUserEvent updateAppUserEvent) {
        // App user updates that saveData did not send arrive while saveCount is 0 and are ignored,
        // so the counter never goes negative from them.
        if (saveCount == 0)
            return;
        // The back stack is popped only when this result brings the count to zero and succeeded.
        // Example: a status, team user and app user save give saveCount 3; the third successful
        // result pops. A failure shows a snackbar and leaves the screen open.
        if (--saveCount == 0)
            removeProgress();
        if (updateAppUserEvent.success) {
            if (saveCount == 0)
                getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            SnackbarUtil.showSnackbar(getActivity(), updateAppUserEvent.message);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamUserEvent(UpdateTeamUserEvent updateTeamUserEvent) {
        // Counts down once per team user save result, with the same rule as above: the progress
        // ends at zero, and the screen closes only after the last result succeeded.
        if (--saveCount == 0)
            removeProgress();
        if (updateTeamUserEvent.success) {
            if (saveCount == 0)
                getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            SnackbarUtil.showSnackbar(getActivity(), updateTeamUserEvent.errorMessage);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(POSTResultEvent postResultEvent) {
        // After an avatar upload the team's members are reloaded from the backend.
        if (HttpJob.UPLOAD_TEAM_USER_IMAGE.path.equals(postResultEvent.job.path))
            TeamUserForTeam.loadFromBackend(teamId);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamUserStatusEvent(UpdateTeamUserStatusEvent updateTeamUserStatusEvent) {
        // Only status results for this member count down saveCount. Status events for other
        // members are ignored.
        if (teamUserForTeam.getId() != updateTeamUserStatusEvent.teamUserId)
            return;
        if (--saveCount == 0)
            removeProgress();
        if (updateTeamUserStatusEvent.success) {
            if (saveCount == 0)
                getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            SnackbarUtil.showSnackbar(getActivity(), updateTeamUserStatusEvent.errorMessage);
        }
    }
}
