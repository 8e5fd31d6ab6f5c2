/*
 * A button handler that only dismisses its dialog, leaving the device detail screen's state as it
 * was.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final DeviceDetailActivity activity;

    DialogDismissListener(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
