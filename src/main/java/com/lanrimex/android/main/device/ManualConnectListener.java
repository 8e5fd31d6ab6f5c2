package com.lanrimex.android.main.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system Wi-Fi settings so the user can join the device's access point by hand.
 */
class ManualConnectListener implements DialogInterface.OnClickListener {
    final ApConnectionHandler handler;

    ManualConnectListener(ApConnectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The settings screen is started without a result, and nothing here waits for the user to
        // return.
        handler.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
