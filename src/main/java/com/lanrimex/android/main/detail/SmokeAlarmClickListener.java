package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

/**
 * The dialog button starts an alarm request; the dialog and the button index are ignored.
 */
class SmokeAlarmClickListener implements android.content.DialogInterface.OnClickListener {

    final SmokeAlarmActivity this$0;

    SmokeAlarmClickListener(SmokeAlarmActivity smokeAlarmActivity) {
        this.this$0 = smokeAlarmActivity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        this.this$0.requestStartAlarm();
    }
}
