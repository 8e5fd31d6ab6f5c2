/*
 * Stops the smart link run when the user cancels the adding-device dialog, reaching the linker
 * through the callback's outer activity.
 */
package com.lanrimex.android.main.device;

import android.content.DialogInterface;

class AddDeviceCancelListener implements DialogInterface.OnCancelListener {

    final AddDeviceCallback callback;

    AddDeviceCancelListener(AddDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.outer.activity.smartLinker.stop();
    }

}
