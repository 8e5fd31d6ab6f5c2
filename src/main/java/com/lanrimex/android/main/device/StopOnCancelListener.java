/*
 * Stops the activity's smartLinker when the dialog this listener is attached to is cancelled. A
 * dismissal that is not a cancel does not reach it.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;

class StopOnCancelListener implements DialogInterface.OnCancelListener {
    final SmartLinkActivity activity;

    StopOnCancelListener(SmartLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.smartLinker.stop();
    }
}
