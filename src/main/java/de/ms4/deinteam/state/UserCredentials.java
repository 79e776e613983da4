/*
 * Persists a has-credentials flag and an email together, plus a counter that grows only while that
 * flag is false. Callers can check whether the counter has reached five and can reset it. Each
 * instance reads the counter once when built and writes through on every change.
 */
package de.ms4.deinteam.state;

import android.content.Context;
import android.content.SharedPreferences;

public class UserCredentials {

    private static final String KEY_HAS_CREDENTIALS = "hasCredentials";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_STARTS_WITHOUT_CREDS = "count";
    private final SharedPreferences sharedPreferences;
    /**
     * In-memory copy of the stored counter; writes made later by another instance are not seen
     * here.
     */
    private int count;
    public UserCredentials(Context context) {
        sharedPreferences = context.getSharedPreferences("UserCredentials", Context.MODE_PRIVATE);
        count = sharedPreferences.getInt(KEY_STARTS_WITHOUT_CREDS, 0);
    }

    public void setCredentials(boolean hasCredentials, String email) {
        sharedPreferences
                .edit()
                .putBoolean(KEY_HAS_CREDENTIALS, hasCredentials)
                .putString(KEY_EMAIL, email)
                .apply();
    }

    public boolean hasCredentials() {
        return sharedPreferences.getBoolean(KEY_HAS_CREDENTIALS, false);
    }

    public void incrementNoCredentialsCount() {
        // Once credentials are marked present, calls leave the counter unchanged, so it stays at 3
        // rather than going to 4.
        if (!hasCredentials()) {
            count++;
            saveCount();
        }
    }

    public int getNoCredentialsCount() {
        return count;
    }

    public void resetNoCredentialsCount() {
        count = 0;
        saveCount();
    }

    private void saveCount() {
        sharedPreferences.edit().putInt(KEY_STARTS_WITHOUT_CREDS, count).apply();
    }

    /**
     * True from the fifth counted increment onward, so counts of 5 or 6 return true and 4 does
     * not.
     */
    public boolean hasCountReachedLimit() {
        return getNoCredentialsCount() >= 5;
    }

    public String getEmail() {
        return sharedPreferences.getString(KEY_EMAIL, null);
    }
}
