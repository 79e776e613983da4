package de.ms4.deinteam.ui.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.ApiKeyEvent;
import de.ms4.deinteam.event.user.CreateTeamUserEvent;
import de.ms4.deinteam.job.ApiRegistrationJob;
import de.ms4.deinteam.job.UpdateAppUserJob;
import de.ms4.deinteam.ui.MainActivity;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.sidebar.team.CreateTeamActivity;
import de.ms4.deinteam.ui.sidebar.team.SelectImageForLaterActivity;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.ImageHolder;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks a new user for first and last name and an optional avatar, and registers the user with the
 * API. Then it goes on to create a team, or, in invite mode, stores the names so that the host
 * (AcceptInvitationActivity) joins the invited team, and opens the main screen once joined.
 */
public class CreateUserFragment extends MenuFragment {

    /**
     * Boolean argument: the user follows an invitation instead of creating a team.
     */
    public static final String KEY_INVITE = "invite";
    /**
     * String argument: the name of the invited team, shown in the title.
     */
    public static final String KEY_TEAM_NAME = "teamName";
    private static final String TAG = CreateUserFragment.class.getSimpleName();
    /**
     * onActivityResult only accepts results carrying this code.
     */
    private static final int REQUEST_CODE = 8754;

    private EditText etFirstName;
    private EditText etLastName;
    private ImageView ivAvatar;
    private CheckValidityUtil checkValidityUtil;
    private boolean invite;
    private String teamName;
    private boolean jobIsStarted;
    private String avatarUUID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            invite = bundle.getBoolean(KEY_INVITE, false);
            teamName = bundle.getString(KEY_TEAM_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_user, container, false);

        etFirstName = (EditText) view.findViewById(R.id.first_name);
        etLastName = (EditText) view.findViewById(R.id.last_name);
        ivAvatar = (ImageView) view.findViewById(R.id.edit_avatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Both names must be non-empty; the errors show after the first failed attempt.
        checkValidityUtil = new CheckValidityUtil();
        checkValidityUtil.add(new CheckValidityTextWatcher(etFirstName,
                CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));
        checkValidityUtil.add(new CheckValidityTextWatcher(etLastName,
                CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field));

        return view;
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.CONTINUE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Blocks a second registration while one is running.
        if (!jobIsStarted && isAdded()) {
            registerUser();
        }
    }

    @Override
    @NonNull
    protected CharSequence getScreenTitle() {
        if (invite && teamName != null) {
            return getString(R.string.title_join_team, teamName);
        }
        return getText(R.string.title_create_user);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(invite ? R.string.progress_join_team : R.string.progress_create_user);
    }

    /**
     * Schedules the API registration with the entered names, the way
     * CustomApplication.ensureApiToken() schedules it with placeholders.
     */
    private void registerUser() {
        if (checkValidityUtil.isValid()) {
            jobIsStarted = true;
            showProgress();

            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putString("firstName", getFirstName());
            extras.putString("lastName", getLastName());
            new JobRequest.Builder(ApiRegistrationJob.TAG)
                    .setExecutionWindow(20L, 1000L)
                    .setBackoffCriteria(150L, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(extras)
                    .build()
                    .schedule();
        } else {
            checkValidityUtil.setEnabled(true);
        }
    }

    private String getFirstName() {
        return String.valueOf(etFirstName.getText()).trim();
    }

    private String getLastName() {
        return String.valueOf(etLastName.getText()).trim();
    }

    /**
     * The token is stored: a new team is created next, or in invite mode the names are stored,
     * whose UpdateAppUserEvent makes the host join the invited team.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiKeyEvent(ApiKeyEvent apiKeyEvent) {
        // Tokens set by other screens, e.g. a login, are not this screen's business.
        if (!jobIsStarted) {
            return;
        }
        if (!apiKeyEvent.success) {
            jobIsStarted = false;
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), apiKeyEvent.message);
        } else if (invite) {
            new JobRequest.Builder(UpdateAppUserJob.TAG)
                    .setExecutionWindow(20, 1000)
                    .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(UpdateAppUserJob.getExtras(getFirstName(), getLastName(), null, null, null, null))
                    .build()
                    .schedule();
        } else {
            jobIsStarted = false;
            removeProgress();
            Intent intent = new Intent(getContext(), CreateTeamActivity.class);
            intent.putExtra(CreateTeamFragment.KEY_TEAMUSER_IMAGE_UUID, avatarUUID);
            startActivity(intent);
        }
    }

    /**
     * In invite mode the user has joined the team (or was refused): the avatar goes to the new team
     * user and the main screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateTeamUserEvent(CreateTeamUserEvent createTeamUserEvent) {
        if (!invite) {
            return;
        }
        if (createTeamUserEvent.success) {
            ImageHelper.storeAvatar(createTeamUserEvent.teamUserId, ImageHolder.getInstance().delete(avatarUUID));

            Intent mainActivityIntent = new Intent(getContext(), MainActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivityIntent);
        } else {
            jobIsStarted = false;
            removeProgress();
            SnackbarUtil.showSnackbar(getActivity(), createTeamUserEvent.message);
        }
    }

    private void selectImage() {
        Intent intent = new Intent(getContext(), SelectImageForLaterActivity.class);
        intent.putExtra(EditImageFragment.KEY_STARTED_FOR_UUID, true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            avatarUUID = data.getStringExtra(EditImageFragment.KEY_IMAGE_UUID);
            if (avatarUUID != null && ivAvatar != null) {
                ivAvatar.setImageBitmap(ImageHolder.getInstance().get(avatarUUID));
            }
        }
    }
}
