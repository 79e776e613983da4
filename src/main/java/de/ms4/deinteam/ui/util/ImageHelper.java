/*
 * Static helpers for sending bitmaps to the server and for putting images into views. The store
 * methods compress a bitmap to a Base64 JPEG string, wrap it in an upload body for a user, team or
 * message, and schedule the matching HttpJob; a null bitmap is only logged. The view loaders first
 * tag an ImageView with the id of the entity it should show. They then pass through a worker
 * thread and the given Handler, so the Glide load runs on the handler's thread only while the
 * view's tag still matches. clearImage removes the tag, so a tagged load whose check has not yet
 * run is skipped. The tint methods wrap a mutated drawable and set a tint on it.
 */
package de.ms4.deinteam.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.event.user.UploadTeamUserImageEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.util.body.UploadMessageImage;
import de.ms4.deinteam.util.body.UploadTeamImage;
import de.ms4.deinteam.util.body.UploadTeamUserImage;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class ImageHelper {
    private final static String TAG = ImageHelper.class.getSimpleName();

    private ImageHelper() {
        EventBus.getDefault().register(this);
    }

    public static void storeAvatar(@NonNull TeamUser teamUser, @Nullable Bitmap bitmap) {
        storeAvatar(teamUser.getId(), bitmap);
    }

    /**
     * Returns as soon as the job is scheduled, because the upload itself runs later in HttpJob.
     * The sticky event carries the user's id and stays in the EventBus, so subscribers that
     * register afterwards still receive it.
     */
    public static void storeAvatar(long teamUserId, @Nullable Bitmap bitmap) {
        if (bitmap != null) {
            String imageData = getJpegString(bitmap);

            JSONObject body = new UploadTeamUserImage()
                    .teamUserId(teamUserId)
                    .imageContentType("image/jpeg")
                    .imageData(imageData);

            HttpJob.UPLOAD_TEAM_USER_IMAGE.schedule(body);

            EventBus.getDefault().postSticky(new UploadTeamUserImageEvent(teamUserId));
        } else {
            Log.i(TAG, "Unable to store image, image has no content.");
        }
    }

    /**
     * Compresses to JPEG at quality 80 on the 0 to 100 scale. Base64.DEFAULT output contains line
     * breaks, so the JSON body carries the bytes as multi-line text.
     */
    private static String getJpegString(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Follows the same steps as storeAvatar, but the body holds both the message id and the team
     * id, and no event is posted.
     */
    public static void storeMessageImage(long messageId, long teamId, @Nullable Bitmap bitmap) {
        if (bitmap != null) {
            String imageData = getJpegString(bitmap);

            JSONObject body = new UploadMessageImage()
                    .messageId(messageId)
                    .teamId(teamId)
                    .imageContentType("image/jpeg")
                    .imageData(imageData);

            HttpJob.UPLOAD_MESSAGE_IMAGE.schedule(body);
        } else {
            Log.i(TAG, "Unable to store image, image has no content.");
        }
    }

    public static void storeLogo(@NonNull Team team, @Nullable Bitmap bitmap) {
        storeLogo(team.getId(), bitmap);
    }

    /**
     * Team logo version of storeAvatar, and it posts no event.
     */
    public static void storeLogo(long teamId, @Nullable Bitmap bitmap) {
        if (bitmap != null) {
            String imageData = getJpegString(bitmap);

            JSONObject body = new UploadTeamImage()
                    .teamId(teamId)
                    .imageContentType("image/jpeg")
                    .imageData(imageData);

            HttpJob.UPLOAD_TEAM_IMAGE.schedule(body);
        } else {
            Log.i(TAG, "Unable to store image, image has no content.");
        }
    }

    /**
     * The view is tagged at once on the caller's thread, so a later call for the same view with
     * another id replaces the tag before this request is checked. Example: a reused view is asked
     * for id 5 and then id 7; when the id 5 runnable runs, the tag is 7, isNewImage(view, 5) is
     * true, and only the id 7 load goes on. Nothing happens when the view or the context is null.
     */
    public static void setImage(@NonNull final Handler handler, final Context context, final ImageView imageView,
                                final long imageId, final String imageUrl, final int placeholder, final boolean animate) {
        if (imageView != null && context != null) {
            tagView(imageView, imageId);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The tag check runs in a runnable on the handler's thread, and a passing
                    // check posts the Glide load to the handler once more.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isNewImage(imageView, imageId)) {
                                setImage(handler, context, imageView, imageUrl, placeholder, animate, false);
                            }
                        }
                    });
                }
            };
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
    }

    /**
     * True when the view has no tag or a tag holding another id, meaning the view is no longer
     * waiting for imageId; false for a null view. The tag is expected to be a Long, which is what
     * tagView stores through autoboxing.
     */
    public static boolean isNewImage(View view, long imageId) {
        return  view != null && (view.getTag(R.id.tag_id) == null || ((Long) view.getTag(R.id.tag_id)).longValue() != imageId);
    }

    private static void tagView(View view, long imageId) {
        if (view != null) {
            view.setTag(R.id.tag_id, imageId);
        }
    }

    /**
     * With no tag, isNewImage is true for every id, so any queued check for this view fails.
     */
    private static void untagView(View view) {
        if (view != null) {
            view.setTag(R.id.tag_id, null);
        }
    }

    /**
     * With a URL, Glide loads it as a bitmap, showing the placeholder while loading and as the
     * fallback. With no URL but a positive placeholder, the placeholder resource itself is loaded.
     * With neither, the view keeps whatever it showed before. Using the application context ties
     * the request to the application and not to an activity.
     */
    private static void setImage(@NonNull final Handler handler, final Context context, final ImageView imageView, final String imageUrl,
                                 final int placeholder, final boolean animate, final boolean fitCenter) {
        if (imageView != null && context != null) {
            if (imageUrl != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapRequestBuilder<String, Bitmap> glide = Glide.with(context.getApplicationContext())
                                .load(imageUrl)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(placeholder)
                                .fallback(placeholder);

                        // Among the callers shown, only setMessageImage passes true here.
                        if (fitCenter) {
                            glide.fitCenter();
                        }

                        if (animate) {
                            glide.animate(android.R.anim.fade_in);
                        }

                        glide.into(imageView);
                    }
                });
            } else if (placeholder > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapRequestBuilder<Integer, Bitmap> glide = Glide.with(context.getApplicationContext())
                                .load(placeholder)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(placeholder);

                        if (animate) {
                            glide.animate(android.R.anim.fade_in);
                        }

                        glide.into(imageView);
                    }
                });
            }
        }
    }

    /**
     * Loads a resource id without tagging the view, so it neither checks nor changes the tag that
     * the id-based loaders rely on.
     */
    public static void setImage(@NonNull final Handler handler, final Context context, final ImageView imageView, final int resId) {
        if (imageView != null && context != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context.getApplicationContext())
                            .load(resId)
                            .into(imageView);
                }
            });
        }
    }

    /**
     * A low-priority worker thread blocks on Glide's future until the bitmap is ready, then hands
     * it to the CropImageView on the handler's thread. A null URL or any exception sets a null
     * bitmap on the view. This loader does no tagging and passes the given context to Glide
     * directly, not the application context.
     */
    public static void setImage(final Context context, @NonNull final Handler handler, final CropImageView imageView, final String imageUrl) {
        if (imageView != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    if (imageUrl != null) {
                        try {
                            bitmap = Glide.with(context)
                                    .load(imageUrl)
                                    .asBitmap()
                                    .into(-1, -1)
                                    .get();
                        } catch (Exception e) {
                            // Loading failed, the view gets no bitmap.
                        }
                    }
                    final Bitmap image = bitmap;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(image);
                        }
                    });
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * A null message clears the view with placeholder -1, which leaves it empty.
     */
    public static void setImage(@NonNull final Handler handler, @NonNull Context context, ImageView ivMessage,
                                @Nullable Message message) {
        if (message != null) {
            setMessageImage(handler, context, ivMessage, message.getMessageId(), message.getImageUrl());
        } else {
            clearImage(handler, context, ivMessage, -1);
        }
    }

    /**
     * Here the tag check runs on the worker thread itself, not in a handler runnable. A passing
     * check loads with no placeholder (-1) and with fitCenter.
     */
    private static void setMessageImage(@NonNull final Handler handler, @NonNull final Context context, final ImageView imageView,
                                        final long messageId, final String imageUrl) {
        if (imageView != null) {
            tagView(imageView, messageId);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    if (!isNewImage(imageView, messageId)) {
                        setImage(handler, context, imageView, imageUrl, -1, false, true);
                    }
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * A null team clears the view to the placeholder. A team with a null URL still takes the
     * tagged path, which shows the placeholder resource only if it is positive.
     */
    public static void setImage(@NonNull final Handler handler, @NonNull Context context, ImageView ivLogo,
                                @Nullable Team team, int placeholder) {
        if (team != null) {
            setImage(handler, context, ivLogo, team.getId(), team.getImageUrl(), placeholder, false);
        } else {
            clearImage(handler, context, ivLogo, placeholder);
        }
    }

    public static void setImage(@NonNull final Handler handler, @NonNull Context context, ImageView ivLogo,
                                @Nullable TeamUser teamUser, int placeholder) {
        if (teamUser != null) {
            setImage(handler, context, ivLogo, teamUser.getId(), teamUser.getImageUrl(), placeholder, false);
        } else {
            clearImage(handler, context, ivLogo, placeholder);
        }
    }

    /**
     * Unlike the Team and TeamUser overloads, a missing URL also goes to clearImage, so the view
     * is untagged and set to the placeholder drawable.
     */
    public static void setImage(@NonNull final Handler handler, @NonNull Context context, ImageView ivLogo,
                                @Nullable TeamUserForTeam teamUserForTeam, int placeholder) {
        if (teamUserForTeam != null && teamUserForTeam.getImageUrl() != null) {
            setImage(handler, context, ivLogo, teamUserForTeam.getId(), teamUserForTeam.getImageUrl(), placeholder, false);
        } else {
            clearImage(handler, context, ivLogo, placeholder);
        }
    }

    /**
     * A placeholder of -1, or a null context, leaves the view empty; any other value is resolved
     * through UIUtil.getDrawable. Untagging happens in the same runnable, after the drawable is
     * set.
     */
    public static void clearImage(@NonNull final Handler handler, @NonNull final Context context, final ImageView imageView, final int placeholder) {
        if (imageView != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (placeholder != -1 && context != null) {
                                imageView.setImageDrawable(UIUtil.getDrawable(context, placeholder));
                            } else {
                                imageView.setImageDrawable(null);
                            }
                            untagView(imageView);
                        }
                    });
                }
            };
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * The returned wrapper must be used in place of the original drawable for the tint to take
     * effect. The drawable is mutated first, so the tint doesn't reach other drawables of the same
     * resource (such as the tab icons).
     */
    public static Drawable tint(Drawable originalDrawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Returns null when the drawable resource yields nothing; otherwise the color resource is
     * resolved and applied through tint.
     */
    public static Drawable getTintedDrawable(Context context, int drawableResId, int colorResId) {
        Drawable originalDrawable = UIUtil.getDrawable(context, drawableResId);
        return originalDrawable == null ? null : tint(originalDrawable, UIUtil.getColor(context, colorResId));
    }
}
