/*
 * Ends the ten-second command lock started by DeviceSwitchListener. It re-enables
 * MyApplication.isServiceEnabled on the Timer thread, then posts LoadingViewRunnable to the UI
 * thread, because the progress bar may only be changed there. Exceptions are printed and
 * swallowed.
 */
package com.lanrimex.android.main.device;

import com.lanrimex.android.application.MyApplication;

import java.util.TimerTask;

// 定时器：到时后将开关恢复为可用状态
class OfflineCheckTask extends TimerTask {

    final DeviceSwitchListener owner;

    OfflineCheckTask(DeviceSwitchListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        MyApplication.isServiceEnabled = true;

        try {
            owner.owner.activity.runOnUiThread(new LoadingViewRunnable(this));
            owner.owner.refreshTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
