/*
 * Runs on the Timer thread and only posts message 1 to the activity's handler, so the server query
 * itself starts on the UI thread.
 */
package com.lanrimex.android.main.device;

import android.os.Message;

import java.util.TimerTask;

class SmartLinkPollTask extends TimerTask {

    final SmartLinkActivity activity;

    SmartLinkPollTask(SmartLinkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }

}
