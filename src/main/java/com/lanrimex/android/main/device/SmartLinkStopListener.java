/*
 * Stops only the smart linker when the looking-for-device dialog is cancelled, leaving the poll
 * timer as it is.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;

class SmartLinkStopListener implements DialogInterface.OnCancelListener {

    final SmartLinkActivity activity;

    SmartLinkStopListener(SmartLinkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.smartLinker.stop();
    }

}
