/*
 * Closes the dialog and, while an alarm reset is pending, restarts the alarm animation.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class SmokeAlarmDismissListener implements DialogInterface.OnClickListener {

    final SmokeAlarmActivity activity;

    SmokeAlarmDismissListener(SmokeAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(activity.resetPending){
            // A running animation is stopped before start, so the call restarts it instead of
            // depending on how start behaves mid-run.
            if(activity.alarmAnimation.isRunning()){
                activity.alarmAnimation.stop();
            }
            activity.alarmAnimation.start();
        }
    }
}
