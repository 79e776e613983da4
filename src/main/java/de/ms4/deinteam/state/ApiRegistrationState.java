/*
 * Keeps one token string in a private preferences file and hands it out through a lazily created,
 * process-wide instance. Writing the token also broadcasts the new value on the default event bus.
 * erase wipes the whole file.
 */
package de.ms4.deinteam.state;

import android.content.Context;
import android.content.SharedPreferences;

import de.ms4.deinteam.event.ApiKeyEvent;

import org.greenrobot.eventbus.EventBus;

public class ApiRegistrationState {
    private static final String USER_TOKEN = "API_TOKEN";
    private static ApiRegistrationState instance;

    private final SharedPreferences sharedPreferences;

    private ApiRegistrationState(Context context) {
        sharedPreferences = context.getSharedPreferences("ApiRegistration", Context.MODE_PRIVATE);
    }

    public static synchronized ApiRegistrationState getInstance(Context context) {
        if (instance == null) instance = new ApiRegistrationState(context);
        return instance;
    }

    public String getToken() {
        return sharedPreferences.getString(USER_TOKEN, null);
    }

    /**
     * The event goes out before the write, so a subscriber run on the posting thread that calls
     * getToken still reads the previous value; the event itself carries the new one.
     */
    public void setToken(String token) {
        EventBus.getDefault().post(new ApiKeyEvent(token));
        sharedPreferences.edit().putString(USER_TOKEN, token).apply();
    }

    public boolean hasToken() {
        return getToken() != null;
    }

    public void erase() {
        sharedPreferences.edit().clear().apply();
    }
}
