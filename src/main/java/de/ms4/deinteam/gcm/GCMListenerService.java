package de.ms4.deinteam.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.MainActivity;

/**
 * Turns each incoming GCM message into a notification that opens MainActivity.
 */
public class GCMListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");

        // Title and body come from the nested notification bundle; without it both stay null.
        Bundle notification = (Bundle) data.get("notification");
        String title = null;
        if (notification != null) {
            title = notification.getString("title");
        }
        String text = null;
        if (notification != null) {
            text = notification.getString("body");
        }

        // Optional; null values are simply not forwarded to the intent.
        String teamId = data.getString("teamId");
        String action = data.getString("action");

        // The top-level message value is only logged; the notification uses title and body.
        Log.d(TAG, "Message: " + message);

        if (from != null) {
            Log.d(TAG, "From: " + from);
            if (from.startsWith("/topics/")) {
                // message received from some topic.
            }
        }
        sendNotification(title, text, teamId, action);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     * Additional (optional) data: teamId, action
     *
     * @param text body of the message
     */
    private void sendNotification(String title, String text, String teamId, String action) {
        // start MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        // Closes activities above an existing MainActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // add optional team id to be able to deep link the activity
        if (teamId != null) {
            intent.putExtra("teamId", teamId);
        }
        // add optional action
        if (action != null) {
            intent.setAction(action);
        }

        // Request code 0 plus FLAG_UPDATE_CURRENT: intents with equal action share one
        // PendingIntent whose extras are replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0: each new notification replaces the previous one instead of adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
