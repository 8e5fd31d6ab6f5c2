package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

/**
 * Dismisses the restart dialog and replays the alarm animation when a reset is pending.
 */
class SmokeAlarmRestartListener implements android.content.DialogInterface.OnClickListener {

    final SmokeAlarmActivity this$0;

    SmokeAlarmRestartListener(SmokeAlarmActivity smokeAlarmActivity) {
        this.this$0 = smokeAlarmActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (this.this$0.resetPending) {
            // The animation is stopped before start() so it always restarts from the beginning.
            if (this.this$0.alarmAnimation.isRunning()) {
                this.this$0.alarmAnimation.stop();
            }
            this.this$0.alarmAnimation.start();
        }
    }
}
