/*
 * Dialog button handler that starts the device delete through the activity's deleteDevice. It
 * ignores which button index was pressed.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;

class DeviceDetailConfirmListener implements android.content.DialogInterface.OnClickListener{

    final DeviceDetailActivity activity;

    DeviceDetailConfirmListener(DeviceDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteDevice();
    }
}
