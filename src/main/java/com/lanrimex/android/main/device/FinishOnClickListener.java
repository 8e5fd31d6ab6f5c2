/*
 * Handles the OK button of the firmware-updated dialog that FirmwareUpdateCallback builds. It
 * dismisses the dialog and then finishes the update activity.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final FirmwareUpdateCallback owner;

    FinishOnClickListener(FirmwareUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.finish();
    }
}
