/*
 * Retry-button handler for the shortcut error dialog: restarts the whole flow from the device
 * fetch via startControl.
 */
package com.lanrimex.android.shortCut;

import android.content.DialogInterface;

class RetryOnClickListener implements DialogInterface.OnClickListener {

    final DeviceShortCutActivity activity;

    RetryOnClickListener(DeviceShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startControl();
    }
}
