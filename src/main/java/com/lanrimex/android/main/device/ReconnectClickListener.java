package com.lanrimex.android.main.device;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the add-device screen from the offline dialog.
 */
class ReconnectClickListener implements DialogInterface.OnClickListener {

    final OfflineDialogClickListener owner;

    ReconnectClickListener(OfflineDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.owner.context, AddDeviceActivity.class);
        // The mode leaves every other flag clear; a non-activity context would need NEW_TASK here.
        intent.setFlags(AddDeviceActivity.MODE_SMART_LINK);
        owner.owner.context.startActivity(intent);
    }

}
