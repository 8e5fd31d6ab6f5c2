/*
 * Timer task that, on each run, posts a message with what = 1 to the activity's handler. This
 * moves the alarm status request off the Timer's background thread and onto the handler's thread.
 */
package com.lanrimex.android.main.detail;

import android.os.Message;

import java.util.TimerTask;

class SmokeAlarmPollTask extends TimerTask{

    final SmokeAlarmActivity activity;

    SmokeAlarmPollTask(SmokeAlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
