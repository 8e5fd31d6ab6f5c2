/*
 * Dialog button handler that dismisses the dialog. If a reset is still pending, it stops any
 * running alarm animation and starts it again, whichever button was pressed.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class SmokeAlarmRestartListener implements android.content.DialogInterface.OnClickListener {

    final SmokeAlarmActivity activity;

    SmokeAlarmRestartListener(SmokeAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.resetPending) {
            if (activity.alarmAnimation.isRunning()) {
                activity.alarmAnimation.stop();
            }
            activity.alarmAnimation.start();
        }
    }
}
