package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push library's service (no registry serves it; the push service itself is not
 * rebuilt). A run sends a push by starting the service with an intent: extra "token" hands in a
 * new push token, extra "deleted" reports deleted messages, anything else is a message from extra
 * "from" with the notification body in extra "body" and the other string extras as its data.
 */
public class FirebaseMessagingService extends Service {

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_DELETED = "deleted";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_BODY = "body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The library sorts token, deletion and message intents by action and message type; this
        // stub goes only by which extras are set.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return START_NOT_STICKY;
        }
        if (extras.containsKey(EXTRA_TOKEN)) {
            String token = extras.getString(EXTRA_TOKEN);
            FirebaseInstanceId.getInstance().setToken(token);
            onNewToken(token);
        } else if (extras.containsKey(EXTRA_DELETED)) {
            onDeletedMessages();
        } else {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals(EXTRA_FROM) && !key.equals(EXTRA_BODY) && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString(EXTRA_FROM), data, extras.getString(EXTRA_BODY)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }
}
