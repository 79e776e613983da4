/*
 * Lets the user enter a team name and league and pick a logo, then creates the team in a
 * background job and opens TeamCreatedActivity for it. SAVE runs storeTeam, which validates the
 * fields and schedules the save job; its SaveTeamEvent stores the logo and remembers the new team
 * id. sendTeamUserImageAndContinue then needs the app user: it stores the avatar, makes the new
 * team's user current and starts the next screen. When no app user is loaded yet, it reloads one
 * and resumes in onLoadAppUserEvent. The flags jobIsStarted, isTeamCreated and isWaitingForAppUser
 * carry the state between these asynchronous steps.
 */
package de.ms4.deinteam.ui.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.team.SaveTeamEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.sidebar.team.SelectImageForLaterActivity;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.ImageHolder;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CreateTeamFragment extends MenuFragment {

    /**
     * Argument key for the UUID under which the caller put the team user's avatar bitmap in
     * ImageHolder; the bitmap is stored only after the team exists.
     */
    public static final String KEY_TEAMUSER_IMAGE_UUID = "teamuser_image_uuid";
    private static final String TAG = CreateTeamFragment.class.getSimpleName();
    /**
     * Ties the result in onActivityResult to the request sent by selectImage.
     */
    private static final int REQUEST_CODE = 8753;
    private EditText etTeamName;
    private EditText etLeague;
    private ImageView ivLogo;
    private CheckValidityUtil checkValidityUtil;
    /**
     * True from a valid save until a failure is reported; while true, further SAVE actions are
     * ignored, so no second job is scheduled.
     */
    private boolean jobIsStarted;
    /**
     * Id reported by a successful save, reused when the chain is resumed.
     */
    private long createdTeamId;
    /**
     * Once true, a new save does not schedule another job and instead replays the success with
     * createdTeamId, so a retry after a later failure creates no second team.
     */
    private boolean isTeamCreated;
    /**
     * Set only while a backend reload requested by sendTeamUserImageAndContinue is pending, so
     * onLoadAppUserEvent reacts to that reload alone.
     */
    private boolean isWaitingForAppUser;
    /**
     * Both UUIDs name bitmaps held in ImageHolder until they are taken out with delete and stored
     * for the team or team user.
     */
    private String teamUserAvatarUUID;
    private String teamLogoUUID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //try to get teamuser_image_uuid
        Bundle bundle = getArguments();
        if (bundle != null) {
            teamUserAvatarUUID = bundle.getString(KEY_TEAMUSER_IMAGE_UUID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_team, container, false);
        // Each new view starts with SAVE enabled.
        jobIsStarted = false;

        etTeamName = (EditText) view.findViewById(R.id.team_name);
        // Both text fields are capped at 250 characters.
        etTeamName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        etLeague = (EditText) view.findViewById(R.id.league);
        etLeague.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        ivLogo = (ImageView) view.findViewById(R.id.edit_avatar);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        //add validityChecks
        checkValidityUtil = new CheckValidityUtil();
        // Both fields must match NOT_EMPTY_PATTERN; the checks are evaluated by isValid in
        // storeTeam.
        checkValidityUtil.add(new CheckValidityTextWatcher(etTeamName,
                CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));
        checkValidityUtil.add(new CheckValidityTextWatcher(etLeague,
                CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));

        return view;
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // isAdded is required because the save path uses the context, the views and the activity.
        if (!jobIsStarted && isAdded()) {
            storeTeam();
        }
    }

    @Override
    @NonNull
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_create_team);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        etTeamName = null;
        etLeague = null;
    }

    private void storeTeam() {
        AppUserHolder.getInstance(getContext()).setExpired();
        // Invalid input schedules nothing and leaves jobIsStarted false, so the user can correct
        // the fields and press SAVE again.
        if (checkValidityUtil.isValid()) {
            jobIsStarted = true;
            createNewSaveTeamJob();
        } else {
            checkValidityUtil.setEnabled(true);
        }
    }

    private void createNewSaveTeamJob() {
        showProgress();

        // Name and league are read from the fields only for the first successful attempt; later
        // attempts reuse the created team.
        if (!isTeamCreated) {
            PersistableBundleCompat extras = new PersistableBundleCompat();
            String name = String.valueOf(etTeamName.getText());
            String league = String.valueOf(etLeague.getText());
            extras.putString("name", name);
            extras.putString("league", league);

            // The job needs a connected network and retries with exponential backoff starting from
            // 150; its result arrives as a SaveTeamEvent.
            new JobRequest.Builder("save_team_job_tag")
                    .setExecutionWindow(20, 500)
                    .setBackoffCriteria(150, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(extras)
                    .build()
                    .schedule();
        } else {
            // Calling the handler directly resumes at the image and app user steps with the stored
            // team id.
            onSaveTeamEvent(new SaveTeamEvent(createdTeamId, true, null));
        }
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(R.string.progress_create_team);
    }

    @Subscribe
    public void onSaveTeamEvent(SaveTeamEvent saveTeamEvent) {
        if (saveTeamEvent.success) {
            // If a logo was picked, its bitmap is taken out of ImageHolder and stored under the id
            // of the new team.
            Bitmap bitmap = ImageHolder.getInstance().delete(teamLogoUUID);
            if (bitmap != null) {
                ImageHelper.storeLogo(saveTeamEvent.teamId, bitmap);
            }
            // Kept so a later retry can skip team creation.
            createdTeamId = saveTeamEvent.teamId;
            isTeamCreated = true;
            sendTeamUserImageAndContinue();
        } else {
            // Re-enables SAVE and hides the progress, so the user sees the message and can try
            // again.
            jobIsStarted = false;
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), saveTeamEvent.message);
        }
    }

    private void sendTeamUserImageAndContinue() {
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(),
                new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                    @Override
                    public void run() {
                        AppUser appUser = getResult();
                        // No app user yet: a reload from the backend is requested, and
                        // onLoadAppUserEvent calls this method again when it succeeds.
                        if (appUser == null) {
                            isWaitingForAppUser = true;
                            AppUserHolder.getInstance(getContext()).reloadAppUserFromBackend();
                        } else {
                            // Switch to the team user of the newly created team
                            TeamUser newTeamUser = appUser.getTeamUserByTeamId(createdTeamId);

                            // If teamuser image also has been changed store it
                            Bitmap bitmap = ImageHolder.getInstance().delete(teamUserAvatarUUID);
                            // No bitmap means no avatar was chosen, and nothing is stored.
                            if (bitmap != null) {
                                // The avatar goes to the team user of the new team when it is
                                // known, otherwise to the team user that is current at this point.
                                ImageHelper.storeAvatar(newTeamUser != null ? newTeamUser.getId()
                                        : appUser.getCurrentTeamUserId(), bitmap);
                            }
                            // Without a team user for the new team, the current team user is left
                            // unchanged, but TeamCreatedActivity is still started.
                            if (newTeamUser != null) {
                                appUser.setCurrentTeamUserId(newTeamUser.getId(), true);
                                // Load team users of the new team from backend
                                TeamUserForTeam.loadFromBackend(createdTeamId);
                            }

                            //finally start new activity after all preparations
                            startActivity(TeamCreatedActivity.createIntent(getActivity(), createdTeamId));
                        }
                    }
                });
    }

    @Subscribe
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        // Only the reload that sendTeamUserImageAndContinue waits for goes on, and only once.
        if (!isWaitingForAppUser) {
            return;
        }
        isWaitingForAppUser = false;
        // On failure isTeamCreated stays true, so pressing SAVE again resumes here without a
        // second team.
        if (loadAppUserEvent.success) {
            sendTeamUserImageAndContinue();
        } else {
            jobIsStarted = false;
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), loadAppUserEvent.message);
        }
    }

    /**
     * The picker is asked to return the chosen image as a UUID, not as a bitmap.
     */
    private void selectImage() {
        Intent intent = new Intent(getContext(), SelectImageForLaterActivity.class);
        intent.putExtra(EditImageFragment.KEY_STARTED_FOR_UUID, true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is used only for this fragment's request and only when it was confirmed.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            teamLogoUUID = data.getStringExtra(EditImageFragment.KEY_IMAGE_UUID);
            if (teamLogoUUID != null) {
                // The bitmap is read with get, not delete, so it stays in ImageHolder until a
                // successful save takes it out.
                ivLogo.setImageBitmap(ImageHolder.getInstance().get(teamLogoUUID));
            }
        }
    }
}
