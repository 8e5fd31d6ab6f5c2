package com.lanrimex.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Routes the app's socket and UDP broadcasts to the owning activity. Any exception is logged and
 * swallowed.
 */
class SocketReceiver extends BroadcastReceiver {
    final SocketBaseActivity activity;

    SocketReceiver(SocketBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // A null action throws here, and the catch below absorbs it.
            if (action.equals("com.lanrimex.android.refreshdata")) {
                // The heartbeat is started only once per activity instance, at an initial delay of
                // 0 and then every 20 seconds. Later refreshes only notify.
                if (!activity.dataRefreshed) {
                    // An offline or UDP broadcast may have shut the scheduler down.
                    if (activity.scheduler.isShutdown()) {
                        activity.scheduler = Executors.newSingleThreadScheduledExecutor();
                    }
                    // 每20秒发送一次 #LINK#
                    activity.scheduler.scheduleWithFixedDelay(new RefreshRunnable(this), 0, 20000, TimeUnit.MILLISECONDS);
                }
                activity.dataRefreshed = true;
                activity.onDataRefreshed();
            } else if (action.equals("com.lanrimex.android.updatedevicestcp")) {
                String socket_string = intent.getStringExtra("socket_string");
            } else if (action.equals("com.lanrimex.android.updateui")) {

            } else if (action.equals("com.lanrimex.android.updatedevicesoffline")) {
                if (activity.scheduler != null) {
                    // Stops the heartbeat. The scheduler cannot be reused until the next onResume
                    // or the first refresh replaces it.
                    activity.scheduler.shutdownNow();
                }
                activity.setAllDevicesOffline();
            } else if (action.equals("com.lanrimex.android.updatedevicesupd")) {
                InetAddress to_address = (InetAddress) intent.getSerializableExtra("udp_address");
                String message = intent.getStringExtra("udp_string");
                // Any UDP traffic also stops the heartbeat, and dataRefreshed stays true, so it is
                // not restarted.
                if (activity.scheduler != null) {
                    activity.scheduler.shutdownNow();
                }

                activity.handleUdpMessage(to_address, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
