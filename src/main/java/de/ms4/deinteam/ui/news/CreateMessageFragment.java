/*
 * Lets a team user write a news message, optionally attach an image picked in another activity,
 * and send it through a background job. Saving runs the validity check on the text, then schedules
 * the send job with the team user id, team id and text. The result arrives as a
 * SentNewMessageEvent on the main thread. A failure makes the form usable again. Success either
 * reloads news and closes the activity, or, when an image was chosen, stores it and waits for the
 * POSTResultEvent of the message image upload before closing. teamLogoUUID links the picker
 * result, the preview on the button and that storing step.
 */
package de.ms4.deinteam.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evernote.android.job.JobRequest;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.news.SentNewMessageEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.news.SendNewMessageToTeamMembersJob;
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
import org.greenrobot.eventbus.ThreadMode;

public class CreateMessageFragment extends MenuFragment {
    private static final String TAG = CreateMessageFragment.class.getSimpleName();
    /**
     * Marks the image picker's answer in onActivityResult; results with other request codes are
     * ignored there.
     */
    private static final int REQUEST_CODE = 1739;
    private ImageButton ibMessage;
    private EditText etMessage;
    private CheckValidityUtil checkValidityUtil;
    /**
     * Key of the chosen image in ImageHolder; stays null until the picker returns one.
     */
    private String teamLogoUUID;
    private long teamUserId;
    private long teamId;

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the hosting activity is closed; with arguments, a missing key reads as
        // 0 through Bundle.getLong.
        if (arguments == null) {
            Log.w(TAG, "Opened Fragmnet without arguments. Closing...");
            getActivity().finish();
        }
        else {
            teamUserId = arguments.getLong("teamUserId");
            teamId = arguments.getLong("teamId");
        }

        // Created on both paths, so isValid has a checker even while the activity is finishing.
        checkValidityUtil = new CheckValidityUtil();
    }

    @Override
    protected boolean isMenuActionEnabled() {
        return isValid();
    }

    private boolean isValid() {
        return checkValidityUtil.isValid();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_message, container, false);

        ibMessage = (ImageButton) view.findViewById(R.id.button_add_image);
        etMessage = (EditText) view.findViewById(R.id.et_message);

        // The picker is asked for an image UUID rather than a file and is told not to force a
        // square crop; its answer comes back under REQUEST_CODE.
        view.findViewById(R.id.button_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectImageForLaterActivity.class);
                intent.putExtra(EditImageFragment.KEY_STARTED_FOR_UUID, true);
                intent.putExtra(EditImageFragment.KEY_FORCE_CROP_TO_SQUARE, false);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here rather than in onCreate because etMessage exists only after
        // onCreateView; the watcher is handed setSaveEnabledRunnable, which recomputes the save
        // action's state from the checker.
        checkValidityUtil.add(new CheckValidityTextWatcher(etMessage, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_empty_field, setSaveEnabledRunnable));
    }

    private final Runnable setSaveEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            setMenuActionEnabled(isValid());
        }
    };

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // Checking is switched on before the result is read, so the text is judged at the moment
        // of saving and nothing is sent while it is invalid.
        checkValidityUtil.setEnabled(true);
        if (checkValidityUtil.isValid()) {
            sendMessage(etMessage.getText());
        }
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.title_create_message);
    }

    @Override
    public CharSequence getProgressMessage() {
        return getText(R.string.progress_sending_message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the earlier choice in place, while an OK result without a UUID
        // resets teamLogoUUID to null. The preview bitmap is read from ImageHolder, not from the
        // intent.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            teamLogoUUID = data.getStringExtra(EditImageFragment.KEY_IMAGE_UUID);
            if (teamLogoUUID != null) {
                ibMessage.setImageBitmap(ImageHolder.getInstance().get(teamLogoUUID));
            }
        }
    }

    private void sendMessage(CharSequence message) {
        if (message == null) {
            Log.w(TAG, "Message is empty.");
        }
        else {
            // Save is disabled and progress is shown until a SentNewMessageEvent arrives, so the
            // message is not scheduled again while waiting.
            setMenuActionEnabled(false);
            showProgress();

            // The job may start 20 to 1000 ms after scheduling and needs a connected network. On
            // failure it is retried with exponentially growing delays from a 200 ms base.
            JobRequest jobRequest = new JobRequest.Builder("SendNewMessageToTeamMem")
                    .setExecutionWindow(20, 1000)
                    .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(SendNewMessageToTeamMembersJob.getExtras(teamUserId, teamId, message.toString()))
                    .build();
            jobRequest.schedule();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSentNewMessageEvent(SentNewMessageEvent sentNewMessageEvent) {
        // On success the image is taken out of ImageHolder. If no bitmap comes back, the message
        // stands alone, so news are reloaded and the screen closes at once.
        if (sentNewMessageEvent.success) {
            Bitmap image = ImageHolder.getInstance().delete(teamLogoUUID);
            if (image != null) {
                // The activity stays open here; onUploadMessageImageEvent closes it once a
                // POSTResultEvent for the message image upload path arrives.
                ImageHelper.storeMessageImage(sentNewMessageEvent.messageId, teamId, image);
            }
            else {
                reloadNews();
                getActivity().finish();
            }
        }
        else {
            // On failure the form is usable again: the progress indicator is removed, save follows
            // validity and the event's message is shown.
            removeProgress();
            setMenuActionEnabled(isValid());
            SnackbarUtil.showSnackbar(getActivity(), sentNewMessageEvent.message);
        }
    }

    private void reloadNews() {
        // The current AppUser is loaded asynchronously, and without a user or a current team
        // nothing is fetched. Otherwise news for this fragment's teamId are loaded with the team's
        // news update date.
        AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                Team team = appUser != null ? appUser.getCurrentTeam() : null;
                if (team != null) {
                    Message.loadFromBackend(teamId, team.getUpdateNewsDate());
                }
            }
        });
    }

    /**
     * MAIN delivers the event on the main thread, whichever thread posted it. The path
     * check skips POSTResultEvents from other jobs. Success or not, the message is already sent,
     * so the activity closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadMessageImageEvent(POSTResultEvent uploadMessageImageEvent) {
        if (HttpJob.UPLOAD_MESSAGE_IMAGE.path.equals(uploadMessageImageEvent.job.path)) {
            if (uploadMessageImageEvent.success) {
                reloadNews();
            }
            else {
                SnackbarUtil.showSnackbar(getActivity(), uploadMessageImageEvent.message);
            }
            getActivity().finish();
        }
    }
}
