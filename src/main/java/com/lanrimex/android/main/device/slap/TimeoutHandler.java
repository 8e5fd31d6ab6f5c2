/*
 * Handles timer messages while waiting for the phone to get back onto Wi-Fi. Every message first
 * checks the retry count, and at exactly 20 closes the reconnect dialog and shows a timeout
 * message. For message 1 with a network available, it closes the dialog, cancels and clears both
 * the timer task and the timer, and runs ReconnectRunnable on the UI thread.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Handler;
import android.os.Message;

import com.lanrimex.android.R;
import com.lanrimex.android.util.DialogHelper;

class TimeoutHandler extends Handler {
    final APWifiActivity activity;

    TimeoutHandler(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The test is equality, so the timeout message appears only on a message handled while the
        // count is 20; counts 19 or 21 do not trigger it.
        if (activity.connectRetryCount == 20){
            activity.reconnectDialog.dismiss();
            DialogHelper.showMessage(activity,  activity.getString(R.string.conn_wifi_timeout));
        }
        if (msg.what == 1) {
            if (activity.isNetworkAvailable(activity)) {
                activity.reconnectDialog.dismiss();
                // 连接上了Wifi，取消timer
                activity.connectTimerTask.cancel();
                activity.connectTimerTask = null;
                activity.connectTimer.cancel();
                activity.connectTimer = null;

                activity.runOnUiThread(new ReconnectRunnable(this));//UI thread
            }
        }

        super.handleMessage(msg);
    }
}
