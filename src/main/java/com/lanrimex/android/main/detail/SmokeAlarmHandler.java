/*
 * Receives the messages SmokeAlarmPollTask posts. For what == 1 it calls requestAlarmInfo on the
 * thread whose looper this handler was created on, and ignores other values.
 */
package com.lanrimex.android.main.detail;

import android.os.Handler;
import android.os.Message;

class SmokeAlarmHandler extends Handler{

    final SmokeAlarmActivity activity;

    SmokeAlarmHandler(SmokeAlarmActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            activity.requestAlarmInfo();
        }
    }
}
