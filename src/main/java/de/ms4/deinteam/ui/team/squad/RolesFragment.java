/*
 * Lets the user view and edit the team roles of one team member, then saves them through a
 * background job. The member comes from the "teamUserId" argument. Each resume loads the app user,
 * looks up the member and its team, and copies each role flag onto a checkbox. Twelve of the
 * checkboxes share one listener that locks the last checked box of that group. The admin box is
 * locked when it would take the only admin role away from the current user. Saving schedules
 * UpdateTeamUserRolesJob, and its UpdateTeamUserRolesEvent either closes the activity or shows the
 * error.
 */
package de.ms4.deinteam.ui.team.squad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evernote.android.job.JobRequest;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.actionbar.MenuActionEnabledEvent;
import de.ms4.deinteam.event.user.UpdateTeamUserRolesEvent;
import de.ms4.deinteam.job.team.UpdateTeamUserRolesJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RolesFragment extends MenuFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = RolesFragment.class.getSimpleName();

    /**
     * Id of the member whose roles are edited. It is read once in onCreate and used both for the
     * lookup in onResume and for the saved job.
     */
    private long teamUserId;
    /**
     * Id of the member's team. It is set only when the callback in onResume resolves the team,
     * then passed to the job; until then it is 0.
     */
    private long teamId;

    /**
     * Admin, cashier and manager have no listener. The other twelve boxes form the group that
     * onCheckedChanged watches.
     */
    private CheckBox cbAdmin, cbCashier, cbManager, cbPlayer, cbTrainer, cbCo_trainer, cbGoalKeeperTrainer, cbHelper, cbPhysio, cbDoctor, cbEquipmentManager, cbNobelFan, cbSponsor, cbParents, cbPress;

    /**
     * Role names collected at the last save, rebuilt from an empty list on each save.
     */
    private List<String> roles;
    private AppUser appUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Only teamUserId is read here. Without it the hosting activity is finished, since every
        // later lookup and the save job depend on this id.
        if (bundle != null && bundle.containsKey("teamUserId")) {
            teamUserId = bundle.getLong("teamUserId");
        } else {
            Log.e(TAG, "No teamId and/or teamUserId!");
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_roles, container, false);
        // Admin, cashier and manager get no listener, so toggling them never changes the enabled
        // state of other boxes.
        cbAdmin = (CheckBox) view.findViewById(R.id.cb_admin);
        cbCashier = (CheckBox) view.findViewById(R.id.cb_cashier);
        cbManager = (CheckBox) view.findViewById(R.id.cb_manager);
        cbPlayer = (CheckBox) view.findViewById(R.id.cb_player);
        // Each of the twelve remaining boxes reports to onCheckedChanged, which enables or
        // disables boxes within that group.
        cbPlayer.setOnCheckedChangeListener(this);
        cbTrainer = (CheckBox) view.findViewById(R.id.cb_trainer);
        cbTrainer.setOnCheckedChangeListener(this);
        cbCo_trainer = (CheckBox) view.findViewById(R.id.cb_co_trainer);
        cbCo_trainer.setOnCheckedChangeListener(this);
        cbGoalKeeperTrainer = (CheckBox) view.findViewById(R.id.cb_goalkeepertrainer);
        cbGoalKeeperTrainer.setOnCheckedChangeListener(this);
        cbHelper = (CheckBox) view.findViewById(R.id.cb_helper);
        cbHelper.setOnCheckedChangeListener(this);
        cbPhysio = (CheckBox) view.findViewById(R.id.cb_physio);
        cbPhysio.setOnCheckedChangeListener(this);
        cbDoctor = (CheckBox) view.findViewById(R.id.cb_doctor);
        cbDoctor.setOnCheckedChangeListener(this);
        cbEquipmentManager = (CheckBox) view.findViewById(R.id.cb_equipmentmanager);
        cbEquipmentManager.setOnCheckedChangeListener(this);
        cbNobelFan = (CheckBox) view.findViewById(R.id.cb_nobelfan);
        cbNobelFan.setOnCheckedChangeListener(this);
        cbSponsor = (CheckBox) view.findViewById(R.id.cb_sponsor);
        cbSponsor.setOnCheckedChangeListener(this);
        cbParents = (CheckBox) view.findViewById(R.id.cb_parents);
        cbParents.setOnCheckedChangeListener(this);
        cbPress = (CheckBox) view.findViewById(R.id.cb_press);
        cbPress.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The app user arrives through a callback. The form is filled only when the app user, the
        // member and its team all exist. A null member does nothing, while a member without a team
        // finishes the activity.
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {

            @Override
            public void run() {
                appUser = getResult();
                if (appUser != null) {
                    TeamUserForTeam teamUserForTeam = TeamUserForTeam.getTeamUserForTeamById(teamUserId);
                    if (teamUserForTeam != null) {
                        Team team = teamUserForTeam.getTeam();
                        if (team != null) {
                            // Kept for the save job, which needs both the member id and the team
                            // id.
                            teamId = team.getId();
                            cbAdmin.setChecked(teamUserForTeam.isAdmin());
                            // The admin box stays editable when the team has more than one admin
                            // or the member shown is not the current user. Example: a sole admin
                            // viewing their own roles gets 1 > 1 false and equal ids, so the box
                            // is disabled and they cannot drop their own admin role.
                            cbAdmin.setEnabled(getNumberOfAdmins(team) > 1 || teamUserForTeam.getId() != CurrentUserState.getInstance(getContext()).getTeamUserId());
                            cbCashier.setChecked(teamUserForTeam.isCashier());
                            cbManager.setChecked(teamUserForTeam.isManager());
                            // setChecked on a listened box calls onCheckedChanged only when the
                            // state actually changes, so these calls may already lock or unlock
                            // boxes along the way.
                            cbPlayer.setChecked(teamUserForTeam.isPlayer());
                            cbTrainer.setChecked(teamUserForTeam.isTrainer());
                            cbCo_trainer.setChecked(teamUserForTeam.isCoTrainer());
                            cbGoalKeeperTrainer.setChecked(teamUserForTeam.isGoalKeeperTrainer());
                            cbHelper.setChecked(teamUserForTeam.isHelper());
                            cbPhysio.setChecked(teamUserForTeam.isPhysio());
                            cbDoctor.setChecked(teamUserForTeam.isDoctor());
                            cbEquipmentManager.setChecked(teamUserForTeam.isEquipmentManager());
                            cbNobelFan.setChecked(teamUserForTeam.isNobelFan());
                            cbSponsor.setChecked(teamUserForTeam.isSponsor());
                            cbParents.setChecked(teamUserForTeam.isParents());
                            cbPress.setChecked(teamUserForTeam.isPress());
                            // Runs the unchecked branch once against the final states, so a member
                            // holding exactly one of the twelve roles sees that box disabled from
                            // the start. The button argument is unused, hence null.
                            onCheckedChanged(null, false);
                        } else {
                            Log.e(TAG, "Unable to get team for teamUserId: " + teamUserId);
                            getActivity().finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Walks every member of the team and counts those flagged admin. It is used only for the admin
     * lock in onResume.
     */
    private int getNumberOfAdmins(Team team) {
        int admins = 0;
        for (TeamUserForTeam teamUser : team.getTeamUsers().getAll()) {
            if (teamUser.isAdmin()) {
                admins++;
            }
        }
        return admins;
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        // Save is the only menu action offered, and it arrives in onMenuAction.
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Posts false for this activity's menu action before collecting roles. Only the failure
        // path in onUpdateTeamUserRolesEvent posts true again.
        EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), false));

        showProgress();

        // Each checked box adds its fixed role name in the order of the checks below. Example:
        // admin and player checked give ROLE_TEAM_ADMIN then ROLE_TEAM_PLAYER. With no box checked
        // the list is empty and is still sent.
        roles = new ArrayList<>();
        if (cbAdmin.isChecked()) {
            roles.add("ROLE_TEAM_ADMIN");
        }
        if (cbPlayer.isChecked()) {
            roles.add("ROLE_TEAM_PLAYER");
        }
        if (cbManager.isChecked()) {
            roles.add("ROLE_TEAM_MANAGER");
        }
        if (cbCashier.isChecked()) {
            roles.add("ROLE_TEAM_CASHIER");
        }
        if (cbTrainer.isChecked()) {
            roles.add("ROLE_TEAM_TRAINER");
        }
        if (cbCo_trainer.isChecked()) {
            roles.add("ROLE_TEAM_CO_TRAINER");
        }
        if (cbGoalKeeperTrainer.isChecked()) {
            roles.add("ROLE_TEAM_GOAL_KEEPER_TRAINER");
        }
        if (cbHelper.isChecked()) {
            roles.add("ROLE_TEAM_HELPER");
        }
        if (cbPhysio.isChecked()) {
            roles.add("ROLE_TEAM_PHYSIO");
        }
        if (cbDoctor.isChecked()) {
            roles.add("ROLE_TEAM_DOCTOR");
        }
        if (cbEquipmentManager.isChecked()) {
            roles.add("ROLE_TEAM_EQUIPMENT_MANAGER");
        }
        if (cbNobelFan.isChecked()) {
            roles.add("ROLE_TEAM_NOBEL_FAN");
        }
        if (cbSponsor.isChecked()) {
            roles.add("ROLE_TEAM_SPONSOR");
        }
        if (cbParents.isChecked()) {
            roles.add("ROLE_TEAM_PARENTS");
        }
        if (cbPress.isChecked()) {
            roles.add("ROLE_TEAM_PRESS");
        }
        // The job is tagged "UpdateTeamUserRolesJob" and may start between 20 ms and 1000 ms from
        // now. It needs a connected network and retries with exponential backoff from 200 ms. Its
        // extras carry the member id, team id and role list.
        new JobRequest.Builder("UpdateTeamUserRolesJob")
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(UpdateTeamUserRolesJob.getExtras(teamUserId, teamId, roles))
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.title_roles);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getString(R.string.progress_setting_roles);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamUserRolesEvent(UpdateTeamUserRolesEvent updateTeamUserRolesEvent) {
        // The event is delivered on the main thread, so finishing the activity and touching views
        // here are allowed.
        if (updateTeamUserRolesEvent.success) {
            getActivity().finish();
        } else {
            // On failure the progress is removed and the error message shown. The runnable given
            // to the snackbar re-enables save only while the fragment is still added, so a
            // detached fragment posts nothing.
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), updateTeamUserRolesEvent.errorMessage, null, new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        EventBus.getDefault().post(new MenuActionEnabledEvent(getActivityName(), true));
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The group leaves out admin, cashier and manager, so this rule never looks at them.
        CheckBox[] checkBoxes = {cbPlayer, cbTrainer, cbCo_trainer, cbGoalKeeperTrainer, cbHelper, cbPhysio, cbDoctor, cbEquipmentManager, cbNobelFan, cbSponsor, cbParents, cbPress};
        // After an uncheck, if exactly one box of the group is still checked, it is disabled.
        // Example: player and trainer checked, trainer unchecked: the list holds only player, size
        // 1, so player is locked. With none left checked, nothing changes.
        if (!isChecked) {
            List<CheckBox> checkedBoxes = getCheckedBoxes(checkBoxes);
            if (checkedBoxes.size() == 1) {
                checkedBoxes.get(0).setEnabled(false);
            }
        } else {
            // After a check, exactly two checked means the group grew from one, so both are
            // enabled, which frees the box locked before. Example: player locked, doctor checked:
            // the list holds player and doctor, size 2, so both are enabled. At three or more
            // nothing changes.
            List<CheckBox> checkedBoxes = getCheckedBoxes(checkBoxes);
            if (checkedBoxes.size() == 2) {
                for (CheckBox checkBox : checkedBoxes) {
                    checkBox.setEnabled(true);
                }
            }
        }
    }

    @NonNull
    private ArrayList<CheckBox> getCheckedBoxes(CheckBox[] checkBoxes) {
        ArrayList<CheckBox> checkedBoxes = new ArrayList<>();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                checkedBoxes.add(checkBox);
            }
        }
        return checkedBoxes;
    }
}
