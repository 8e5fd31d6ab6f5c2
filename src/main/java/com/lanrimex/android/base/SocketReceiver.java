/*
 * Dispatches the broadcasts SocketBaseActivity registers for. The first data refresh starts a
 * #LINK# heartbeat. Offline broadcasts stop it and mark all devices offline, UDP broadcasts stop
 * it and pass the message to handleUdpMessage, and TCP and UI broadcasts do nothing.
 */
package com.lanrimex.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.constants.AppConstants;

import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class SocketReceiver extends BroadcastReceiver {
    final SocketBaseActivity activity;

    SocketReceiver(SocketBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including a null action or a malformed UDP message, is caught and only
        // printed, so a bad broadcast cannot crash the activity.
        try {
            String action = intent.getAction();
            if (action.equals(MyApplication.ACTION_REFRESH_DATA)) {
                // The heartbeat is scheduled only on the first refresh. With an initial delay of
                // 0, the first #LINK# goes out at once, and each later one 20000 ms after the
                // previous run ends.
                if (!activity.dataRefreshed) {
                    // An offline or UDP broadcast may have shut the scheduler down.
                    if (activity.scheduler.isShutdown()) {
                        activity.scheduler = Executors.newSingleThreadScheduledExecutor();
                    }
                    // 每20秒发送一次 #LINK#
                    activity.scheduler.scheduleWithFixedDelay(new RefreshRunnable(this), 0, 20000, TimeUnit.MILLISECONDS);
                }
                activity.dataRefreshed = true;
                // onDataRefreshed runs on every refresh broadcast, not only the first.
                activity.onDataRefreshed();
            } else if (action.equals(MyApplication.ACTION_UPDATE_DEVICES_TCP)) {
            } else if (action.equals(MyApplication.ACTION_UPDATE_UI)) {

            } else if (action.equals(MyApplication.ACTION_UPDATE_DEVICES_OFFLINE)) {
                if (activity.scheduler != null) {
                    // Stops the heartbeat. The scheduler cannot be reused until the next onResume
                    // or the first refresh replaces it.
                    activity.scheduler.shutdownNow();
                }
                activity.setAllDevicesOffline();
            } else if (action.equals(MyApplication.ACTION_UPDATE_DEVICES_UDP)) {
                InetAddress to_address = (InetAddress) intent.getSerializableExtra(AppConstants.EXTRA_UDP_ADDRESS);
                String message = intent.getStringExtra(AppConstants.EXTRA_UDP_STRING);
                // Any UDP broadcast also stops the heartbeat before its message is parsed.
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
