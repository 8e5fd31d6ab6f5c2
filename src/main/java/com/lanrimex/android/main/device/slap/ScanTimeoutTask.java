/*
 * TimerTask that, on each run, sends a message with what = 1 to the activity's uiHandler and then
 * adds one to connectRetryCount.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Message;

import java.util.TimerTask;

class ScanTimeoutTask extends TimerTask {
    final APWifiActivity activity;
    ScanTimeoutTask(APWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        activity.uiHandler.sendMessage(msg);
        activity.connectRetryCount++;
    }
}
