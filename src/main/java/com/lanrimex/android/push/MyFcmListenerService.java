/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages are logged, and those with a
 * notification payload have their body shown as a local notification that opens MainActivity.
 * Refreshed registration tokens are persisted through PreferenceStore. showNotification follows
 * the same two paths as the broadcast receiver: the compat builder before Android O, a
 * high-importance "default" channel from O on. Its launch intent carries only the push flag, not
 * the message text. Data payloads are logged and otherwise not acted on.
 */
package com.lanrimex.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanrimex.android.R;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.main.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Log tag used by every log call in this service.
     */
    private final String tag = "MyFcmListenerService";

    /**
     * Posts one notification for message; each call picks a random id, so successive messages
     * stack rather than replace each other.
     */
    private void showNotification(String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        // Only the push-origin flag is attached, so MainActivity learns it was opened from a
        // notification but not which message was tapped.
        intent.putExtra(AppConstants.EXTRA_GCM_INTENT, true);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Request code 0 and FLAG_IMMUTABLE alone make all these notifications share one PendingIntent.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            // Pre-O sound setting; on O and later the channel's importance decides sound.
            notification.defaults = Notification.DEFAULT_SOUND;
            notificationManager.notify(new Random().nextInt(), notification);
        } else {
            NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_HIGH);
            // Registering the same "default" channel id on later calls leaves the single existing
            // channel in place.
            notificationManager.createNotificationChannel(channel);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(this, channel.getId())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(new Random().nextInt(), builder.build());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

    }

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Sender and data map are logged concatenated with no separator, at error level.
        Log.e(tag, remoteMessage.getFrom() + remoteMessage.getData());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(tag, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only the notification body is used; the title and any data fields are not shown.
            String json = remoteMessage.getNotification().getBody();
            Log.d(tag, "Message Notification Body: " + json);
            showNotification(json);
        }
    }

    /**
     * Called when a new token is generated; the token is stored for later use.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(tag, "onNewToken");
        // Stores the token through PreferenceStore; this method does not send it anywhere else.
        PreferenceStore.savePushNotificationToken(getApplicationContext(), token);
    }
}
