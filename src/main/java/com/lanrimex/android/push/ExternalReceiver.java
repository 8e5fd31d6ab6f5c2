/*
 * Turns an incoming broadcast that carries a "default" text extra into a status-bar notification;
 * tapping it opens MainActivity with that text and a push-origin flag. onReceive only guards
 * against a null intent and hands off to showNotification. showNotification pulls out the text,
 * builds a launch intent and posts the notification. Before Android O it uses the compat builder,
 * and from O on it uses a high-importance channel.
 */
package com.lanrimex.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.lanrimex.android.R;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.main.MainActivity;

import java.util.Random;

public class ExternalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) showNotification(intent, context);
    }

    /**
     * Skips when there are no extras, or the "default" extra is missing, null or only whitespace.
     */
    protected static void showNotification(Intent intent, Context context) {
        if (intent == null || intent.getExtras() == null) return;
        Bundle bundle = intent.getExtras();
        String msg = "";
        // Scans the keys for "default" and reads it with getString. If the key is absent, msg
        // keeps its initial empty string. If the key holds a null or non-string value, getString
        // yields null. The check below rejects both cases.
        for (String key : bundle.keySet()) {
            if ("default".equals(key)) {
                msg = bundle.getString(key);
                break;
            }
        }
        if (msg == null || "".equals(msg.trim())) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launchIntent = new Intent(context, MainActivity.class);
        // The text is copied into the launch intent under the same "default" key, beside the push
        // flag, so MainActivity receives both the message and the fact that it was opened from a
        // notification.
        launchIntent.putExtra("default", msg);
        launchIntent.putExtra(AppConstants.EXTRA_GCM_INTENT, true);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Request code 0 and FLAG_IMMUTABLE alone mean every notification shares one PendingIntent, so
            // tapping any of them delivers the extras of whichever was created first.
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(msg)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            // Before O the sound is requested on each notification; from O on it comes from the
            // channel's importance instead.
            notification.defaults = Notification.DEFAULT_SOUND;
            // A random id keeps each notification from replacing the previous one. Only a chance
            // collision of two ids makes the newer notification replace the older.
            notificationManager.notify(new Random().nextInt(), notification);
        } else {
            // The channel is registered on every call with the fixed id "default"; registering an
            // existing id again does not create a second channel.
            NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(context, channel.getId())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(new Random().nextInt(), builder.build());
        }
    }
}
