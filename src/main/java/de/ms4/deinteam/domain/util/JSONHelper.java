/*
 * Checks whether a JSON object contains a key that holds a value other than JSON null.
 */
package de.ms4.deinteam.domain.util;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public final class JSONHelper {

    private JSONHelper() {}

    /**
     * A null object returns false before any key lookup, so callers need no separate null check.
     */
    public static boolean hasValid(@Nullable String key, @Nullable JSONObject jsonObject) {
        return jsonObject != null &&
                jsonObject.has(key) &&
                !jsonObject.isNull(key);
    }
}
