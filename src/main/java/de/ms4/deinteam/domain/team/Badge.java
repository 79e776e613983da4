/*
 * Maps server badge type strings to drawable resource ids and builds immutable Badge values from
 * JSON objects that carry "type" and "text". fromJson rejects a missing key or an unknown type
 * with a JSONException, so a Badge it returns always has an image from BADGE_IMAGES.
 */
package de.ms4.deinteam.domain.team;

import de.ms4.deinteam.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Badge {

    /**
     * Lookup from badge type to drawable id; a type absent here makes fromJson fail, so a new
     * badge type needs an entry.
     */
    public static final Map<String, Integer> BADGE_IMAGES = new HashMap<>(3);

    static {
        BADGE_IMAGES.put("BADGE_BAD_BOY", R.drawable.badboyschwarz);
        BADGE_IMAGES.put("BADGE_LANTERN", R.drawable.icon_badge_lantern);
        BADGE_IMAGES.put("BADGE_CUP", R.drawable.icon_badge_cup);
    }

    public final int imageId;
    public final String text;

    public Badge(final int imageId, final String text) {
        this.imageId = imageId;
        this.text = text;
    }

    public static Badge fromJson(final JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("type") || !jsonObject.has("text")) {
            throw new JSONException("Unrecognized format.");
        }

        // For example, "BADGE_CUP" yields R.drawable.icon_badge_cup, while any other string yields
        // null and is rejected below.
        Integer badgeImageId = BADGE_IMAGES.get(jsonObject.getString("type"));
        if (badgeImageId == null) {
            throw new JSONException("Unrecognized format.");
        }

        return new Badge(badgeImageId, jsonObject.getString("text"));
    }

}
