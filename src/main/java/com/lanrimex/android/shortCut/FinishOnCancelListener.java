/*
 * Finishes the shortcut activity when its error dialog is cancelled, so backing out of the error
 * ends the flow.
 */
package com.lanrimex.android.shortCut;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final DeviceShortCutActivity activity;

    FinishOnCancelListener(DeviceShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
