package de.ms4.deinteam.api;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import de.ms4.deinteam.R;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class PostService extends IntentService {
    private static final String ACTION_BAZ = "de.ms4.deinteam.api.action.BAZ";
    private static final String ACTION_POST = "de.ms4.deinteam.api.action.POST";

    private static final String BODY = "de.ms4.deinteam.api.extra.BODY";
    private static final String PATH = "de.ms4.deinteam.api.extra.PATH";

    // number of failed attempts of the current request
    private int count = 0;

    public PostService() {
        super("PostService");
    }

    /**
     * Starts this service to send a POST request with the given path and body.
     * If the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void sendPost(Context context, String path, String body) {
        Intent intent = new Intent(context, PostService.class);
        intent.setAction(ACTION_POST);
        intent.putExtra(PATH, path);
        intent.putExtra(BODY, body);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Baz with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, PostService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(BODY, param1);
        intent.putExtra(PATH, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_POST.equals(action)) {
                final String body = intent.getStringExtra(BODY);
                final String path = intent.getStringExtra(PATH);
                handleActionPost(body, path);
            } else if (ACTION_BAZ.equals(action)) {
                final String param1 = intent.getStringExtra(BODY);
                final String param2 = intent.getStringExtra(PATH);
                handleActionBaz(param1, param2);
            }
        }
    }

    private void handleActionPost(String body, String path) {
        try {
            JSONObject jsonBody = new JSONObject(body);
            HttpClient httpClient = new HttpClient.Builder(getApplicationContext())
                    .path(path)
                    .token(ApiRegistrationState.getInstance(getApplicationContext()))
                    .body(jsonBody)
                    .build();

            JSONObject result = httpClient.post();
            count = 0;
            EventBus.getDefault().post(new POSTResultEvent(path, jsonBody, result));
        } catch (JSONException je) {
            EventBus.getDefault().post(new POSTResultEvent(path, false, getApplicationContext().getString(R.string.error_in_backend_request)));
        } catch (IOException e) {
            count++;

            if (count > 3) {
                count = 0;
                EventBus.getDefault().post(new POSTResultEvent(path, false, getApplicationContext().getString(R.string.error_in_backend_request)));
            } else {
                handleActionPost(body, path);
            }
        }

    }

    /**
     * Handle action Baz in the provided background thread with the provided
     * parameters.
     */
    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
