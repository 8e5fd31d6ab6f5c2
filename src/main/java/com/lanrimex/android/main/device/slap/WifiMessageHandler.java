/*
 * Drives the module connection steps by message code on the looper of the thread that created it.
 * A status update opens the serial connection to the first AP entry's host and starts a
 * command-mode thread. A connect timeout shows a waiting or retry notice and starts a recovery
 * thread. A retry message turns the toggle button on.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Handler;
import android.os.Message;

import com.lanrimex.android.R;

class WifiMessageHandler extends Handler {

    final APWifiActivity activity;

    WifiMessageHandler(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case APWifiActivity.MSG_UPDATE_STATUS:
                activity.log("try to enter cmd mode");
                // Requires apInfoList to hold at least one entry; get(0) throws on an empty list.
                activity.serialConnection.setHost(activity.apInfoList.get(0).getHost());
                activity.serialConnection.open();
                // retryCount is reset here and compared in the timeout case.
                activity.retryCount = 0;
                new Thread(new ClearCmdModeRunnable(this)).start();
                break;
            case APWifiActivity.MSG_CONNECT_TIMEOUT:
                activity.setProgressBarIndeterminateVisibility(true);
                // With retryCount 3 the waiting notice shows, and with 4 the retry notice shows.
                // This case never changes the count itself.
                if (activity.retryCount > 3) {
                    activity.showMessage(R.color.blue, activity.getString(R.string.retry));
                } else {
                    activity.showMessage(R.color.blue, activity.getString(R.string.waitting));
                }
                new Thread(new WifiRecoveryRunnable(this)).start();
                break;
            case APWifiActivity.MSG_SHOW_RETRY:
                activity.toggleButton.setChecked(true);
                break;
            default:
                break;
        }
    }
}
