/*
 * Fills a drawer header with a team user's number, position, name, avatar and badges. The header
 * view is either given directly or found by id under a parent the first time findViewById needs
 * it, and is then kept in headerView. Text fields are filled by setTeamUserData, which posts its
 * work to the header view. The avatar and badges are set by applyTeamUser. clear resets both by
 * passing null. The avatar opens EditTeamUserAvatarActivity on click only when the helper was
 * built with a parent and a user is present.
 */
package de.ms4.deinteam.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.sidebar.user.EditTeamUserAvatarActivity;

public class HeaderHelper {

    private final View parent;
    private final int headerResId;
    private View headerView;
    private TextView tvTeamUserNumber;
    private TextView tvTeamUserPosition;
    private TextView tvName;
    private ImageView ivTeamUserAvatar;

    /**
     * With no parent, the header cannot be looked up again; -1 marks the resource id as unused.
     */
    public HeaderHelper(@NonNull View headerView) {
        this.headerView = headerView;
        this.parent = null;
        this.headerResId = -1;
    }

    /**
     * headerView stays null until the first lookup under the parent succeeds.
     */
    public HeaderHelper(@NonNull View parent, int headerResId) {
        this.parent = parent;
        this.headerResId = headerResId;
    }

    public void clear(@NonNull Context context) {
        // With a null user, the avatar falls back to the placeholder, while setBadges ignores null
        // and leaves the badges showing.
        setNumberAndPosition(null, null);
        setName(context, null);
        applyTeamUser(context, null);
        if (ivTeamUserAvatar != null) {
            ivTeamUserAvatar.setOnClickListener(null);
        }
    }

    private void setNumberAndPosition(String number, String position) {
        setText(tvTeamUserNumber, R.id.header_team__user_number, number);
        setText(tvTeamUserPosition, R.id.header_team__user_position, position);
    }

    private void setName(final Context context, String name) {
        // The name always goes through UIUtil.printName, including when it is null.
        setText(tvName, R.id.header_team_user_name, UIUtil.printName(context, name));
    }

    public void applyTeamUser(@NonNull Context context, @Nullable final TeamUser teamUser) {
        setTeamUserImage(context, teamUser);
        setBadges(context, teamUser);
    }

    protected void setBadges(@NonNull Context context, @Nullable final TeamUser teamUser) {
        // A null user leaves the badge section exactly as it was.
        if (teamUser != null) {
            BadgeVisualizer badgeVisualizer = new BadgeVisualizer(teamUser);
            View badgeSectionView = findViewById(R.id.badge_section);
            badgeVisualizer.bind(context, badgeSectionView);
        }
    }

    protected void setTeamUserImage(@NonNull Context context, @Nullable final TeamUser teamUser) {
        if (ivTeamUserAvatar == null) {
            ivTeamUserAvatar = (ImageView) findViewById(R.id.header_image_avatar);
        }
        if (ivTeamUserAvatar != null) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            ImageHelper.setImage(new Handler(), context, ivTeamUserAvatar, teamUser, R.drawable.ic_avatar_placeholder_plain);

            // The click target is built from the parent's context. Without a parent or a user, any
            // previous listener is removed so a click cannot open a stale user.
            if (parent != null && teamUser != null) {
                ivTeamUserAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = parent.getContext();
                        Intent intent = new Intent(context, EditTeamUserAvatarActivity.class);
                        intent.putExtra(EditImageFragment.KEY_TEAM_USER_ID, teamUser.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                ivTeamUserAvatar.setOnClickListener(null);
            }
        }
    }

    public void setTeamUserData(final Activity activity, final TeamUser teamUser) {
        if (headerView == null && parent != null) {
            headerView = parent.findViewById(headerResId);
            // If the header is not found, nothing is posted; a later call tries the lookup again.
            if (headerView == null) {
                return;
            }
        }
        headerView.post(new Runnable() {
            @Override
            public void run() {
                if (teamUser != null) {
                    setNumberAndPosition(teamUser.getNumber(), teamUser.getPosition());
                    setName(activity.getApplicationContext(), teamUser.getName());
                } else {
                    AppUserHolder.getInstance(headerView.getContext()).requestAppUser(activity, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                        @Override
                        public void run() {
                            AppUser appUser = getResult();
                            TeamUser currentTeamUser = appUser != null ? appUser.getCurrentTeamUser() : null;
                            if (currentTeamUser != null) {
                                setName(activity.getApplicationContext(), currentTeamUser.getName());
                                setNumberAndPosition(currentTeamUser.getNumber(), currentTeamUser.getPosition());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Falls back to a lookup by id when the given view is null; a missing view is silently
     * skipped.
     */
    private void setText(TextView view, int resId, CharSequence text) {
        if (view == null) {
            view = (TextView) findViewById(resId);
        }
        if (view != null) {
            view.setText(text);
        }
    }

    private View findViewById(int resId) {
        // This lazy lookup is shared with setTeamUserData and caches the header once it is found.
        if (headerView == null && parent != null) {
            headerView = parent.findViewById(headerResId);
        }
        return headerView == null ? null : headerView.findViewById(resId);
    }
}
