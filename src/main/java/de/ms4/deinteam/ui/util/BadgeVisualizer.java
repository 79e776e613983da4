/*
 * Turns a badge owner's JSON array string into a list of Badge objects when constructed, and later
 * inflates one badge view per entry into a section view, hiding that section when the list is
 * empty. Parsing happens once, in the constructor, so bind shows the badges as they were when the
 * visualizer was created. A badge that fails to parse is logged and skipped.
 */
package de.ms4.deinteam.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Badge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeVisualizer {

    /**
     * Supplies the badges as a JSON array string of badge objects; a null or empty string yields
     * no badges.
     */
    public static interface BadgeOwner {

        String getBadges();
    }

    public static final String TAG = BadgeVisualizer.class.getSimpleName();
    private final List<Badge> badges;

    public void bind(Context context, View badgeSectionView) {
        if (badgeSectionView == null) {
            return;
        }
        if (hasBadges()) {
            badgeSectionView.setVisibility(View.VISIBLE);
            ViewGroup badgeContainerView = (ViewGroup) badgeSectionView.findViewById(R.id.badge_container);
            badgeContainerView.setVisibility(View.VISIBLE);
            // Clearing first means that binding the same section again replaces the badge views
            // instead of appending duplicates.
            badgeContainerView.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            List<Badge> badges = getBadges();
            for (Badge badge : badges) {
                // The view is inflated against the container so its layout params resolve, but it
                // is not attached; the explicit addView below attaches it.
                View badgeView = layoutInflater.inflate(R.layout.badge, badgeContainerView, false);
                ((ImageView) badgeView.findViewById(R.id.badge_image)).setImageResource(badge.imageId);
                ((TextView) badgeView.findViewById(R.id.badge_text)).setText(badge.text);
                badgeContainerView.addView(badgeView);
            }
        } else {
            // GONE rather than INVISIBLE, so an empty section takes up no space.
            badgeSectionView.setVisibility(View.GONE);
        }
    }

    public BadgeVisualizer(BadgeOwner badgeOwner) {
        this.badges = new ArrayList<Badge>();
        String badgesString = badgeOwner.getBadges();
        if (!TextUtils.isEmpty(badgesString)) {
            try {
                JSONArray jsonArray = new JSONArray(badgesString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // This inner catch drops only the one malformed badge. The outer catch handles
                    // a string that is not an array or an element that is not an object; it ends
                    // the loop, but badges parsed before it are kept.
                    try {
                        this.badges.add(Badge.fromJson(jsonObject));
                    } catch (JSONException e) {
                        Log.w(TAG, "Could not evaluate badge.", e);
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "Could not evaluate badges.", e);
            }
        }
    }

    public boolean hasBadges() {
        return !badges.isEmpty();
    }

    public List<Badge> getBadges() {
        return badges;
    }
}
