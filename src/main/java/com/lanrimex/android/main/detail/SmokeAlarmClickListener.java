package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

/**
 * The dialog button deletes the device; the dialog and the button index are ignored.
 */
class SmokeAlarmClickListener implements android.content.DialogInterface.OnClickListener {

    final SmokeAlarmActivity activity;

    SmokeAlarmClickListener(SmokeAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.requestDeleteDevice();
    }
}
