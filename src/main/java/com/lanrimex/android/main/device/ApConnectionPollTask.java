/*
 * Runs on the Timer thread and hands each tick to the activity's handler as message 1, so the
 * connection check runs on that handler's thread, then counts the tick in scanCount.
 */
package com.lanrimex.android.main.device;

import android.os.Message;

import java.util.TimerTask;

class ApConnectionPollTask extends TimerTask {

    final ApConnectionActivity activity;

    ApConnectionPollTask(ApConnectionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
        activity.scanCount = activity.scanCount + 1;
    }

}
