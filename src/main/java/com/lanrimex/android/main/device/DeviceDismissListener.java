/*
 * Dialog button handler for the device list that only closes its dialog and leaves the fragment
 * untouched.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;

class DeviceDismissListener implements DialogInterface.OnClickListener {
    final DeviceListFragment owner;

    DeviceDismissListener(DeviceListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
