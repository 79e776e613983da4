package de.ms4.deinteam.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImageView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.ImageHolder;
import de.ms4.deinteam.ui.util.SnackbarUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick a picture with the system's picker and crop it. Its arguments are the
 * extras of its host: with KEY_TEAM_USER_ID the crop becomes that team user's avatar, with
 * KEY_TEAM_ID the team's logo, and with KEY_STARTED_FOR_UUID it is put into the ImageHolder and
 * its key handed back to the caller as KEY_IMAGE_UUID. SAVE stores the crop and closes the host.
 */
public class EditImageFragment extends MenuFragment {

    private static final String TAG = EditImageFragment.class.getSimpleName();

    /**
     * Argument (long): the team user whose avatar is edited.
     */
    public static final String KEY_TEAM_USER_ID = "teamUserId";

    /**
     * Argument (long): the team whose logo is edited.
     */
    public static final String KEY_TEAM_ID = "teamId";

    /**
     * Argument (boolean): the crop is only handed back to the caller, as KEY_IMAGE_UUID.
     */
    public static final String KEY_STARTED_FOR_UUID = "startedForUUID";

    /**
     * Argument (boolean): crop a square; true unless told otherwise.
     */
    public static final String KEY_FORCE_CROP_TO_SQUARE = "forceCropToSquare";

    /**
     * Result extra (String): the ImageHolder key of the cropped bitmap.
     */
    public static final String KEY_IMAGE_UUID = "imageUUID";

    private static final String STATE_IMAGE_URI = "imageUri";
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * A picked picture is scaled down by powers of two until no side is longer than this.
     */
    private static final int MAX_SIDE = 1024;

    private CropImageView cropImageView;
    private Uri imageUri;
    private long teamUserId = -1;
    private long teamId = -1;
    private boolean startedForUUID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            teamUserId = arguments.getLong(KEY_TEAM_USER_ID, -1);
            teamId = arguments.getLong(KEY_TEAM_ID, -1);
            startedForUUID = arguments.getBoolean(KEY_STARTED_FOR_UUID, false);
        }
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image, container, false);
        cropImageView = (CropImageView) view.findViewById(R.id.crop_image_view);
        Bundle arguments = getArguments();
        cropImageView.setFixedAspectRatio(arguments == null || arguments.getBoolean(KEY_FORCE_CROP_TO_SQUARE, true));
        view.findViewById(R.id.button_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        if (imageUri != null) {
            // Picked before the view was recreated.
            cropImageView.setImageBitmap(decode(imageUri));
        } else {
            String currentUrl = getCurrentImageUrl();
            if (currentUrl != null) {
                ImageHelper.setImage(getContext(), new Handler(), cropImageView, currentUrl);
            }
        }
        return view;
    }

    /**
     * The stored avatar or logo, shown until the user picks another picture.
     */
    @Nullable
    private String getCurrentImageUrl() {
        if (teamUserId > 0) {
            TeamUser teamUser = TeamUser.loadId(teamUserId);
            return teamUser != null ? teamUser.getImageUrl() : null;
        }
        if (teamId > 0) {
            Team team = Team.fromDb(teamId);
            return team != null ? team.getImageUrl() : null;
        }
        return null;
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap != null) {
                imageUri = data.getData();
                cropImageView.setImageBitmap(bitmap);
            } else {
                SnackbarUtil.showSnackbar(getActivity(), R.string.edit_image_unreadable);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the picture twice: once for its size, once scaled down to at most MAX_SIDE.
     *
     * @return the bitmap, or null if the picture can't be read
     */
    @Nullable
    private Bitmap decode(@NonNull Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(uri, options);
    }

    @Nullable
    private Bitmap decode(@NonNull Uri uri, @NonNull BitmapFactory.Options options) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "Unable to read picture " + uri, e);
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_IMAGE_URI, imageUri);
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        Bitmap bitmap = cropImageView.getCroppedImage();
        if (bitmap == null) {
            SnackbarUtil.showSnackbar(getActivity(), R.string.edit_image_none);
            return;
        }
        Activity activity = getActivity();
        if (startedForUUID) {
            Intent result = new Intent();
            result.putExtra(KEY_IMAGE_UUID, ImageHolder.getInstance().set(bitmap));
            activity.setResult(Activity.RESULT_OK, result);
        } else if (teamUserId > 0) {
            ImageHelper.storeAvatar(teamUserId, bitmap);
        } else if (teamId > 0) {
            ImageHelper.storeLogo(teamId, bitmap);
        }
        activity.finish();
    }

    @NonNull
    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.edit_image_title);
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }
}
