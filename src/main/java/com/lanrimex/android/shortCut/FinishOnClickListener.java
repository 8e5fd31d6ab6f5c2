/*
 * OK-button handler for the shortcut error dialog: dismisses the dialog, then finishes the
 * activity, abandoning the device operation.
 */
package com.lanrimex.android.shortCut;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final DeviceShortCutActivity activity;

    FinishOnClickListener(DeviceShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
