/*
 * Dialog button handler whose only effect is closing the dialog. It never uses the activity it
 * holds.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class DeviceDetailDismissListener implements android.content.DialogInterface.OnClickListener{

    final DeviceDetailActivity activity;

    DeviceDetailDismissListener(DeviceDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
